// Stand-in for Weex's built-in video component (the host program; not rebuilt): a plain component.
package com.taobao.weex.ui.component;

import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXVideo extends WXComponent<FrameLayout> {

    public WXVideo(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
