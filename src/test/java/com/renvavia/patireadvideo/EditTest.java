/*
 * Robolectric tests for the wxeditvideo component and the RichEditer it holds. setUp registers the
 * edit proxy, creates the component, pulls its private mEditer by reflection and keeps that
 * editer's SDK editor. The tests read the editor's recorded fields (paths, volumes, subtitles,
 * pasters, filter, cut start) to see what each page call passed on. Helpers write plain files,
 * blank PNGs and videos given a 1000 ms duration through the metadata shadow. Progress comes back
 * through the reply object after run lets queued SDK work finish.
 */
package com.renvavia.patireadvideo;

import static com.renvavia.patireadvideo.UniAppHostExample.create;
import static com.renvavia.patireadvideo.UniAppHostExample.event;
import static com.renvavia.patireadvideo.UniAppHostExample.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.tencent.ugc.TXUGCBase;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    private WXSDKInstance page;
    private WXEditVideoContainer editor;
    private RichEditer editer;
    private TXVideoEditer sdk;
    private String dir;
    private final UniAppHostExample.Reply reply = new UniAppHostExample.Reply();

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WXSDKInstance(activity);
        new WXEditVideo_AppProxy().onCreate(activity.getApplication());
        editor = (WXEditVideoContainer) create(page, "wxeditvideo");
        // mEditer is private to the component, so reflection fetches it; sdk is kept before
        // destroy nulls the field.
        Field field = WXEditVideoContainer.class.getDeclaredField("mEditer");
        field.setAccessible(true);
        editer = (RichEditer) field.get(editor);
        sdk = editer.mTXVideoEditer;
        dir = activity.getFilesDir() + "/";
    }

    private String file(String name, String content) throws Exception {
        Files.write(Paths.get(dir + name), content.getBytes());
        return dir + name;
    }

    /**
     * A blank ARGB image of the given size saved as PNG; it is static so that CaptureTest can use
     * it too.
     */
    static String png(String path, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    private String video(String name, String content) throws Exception {
        String path = file(name, content);
        // Gives the opened video a duration of 1000 ms.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        editor.setVideoSrcFile("file://" + path);
        return path;
    }

    private String progress() {
        return ((JSONObject) reply.last).getString("progress");
    }

    @Test
    public void createdShowsPreviewAndDestroyReleases() throws Exception {
        assertEquals("Ready", event(page, "initComplete"));
        // The preview's video view is the host's first child.
        assertEquals(((ViewGroup) editor.getHostView()).getChildAt(0), sdk.previewParam.videoView);
        video("a.mp4", "v");
        editor.destroy();
        assertFalse(sdk.playing);
        assertNull(editer.mTXVideoEditer);
    }

    @Test
    public void licenceKeyAndUrlReachTheSdk() {
        editor.setTXKey("key2");
        editor.setTXUrl("https://licence.example/2");
        assertEquals("key2", TXUGCBase.getInstance().licenceKey);
        assertEquals("https://licence.example/2", TXUGCBase.getInstance().licenceUrl);
    }

    @Test
    public void videoPlaysLoopsAndPauses() throws Exception {
        // Plays once, then stops after its 1000 ms; with looping on it plays again after
        // finishing, and an empty path stops it.
        String path = video("a.mp4", "v");
        assertEquals(path, sdk.videoPath);
        assertTrue(sdk.playing);
        run(1000);
        assertFalse(sdk.playing);
        editor.setPreviewLoop(true);
        editor.setVideoSrcFile(path);
        run(1000);
        assertTrue(sdk.playing);
        editor.setVideoSrcFile("");
        assertFalse(sdk.playing);
    }

    @Test
    public void soundsReachTheEditor() {
        editor.setMusicSrcFile("file:///music/m.mp3");
        editor.setMusicVolumn(0.5f);
        editor.setAudioVolume(0.25f);
        editor.setAudioEffect(2);
        editor.setAmbientSrc("/ambient/rain.mp3");
        assertEquals("/music/m.mp3", sdk.bgmPath);
        assertEquals(0.5f, sdk.bgmVolume, 0);
        assertEquals(0.25f, sdk.videoVolume, 0);
        assertEquals(2, sdk.audioEffect);
        assertEquals("/ambient/rain.mp3", sdk.ambientPath);
        editor.setMusicSrcFile("no");
        editor.setAmbientSrc("");
        assertEquals("", sdk.bgmPath);
        assertEquals("", sdk.ambientPath);
    }

    @Test
    public void titlesFromCallsAreDrawnScaledAndPlaced() {
        // The same text is drawn twice: at scale 2 by 3 the second must be two and three times the
        // size of the first, give or take a pixel from rounding.
        editor.addATitle("Hi", "", "#FF000080", 1, 1, 0.1f, 0.8f, 4, 100, 900, "#00FF00FF", 3, 1000);
        editor.addATitle("Hi", "", "#FF000080", 2, 3, 0, 0, 4, 0, 1, "#00FF00FF", 3, 1000);
        editor.setTitles();
        TXVideoEditConstants.TXSubtitle first = sdk.subtitles.get(0), second = sdk.subtitles.get(1);
        assertEquals(0.1f, first.frame.x, 0);
        assertEquals(0.8f, first.frame.y, 0);
        assertEquals(100, first.startTime);
        assertEquals(900, first.endTime);
        assertEquals(first.titleImage.getWidth() * 2, second.titleImage.getWidth(), 1);
        assertEquals(first.titleImage.getHeight() * 3, second.titleImage.getHeight(), 1);
        editor.delTitles();
        editor.setTitles();
        assertTrue(sdk.subtitles.isEmpty());
    }

    @Test
    public void titleColourIsRotatedAsItsCommentSays() throws Exception {
        java.lang.reflect.Method getColor = WXEditVideoContainer.class.getDeclaredMethod("getColor", String.class);
        getColor.setAccessible(true);
        // #FF112233 becomes 0x33FF1122: the last byte moves to the front, turning RRGGBBAA into
        // AARRGGBB.
        assertEquals(0x33FF1122, getColor.invoke(editor, "#FF112233"));
    }

    @Test
    public void titlesFromALyricsFile() throws Exception {
        video("a.mp4", "v");
        // [ar:someone] has no time tag, and the third line has two, giving three titles at 1000,
        // 2500 and 4000 ms.
        file("song.lrc", "[ar:someone]\n[00:01.00]one\n[00:02.50][00:04]two\n");
        // The .mp3 path leads to song.lrc beside it.
        editor.setTitleSrcFile(dir + "song.mp3");
        assertEquals(3, sdk.subtitles.size());
        assertEquals(1000, sdk.subtitles.get(0).startTime);
        // Each title ends at the next start, and the last ends at the video's 1000 ms.
        assertEquals(2500, sdk.subtitles.get(0).endTime);
        assertEquals(4000, sdk.subtitles.get(1).endTime);
        assertEquals(1000, sdk.subtitles.get(2).endTime);
        editor.setTitleSrcFile("");
        assertTrue(sdk.subtitles.isEmpty());
    }

    @Test
    public void watermarkIsPlacedByDefaultOrAsGiven() throws Exception {
        String mark = png(dir + "mark.png", 10, 4);
        // A 10 by 4 mark at default scale stays 10 wide at x 0; at scale 2 it is 20 wide, placed
        // at y 0.25.
        editor.setMarkSrcFile(mark);
        assertEquals(10, sdk.waterMark.getWidth());
        assertEquals(0, sdk.waterMarkRect.x, 0);
        editor.setMark(mark, 2, 1, 0.5f, 0.25f);
        assertEquals(20, sdk.waterMark.getWidth());
        assertEquals(0.25f, sdk.waterMarkRect.y, 0);
        editor.setMarkSrcFile("");
        assertNull(sdk.waterMark);
    }

    @Test
    public void stickersGoToTheirIndexAndReply() throws Exception {
        String sticker = png(dir + "s.png", 6, 6);
        editor.setPaster("png", sticker, 0, 1, 1, 0.5f, 0.5f, 0, 1000, 1000, reply);
        // A second call at index 0 replaces the first (scale 2 gives 12 wide, ending at 500);
        // index 3 lies past the end and appends, making two.
        editor.setPaster("png", sticker, 0, 2, 2, 0.5f, 0.5f, 0, 500, 1000, reply);
        assertEquals(1, sdk.pasters.size());
        assertEquals(12, sdk.pasters.get(0).pasterImage.getWidth());
        assertEquals(500, sdk.pasters.get(0).endTime);
        editor.setPaster("png", sticker, 3, 1, 1, 0, 0, 0, 1000, 1000, reply);
        assertEquals(2, sdk.pasters.size());
        assertEquals("success", ((JSONObject) reply.last).getString("code"));
    }

    @Test
    public void filterFollowsItsRules() throws Exception {
        // getRecordFile("png") is the record directory plus .png, the file SetFilter("true")
        // loads.
        png(editer.getRecordFile("png"), 1, 1);
        editor.SetFilter("true");
        assertEquals(1, sdk.filter.getWidth());
        editor.setFilter("false");
        assertNull(sdk.filter);
        editor.setFilter(png(dir + "f.png", 5, 5));
        assertEquals(5, sdk.filter.getWidth());
    }

    @Test
    public void exportWritesTheEditedVideo() throws Exception {
        video("a.mp4", "video");
        String out = dir + "exported.mp4";
        // Export writes the source bytes to the chosen file and ends at 1.0.
        editor.setRecordFile(out);
        run(0);
        editor.getRecordProgress(reply);
        assertEquals("1.0", progress());
        assertEquals("video", new String(Files.readAllBytes(Paths.get(out))));
        // The cut start is 500; the test expects cut.mp4 not to appear once setRecordFile starts
        // another export.
        editor.recordStart(dir + "cut.mp4", 500);
        assertEquals(500, sdk.cutStart);
        editor.setRecordFile("/a/b.mp4");
        run(0);
        assertFalse(new File(dir + "cut.mp4").exists());
        editor.getRecordFile("mp4", reply);
        // This reply carries the file under "file".
        assertEquals(editer.getRecordFile("mp4"), ((JSONObject) reply.last).getString("file"));
        // Weex hands a method's return value back to the script only when it runs on the JS thread.
        assertFalse(editor.getClass().getMethod("getRecordFileSync", String.class).getAnnotation(JSMethod.class).uiThread());
    }

    @Test
    public void weexChildrenStayInFrontInTheirOrder() {
        ViewGroup host = (ViewGroup) editor.getHostView();
        View video = host.getChildAt(0), a = new View(host.getContext()), b = new View(host.getContext());
        host.addView(a, 0);
        host.addView(b);
        // onActivityStart reorders the children: the video first, then the Weex children in their
        // order.
        editor.onActivityStart();
        assertEquals(List.of(video, a, b), List.of(host.getChildAt(0), host.getChildAt(1), host.getChildAt(2)));
    }

    @Test
    public void missingSourceVideoFails() {
        // An unreadable source makes the export end at -1.0.
        editor.setVideoSrcFile(dir + "missing.mp4");
        editor.setRecordFile(dir + "exported.mp4");
        run(0);
        editor.getRecordProgress(reply);
        assertEquals("-1.0", progress());
    }

    @Test
    public void joinWritesBothVideos() throws Exception {
        // The join concatenates the files in order: ab then cd gives abcd.
        editor.joinVideoStart(file("a.mp4", "ab"), file("b.mp4", "cd"), dir + "ab.mp4");
        run(0);
        editor.getJoinProgress(reply);
        assertEquals("1.0", progress());
        assertEquals("abcd", new String(Files.readAllBytes(Paths.get(dir + "ab.mp4"))));
    }

    @Test
    public void encodeWritesItsOutput() throws Exception {
        // audioOnly 1 sets the encoder to sound only; the output holds the input bytes.
        editor.encodeVideoStart(file("a.mp4", "ab"), dir + "enc.m4a", 1);
        run(0);
        editor.getEncodeProgress(reply);
        assertEquals("1.0", progress());
        assertTrue(editer.mEncoder.audioOnly);
        assertEquals("ab", new String(Files.readAllBytes(Paths.get(dir + "enc.m4a"))));
    }

    @Test
    public void progressCallbackHearsEachChange() throws Exception {
        // Forwards each invokeAndKeepAlive into reply, so progress() reads what the progress
        // callback got last.
        UniAppHostExample.Reply back = new UniAppHostExample.Reply() {
            public void invokeAndKeepAlive(Object data) {
                reply.invoke(data);
            }
        };
        editor.setprogressback(back);
        editor.joinVideoStart(file("a.mp4", "ab"), file("b.mp4", "cd"), dir + "ab.mp4");
        run(0);
        assertEquals("1.0", progress());
        // A missing first file makes the join end at -1.0.
        editor.joinVideoStart(dir + "none.mp4", dir + "b.mp4", dir + "ab.mp4");
        run(0);
        assertEquals("-1.0", progress());
    }
}
