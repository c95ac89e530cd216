// Stand-in for Weex's component data (the host program; not rebuilt).
package com.taobao.weex.ui.action;

public class BasicComponentData {

    public final String mRef;

    public BasicComponentData(String ref) {
        mRef = ref;
    }
}
