/*
 * Wraps one SDK editor for a page component. createEditer binds the editor to a video view and its
 * listeners. The Open and set methods then give it the source video, sounds, titles, watermark,
 * stickers and filter, and recordStart exports the result. Titles and stickers are gathered in
 * lists here and handed over as fresh copies. Export, join and encode each report through a
 * Progress listener into their own slot of mProgress, which the get…Progress methods return as
 * text. The preview and edit methods dereference mTXVideoEditer, so createEditer has to run first.
 */
package com.renvavia.patireadvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.alibaba.fastjson.JSONObject;
import com.renvavia.patireadvideo.utils.FileUtil;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.tencent.ugc.TXVideoJoiner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The editor behind wxeditvideo: previews a video with its music, sounds, titles, watermark,
 * stickers and filter, exports it, and joins and re-encodes videos.
 */
public class RichEditer extends RichLicience {
    /**
     * Matches one [mm:ss] or [mm:ss.xx] tag: group 1 is the minutes and group 2 the seconds with
     * an optional fraction, so [01:02.5] gives 1 and 2.5.
     */
    private static final Pattern LRC_TIME = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)]");
    /**
     * Slots in mProgress, one for each kind of job, and the slot each Progress listener writes.
     */
    private static final int EXPORT = 0, JOIN = 1, ENCODE = 2;
    /**
     * When true, the preview restarts from 0 each time it finishes, but only once a duration is
     * known.
     */
    public boolean mPlayLoop = false;
    // The page's progress callback, sent each progress change.
    public JSCallback mProgressBack = null;
    /**
     * The editor for preview and export; it is null before createEditer and after destroy.
     */
    public TXVideoEditer mTXVideoEditer = null;
    /**
     * A new one is made by each encodeVideoStart; destroy releases whichever one is held at that
     * time.
     */
    public TXVideoEditer mEncoder = null;
    /**
     * Length in ms of the opened video, or 0 when its info could not be read; it bounds playback,
     * looping, export cuts and the end of the last lyric title.
     */
    private long mDuration = 0;
    // Export, join and encode progress: 0..1, or -1 after a failure.
    private final float[] mProgress = new float[3];
    /**
     * Titles built so far; delTitles and OpenSrcTitle clear the list, and setTitles sends it.
     */
    private final List<TXVideoEditConstants.TXSubtitle> mTitles = new ArrayList<>();
    /**
     * Stickers by index; setPaster overwrites an existing index or appends, so an index past the
     * end lands at the end (size 1 with index 3 puts it at position 1).
     */
    private final List<TXVideoEditConstants.TXPaster> mPasters = new ArrayList<>();

    /**
     * The licence and view come first, because the preview parameters need mVideoView; the
     * listeners are attached before the page hears initComplete.
     */
    public void createEditer(Context context, WXVContainer container) {
        initLicence(context);
        initView((Activity) context, context, container);
        mTXVideoEditer = new TXVideoEditer(context);
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = mVideoView;
        mTXVideoEditer.initWithPreview(param);
        mTXVideoEditer.setTXVideoPreviewListener(new TXVideoEditer.TXVideoPreviewListener() {
            @Override
            public void onPreviewFinished() {
                // Replays 0..mDuration; with no known length the preview simply stays finished.
                if (mPlayLoop && mDuration > 0)
                    mTXVideoEditer.startPlayFromTime(0, mDuration);
            }
        });
        // Export progress is written to the EXPORT slot.
        mTXVideoEditer.setVideoGenerateListener(new Progress(EXPORT));
        doEvent("initComplete", "Ready");
    }

    /**
     * Stops playback and cancels any export before the release, then nulls both editors so later
     * calls find none; the base class drops the container.
     */
    @Override
    public void destroy() {
        if (mTXVideoEditer != null) {
            mTXVideoEditer.stopPlay();
            mTXVideoEditer.cancel();
            mTXVideoEditer.release();
        }
        if (mEncoder != null)
            mEncoder.release();
        mTXVideoEditer = null;
        mEncoder = null;
        super.destroy();
    }

    /** Opens the video and previews it from its start. */
    public void OpenSrcVideo(String path) {
        String file = getLocalFile(path);
        mTXVideoEditer.setVideoPath(file);
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(file);
        // An unreadable file gives null info, so the duration falls to 0 and the preview plays
        // 0..0.
        mDuration = info == null ? 0 : info.duration;
        mTXVideoEditer.startPlayFromTime(0, mDuration);
    }

    public void PreviewPause() {
        mTXVideoEditer.pausePlay();
    }

    public void OpenSrcMusic(String path) {
        mTXVideoEditer.setBGM(getLocalFile(path));
    }

    public void setMusicVolume(float volume) {
        mTXVideoEditer.setBGMVolume(volume);
    }

    public void setAudioVolume(float volume) {
        mTXVideoEditer.setVideoVolume(volume);
    }

    public void setAudioEffect(int type) {
        mTXVideoEditer.setAudioEffect(type);
    }

    public void OpenSrcAmbient(String path) {
        mTXVideoEditer.setAmbient(getLocalFile(path));
    }

    /**
     * Draws the text in the font (a file, or a family name) and colour, outlined weightBack wide in
     * colorBack, at ratio times the default text size; scales it and adds it to the titles in hand.
     */
    public void addATitle(String strText, String strFont, int color, float scaleX, float scaleY, float X, float Y, float ratio, long start, long stop, int colorBack, float weightBack, long duration) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A path that names an existing file loads that font; anything else, "" included, is taken
        // as a family name.
        paint.setTypeface(new File(strFont).isFile() ? Typeface.createFromFile(strFont) : Typeface.create(strFont, Typeface.NORMAL));
        // ratio multiplies the Paint's default size, so 4 gives four times it.
        paint.setTextSize(paint.getTextSize() * ratio);
        paint.setStrokeWidth(weightBack);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The bitmap leaves weightBack of room on each side for the outline, and its height runs
        // from ascent to descent: text 20 wide with ascent -15, descent 5 and weightBack 3 gives
        // 26 by 26.
        int width = (int) Math.ceil(paint.measureText(strText) + 2 * weightBack);
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * weightBack);
        // Kept at least 1 by 1, because an empty string with no outline measures 0 and
        // createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The outline is drawn first so that the fill covers the inner half of the stroke.
        if (weightBack > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorBack);
            // A baseline at weightBack - ascent puts the top of the tallest glyph weightBack below
            // the top edge.
            canvas.drawText(strText, weightBack, weightBack - metrics.ascent, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(strText, weightBack, weightBack - metrics.ascent, paint);
        TXVideoEditConstants.TXSubtitle title = new TXVideoEditConstants.TXSubtitle();
        // Scaling happens after drawing, so the outline scales with the text.
        title.titleImage = scale(bitmap, scaleX, scaleY);
        title.frame = frame(title.titleImage, X, Y);
        title.startTime = start;
        title.endTime = stop;
        // Only kept here until setTitles sends the list.
        mTitles.add(title);
    }

    public void delTitles() {
        mTitles.clear();
    }

    public void setTitles() {
        // Sends a copy, so adding later or calling delTitles leaves the list already handed over
        // as it is.
        mTXVideoEditer.setSubtitleList(new ArrayList<>(mTitles));
    }

    /**
     * Titles from the timed lyrics (.lrc) beside the path, one a timed line, each shown until the
     * next; "" removes them.
     */
    public void OpenSrcTitle(String path) {
        // Clearing first means each call replaces every title, including any made by addATitle.
        delTitles();
        if (!path.equals("")) {
            String file = getLocalFile(path);
            TreeMap<Long, String> lines = new TreeMap<>();
            try {
                // The .lrc file is found by cutting the path where FileUtil.getUrlSpitEnd points
                // and appending .lrc, as with song.mp3 and song.lrc in the tests.
                for (String line : Files.readAllLines(Paths.get(file.substring(0, FileUtil.getUrlSpitEnd(file)) + ".lrc"))) {
                    Matcher matcher = LRC_TIME.matcher(line);
                    int end = 0;
                    List<Long> times = new ArrayList<>();
                    // Only tags running on from the start of the line count, so [ar:someone] or a
                    // tag after text adds no time; end marks where the text starts.
                    while (matcher.find() && matcher.start() == end) {
                        // Minutes become ms, and the seconds are rounded to ms: [00:02.50] gives
                        // 2500 and [00:04] gives 4000.
                        times.add(Long.parseLong(matcher.group(1)) * 60000 + Math.round(Double.parseDouble(matcher.group(2)) * 1000));
                        end = matcher.end();
                    }
                    // A line with several tags puts its text at each time; if a time repeats, the
                    // text read last wins.
                    for (Long time : times)
                        lines.put(time, line.substring(end));
                }
            } catch (IOException e) {
                // A missing or unreadable .lrc leaves no lines, so the titles end up empty.
                e.printStackTrace();
            }
            for (Map.Entry<Long, String> line : lines.entrySet()) {
                // Each title ends where the next time begins: times 1000 and 2500 give a first
                // title from 1000 to 2500, and the last one ends at mDuration.
                Long next = lines.higherKey(line.getKey());
                // Drawn white at the default font, size and position, with no outline and no
                // scaling.
                addATitle(line.getValue(), "", Color.WHITE, 1, 1, 0, 0, 1, line.getKey(), next == null ? mDuration : next, Color.BLACK, 0, mDuration);
            }
        }
        // Runs for "" as well, so the editor's titles are emptied too.
        setTitles();
    }

    public void OpenSrcMark(String path) {
        // Unscaled, at 0,0.
        setMark(path, 1, 1, 0, 0);
    }

    /** The watermark image, scaled and placed; "" removes it. */
    public void setMark(String path, float scaleX, float scaleY, float X, float Y) {
        // An empty path, or an image that fails to decode, clears the watermark.
        Bitmap bitmap = path.equals("") ? null : BitmapFactory.decodeFile(getLocalFile(path));
        if (bitmap == null) {
            mTXVideoEditer.setWaterMark(null, null);
            return;
        }
        bitmap = scale(bitmap, scaleX, scaleY);
        mTXVideoEditer.setWaterMark(bitmap, frame(bitmap, X, Y));
    }

    /** Puts the sticker image at index in the stickers and replies with its type and index. */
    public void setPaster(String sType, String sName, int index, float scaleX, float scaleY, float X, float Y, long start, long stop, long duration, JSCallback callback) {
        // If the image fails to decode, nothing changes, but the page still gets a reply with code
        // "fail".
        Bitmap bitmap = BitmapFactory.decodeFile(getLocalFile(sName));
        if (bitmap != null) {
            TXVideoEditConstants.TXPaster paster = new TXVideoEditConstants.TXPaster();
            paster.pasterImage = scale(bitmap, scaleX, scaleY);
            paster.frame = frame(paster.pasterImage, X, Y);
            paster.startTime = start;
            paster.endTime = stop;
            if (index < mPasters.size())
                mPasters.set(index, paster);
            else
                mPasters.add(paster);
            // Sends a copy each time, so the editor gets the whole list again after every change.
            mTXVideoEditer.setPasterList(new ArrayList<>(mPasters));
        }
        if (callback != null) {
            JSONObject retValue = new JSONObject();
            // Echoes type and index so the reply can be matched to its call.
            retValue.put("code", bitmap != null ? "success" : "fail");
            retValue.put("type", sType);
            retValue.put("index", index);
            callback.invoke(retValue);
        }
    }

    public void setFilter(String path) {
        // "" clears the filter; an image that fails to decode also passes null.
        mTXVideoEditer.setFilter(path.equals("") ? null : BitmapFactory.decodeFile(getLocalFile(path)));
    }

    /**
     * Exports the whole video.
     */
    public void EditVideoStart(String path) {
        recordStart(path, 0);
    }

    public void EditVideoStop() {
        // Cancels only work on the preview editor; a join or encode keeps running.
        mTXVideoEditer.cancel();
    }

    /** Exports the video from timeBegin (ms) on. */
    public void recordStart(String path, int timeBegin) {
        // Reset so that a poll before the first callback reads 0, not the 1 or -1 left by the last
        // run.
        mProgress[EXPORT] = 0;
        // Cuts from timeBegin to the end, so 500 on a 1000 ms video keeps 500 ms.
        mTXVideoEditer.setCutFromTime(timeBegin, mDuration);
        // The result arrives through the EXPORT listener set in createEditer.
        mTXVideoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, getLocalFile(path));
    }

    public String getRecordProgress() {
        // Returned as text, e.g. "0.5", then "1.0" when done or "-1.0" after a failure.
        return String.valueOf(mProgress[EXPORT]);
    }

    public void joinVideoStart(String file1, String file2, String fileSave) {
        mProgress[JOIN] = 0;
        // A fresh joiner on each call, built on the context stored by initLicence and not kept in
        // a field.
        TXVideoJoiner joiner = new TXVideoJoiner(mContext);
        // Joined in this order: file1, then file2.
        joiner.setVideoPathList(Arrays.asList(getLocalFile(file1), getLocalFile(file2)));
        joiner.setVideoJoinerListener(new Progress(JOIN));
        joiner.joinVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, getLocalFile(fileSave));
    }

    public String getJoinProgress() {
        return String.valueOf(mProgress[JOIN]);
    }

    /** Re-encodes the input; audioOnly other than 0 keeps the sound alone. */
    public void encodeVideoStart(String input, String output, int audioOnly) {
        mProgress[ENCODE] = 0;
        // Kept apart from the preview editor, so none of the preview's settings are applied to it.
        mEncoder = new TXVideoEditer(mContext);
        mEncoder.setVideoPath(getLocalFile(input));
        mEncoder.setAudioOnly(audioOnly != 0);
        mEncoder.setVideoGenerateListener(new Progress(ENCODE));
        mEncoder.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, getLocalFile(output));
    }

    public String getEncodeProgress() {
        return String.valueOf(mProgress[ENCODE]);
    }

    private static Bitmap scale(Bitmap bitmap, float scaleX, float scaleY) {
        // Rounds each side and keeps at least 1 pixel: 6 by 6 at scale 2 gives 12 by 12, and 3
        // wide at 0.1 gives 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scaleX)), Math.max(1, Math.round(bitmap.getHeight() * scaleY)), true);
    }

    private static TXVideoEditConstants.TXRect frame(Bitmap bitmap, float X, float Y) {
        // X and Y are stored as given, with no conversion; the width is in pixels of the scaled
        // bitmap.
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        rect.x = X;
        rect.y = Y;
        rect.width = bitmap.getWidth();
        return rect;
    }

    /** Keeps one of the three progresses and sends each change to the page's callback. */
    private class Progress implements TXVideoEditer.TXVideoGenerateListener, TXVideoJoiner.TXVideoJoinerListener {
        /**
         * The mProgress slot this listener writes.
         */
        private final int mIndex;

        Progress(int index) {
            mIndex = index;
        }

        /**
         * The value is stored before the callback, so the get…Progress methods see it even with no
         * page callback; invokeAndKeepAlive keeps the callback usable for each later change.
         */
        private void set(float progress) {
            mProgress[mIndex] = progress;
            if (mProgressBack != null) {
                JSONObject retValue = new JSONObject();
                retValue.put("progress", String.valueOf(progress));
                mProgressBack.invokeAndKeepAlive(retValue);
            }
        }

        @Override
        public void onGenerateProgress(float progress) {
            set(progress);
        }

        /**
         * Any negative code counts as failure (-1), anything else as done (1).
         */
        @Override
        public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
            set(result.retCode < 0 ? -1 : 1);
        }

        @Override
        public void onJoinProgress(float progress) {
            set(progress);
        }

        /**
         * Joins follow the same rule as exports.
         */
        @Override
        public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
            set(result.retCode < 0 ? -1 : 1);
        }
    }
}
