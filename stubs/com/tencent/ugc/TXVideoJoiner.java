// Stand-in for Tencent UGC's video joiner (an encoder; not rebuilt): writes the inputs one after the other on the
// main thread.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TXVideoJoiner {

    public interface TXVideoJoinerListener {
        void onJoinProgress(float progress);

        void onJoinComplete(TXVideoEditConstants.TXJoinerResult result);
    }

    private List<String> mPaths;
    private TXVideoJoinerListener mListener;

    public TXVideoJoiner(Context context) {
    }

    public int setVideoPathList(List<String> paths) {
        mPaths = paths;
        return 0;
    }

    public void setVideoJoinerListener(TXVideoJoinerListener listener) {
        mListener = listener;
    }

    /**
     * The videoCompressed level is ignored and the files' bytes are chained, not re-encoded as the
     * SDK does.
     */
    public void joinVideo(int videoCompressed, final String videoOutputPath) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TXVideoEditConstants.TXJoinerResult result = new TXVideoEditConstants.TXJoinerResult();
            result.retCode = TXVideoEditer.write(mPaths, videoOutputPath, mListener::onJoinProgress);
            mListener.onJoinComplete(result);
        });
    }
}
