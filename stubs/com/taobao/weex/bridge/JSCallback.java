// Stand-in for Weex's page callback (the host program; not rebuilt): invoke answers once, invokeAndKeepAlive again and again.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
