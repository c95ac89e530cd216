// Stand-in for the Weex engine's component registry (the host program loads this plug-in; not rebuilt).
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<>();

    /** Keeps the tag's class, so that the host can create the component later. */
    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        sComponents.put(type, clazz);
        return true;
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return sComponents.get(type);
    }
}
