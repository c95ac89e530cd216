// Stand-in for Tencent UGC's editing types (not rebuilt).
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static final int VIDEO_COMPRESSED_720P = 3;

    public static class TXPreviewParam {
        public FrameLayout videoView;
    }

    /** Position and width of an image over the video. */
    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static class TXSubtitle {
        public Bitmap titleImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }

    public static class TXPaster {
        public Bitmap pasterImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }

    /**
     * Only the duration is kept here; the SDK's video info also carries the frame size, frame
     * rate, bitrate and a cover image.
     */
    public static class TXVideoInfo {
        public long duration;
    }

    public static class TXGenerateResult {
        public int retCode;
    }

    public static class TXJoinerResult {
        public int retCode;
    }
}
