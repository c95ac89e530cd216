// Stand-in for a Weex page instance (the host program; not rebuilt): it receives the events that components fire.
package com.taobao.weex;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    /** Events fired by the page's components, in order: the type and its parameters. */
    public final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        events.add(new AbstractMap.SimpleEntry<>(type, data));
    }
}
