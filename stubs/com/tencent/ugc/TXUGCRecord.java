// Stand-in for Tencent UGC's recorder (camera and renderer; not rebuilt). There is no camera: it keeps the preview's
// config and view and what it is set to; a recording reports its elapsed time, and on stop writes an empty
// placeholder file at the video path.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.FileOutputStream;
import java.io.IOException;

public class TXUGCRecord {

    private static final long PROGRESS_INTERVAL = 200;

    public TXRecordCommon.TXUGCCustomConfig previewConfig;
    public TXCloudVideoView previewView;
    public Bitmap filter;
    public int reverb;
    public int voiceChangerType;
    public String greenScreenFile;
    public TXRecordCommon.ITXBGMNotify bgmNotify;
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private final TXUGCPartsManager mPartsManager = new TXUGCPartsManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener mListener;
    private String mVideoPath;
    private long mElapsed;
    private long mResumedAt = -1;
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onRecordProgress(mElapsed + SystemClock.uptimeMillis() - mResumedAt);
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    protected TXUGCRecord(Context context) {
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mListener = listener;
    }

    public void setBGMNofify(TXRecordCommon.ITXBGMNotify notify) {
        bgmNotify = notify;
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView videoView) {
        previewConfig = config;
        previewView = videoView;
        return 0;
    }

    public void stopCameraPreview() {
        previewConfig = null;
        previewView = null;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public TXUGCPartsManager getPartsManager() {
        return mPartsManager;
    }

    public void setFilter(Bitmap filterImage) {
        filter = filterImage;
    }

    public void setReverb(int reverbType) {
        reverb = reverbType;
    }

    public void setVoiceChangerType(int type) {
        voiceChangerType = type;
    }

    /** An empty path clears the background. */
    public int setGreenScreenFile(String path, boolean isLoop) {
        greenScreenFile = path;
        return 0;
    }

    /**
     * The coverPath is ignored and no cover image is written, unlike the SDK, which saves a cover
     * picture of the recording there.
     */
    public int startRecord(String videoPath, String coverPath) {
        if (mVideoPath != null) {
            return -1;
        }
        mVideoPath = videoPath;
        mElapsed = 0;
        resumeRecord();
        return 0;
    }

    public boolean pauseRecord() {
        if (mResumedAt < 0) {
            return false;
        }
        mHandler.removeCallbacks(mProgress);
        mElapsed += SystemClock.uptimeMillis() - mResumedAt;
        mResumedAt = -1;
        return true;
    }

    public boolean resumeRecord() {
        if (mVideoPath == null || mResumedAt >= 0) {
            return false;
        }
        mResumedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mProgress, PROGRESS_INTERVAL);
        return true;
    }

    public int stopRecord() {
        if (mVideoPath == null) {
            return -1;
        }
        pauseRecord();
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = mVideoPath;
        try {
            new FileOutputStream(mVideoPath).close();
        } catch (IOException e) {
            result.retCode = -1;
        }
        mVideoPath = null;
        final TXRecordCommon.ITXVideoRecordListener listener = mListener;
        if (listener != null) {
            mHandler.post(() -> listener.onRecordComplete(result));
        }
        return 0;
    }

    /** Drops a recording that still runs, unfinished. */
    public void release() {
        pauseRecord();
        mVideoPath = null;
        stopCameraPreview();
        mListener = null;
    }
}
