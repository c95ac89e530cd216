// Stand-in for Tencent UGC's video editor (a renderer and encoder; not rebuilt). It keeps what it is handed; the
// preview plays for the time asked; generating writes the source video to the output on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class TXVideoEditer {

    public interface TXVideoPreviewListener {
        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public String videoPath;
    public String bgmPath;
    public float bgmVolume = 1;
    public float videoVolume = 1;
    public int audioEffect;
    public String ambientPath;
    public boolean audioOnly;
    public Bitmap filter;
    public Bitmap waterMark;
    public TXVideoEditConstants.TXRect waterMarkRect;
    public List<TXVideoEditConstants.TXSubtitle> subtitles;
    public List<TXVideoEditConstants.TXPaster> pasters;
    public TXVideoEditConstants.TXPreviewParam previewParam;
    public long cutStart;
    public long cutEnd;
    public boolean playing;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXVideoPreviewListener mPreviewListener;
    private TXVideoGenerateListener mGenerateListener;
    private final Runnable mPreviewEnd = () -> {
        playing = false;
        if (mPreviewListener != null) {
            mPreviewListener.onPreviewFinished();
        }
    };
    private Runnable mGenerate;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        videoPath = path;
        return 0;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        previewParam = param;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        mPreviewListener = listener;
    }

    public void startPlayFromTime(long startTime, long endTime) {
        stopPlay();
        playing = true;
        mHandler.postDelayed(mPreviewEnd, endTime - startTime);
    }

    /**
     * Pausing here stops the preview and forgets its position, whereas the SDK's pausePlay keeps
     * the position so that resumePlay can go on from it.
     */
    public void pausePlay() {
        stopPlay();
    }

    public void stopPlay() {
        mHandler.removeCallbacks(mPreviewEnd);
        playing = false;
    }

    /** Null or "" removes the music. */
    public int setBGM(String path) {
        bgmPath = path;
        return 0;
    }

    public void setBGMVolume(float volume) {
        bgmVolume = volume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public void setAudioEffect(int type) {
        audioEffect = type;
    }

    /** A sound played beside the music; null or "" removes it. */
    public void setAmbient(String path) {
        ambientPath = path;
    }

    public void setAudioOnly(boolean only) {
        audioOnly = only;
    }

    public void setFilter(Bitmap bitmap) {
        filter = bitmap;
    }

    public void setWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        waterMark = bitmap;
        waterMarkRect = rect;
    }

    public void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> list) {
        subtitles = list;
    }

    public void setPasterList(List<TXVideoEditConstants.TXPaster> list) {
        pasters = list;
    }

    public void setCutFromTime(long startTime, long endTime) {
        cutStart = startTime;
        cutEnd = endTime;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        mGenerateListener = listener;
    }

    /**
     * The videoCompressed level is ignored, and the source is copied whole: unlike the SDK, which
     * encodes the result at that resolution, the cut range, filter, watermark, subtitles, pasters,
     * music and volumes set above never reach the output.
     */
    public void generateVideo(int videoCompressed, final String videoOutputPath) {
        cancel();
        mGenerate = () -> {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            result.retCode = write(Collections.singletonList(videoPath), videoOutputPath, mGenerateListener::onGenerateProgress);
            mGenerateListener.onGenerateComplete(result);
        };
        mHandler.post(mGenerate);
    }

    public void cancel() {
        mHandler.removeCallbacks(mGenerate);
    }

    public void release() {
        stopPlay();
        cancel();
    }

    /** Writes the inputs one after the other into the output: 0, or -1 when one can't be read or written. */
    static int write(List<String> inputs, String output, Consumer<Float> progress) {
        try (OutputStream out = new FileOutputStream(output)) {
            for (int i = 0; i < inputs.size(); i++) {
                try (InputStream in = new FileInputStream(inputs.get(i))) {
                    in.transferTo(out);
                }
                progress.accept((i + 1f) / inputs.size());
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
