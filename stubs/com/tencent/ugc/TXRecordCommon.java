// Stand-in for Tencent UGC's recording types (not rebuilt).
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    public static final int AUDIO_SAMPLERATE_16000 = 16000;

    /**
     * Only five settings exist in this stub; the SDK's config also has others, such as the frame
     * rate.
     */
    public static class TXUGCCustomConfig {
        public boolean isFront;
        public int minDuration;
        public int maxDuration;
        public int audioSampleRate;
        public int videoBitrate;
    }

    public static class TXRecordResult {
        public int retCode;
        public String videoPath;
    }

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public interface ITXBGMNotify {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int errCode);
    }
}
