// Stand-in for Tencent LiteAV's audio capture (a device; not rebuilt): it has no listener.
package com.tencent.liteav.audio;

public class TXCAudioUGCRecorder {

    private static final TXCAudioUGCRecorder sInstance = new TXCAudioUGCRecorder();

    public static TXCAudioUGCRecorder getInstance() {
        return sInstance;
    }

    public Object getListener() {
        return null;
    }
}
