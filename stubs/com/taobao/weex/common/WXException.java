// Stand-in for Weex's exception (the host program; not rebuilt).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
