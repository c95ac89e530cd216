/*
 * Robolectric tests that drive the wxcapturevideo component as a page would, then check what
 * reaches the shared recorder, the page events and the files on disk. setUp mounts external
 * storage, feeds the microphone from the host example, registers the proxy, creates the component
 * and takes the record directory from getRecordFileSync(""). The recorder is a singleton, so the
 * tests read its fields, such as previewView, filter and greenScreenFile, straight from the
 * instance the component uses. run moves the clock on by its argument in ms before events are
 * read.
 */
package com.renvavia.patireadvideo;

import static com.renvavia.patireadvideo.UniAppHostExample.create;
import static com.renvavia.patireadvideo.UniAppHostExample.event;
import static com.renvavia.patireadvideo.UniAppHostExample.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvavia.patireadvideo.media.TXUGCRecord_PatiAudio;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXUGCBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    private Activity activity;
    private WXSDKInstance page;
    private WXCaptureVideoContainer capture;
    private TXUGCRecord_PatiAudio recorder;
    private String dir;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(UniAppHostExample.MIC);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WXSDKInstance(activity);
        new WXCaptureVideo_AppProxy().onCreate(activity.getApplication());
        capture = (WXCaptureVideoContainer) create(page, "wxcapturevideo");
        // The same instance the component drives, since getInstance returns the singleton.
        recorder = TXUGCRecord_PatiAudio.getInstance(activity);
        // The record directory with no trailing slash, ending in /pati/record.
        dir = capture.getRecordFileSync("");
    }

    @Test
    public void createdShowsPreviewAndDestroyReleases() {
        assertEquals("Ready", event(page, "initComplete"));
        View video = ((ViewGroup) capture.getHostView()).getChildAt(0);
        assertTrue(video instanceof TXCloudVideoView);
        assertEquals(video, recorder.previewView);
        // Expects destroy to finish a clip.mp4 at the path set, clear the preview and hide the
        // view.
        capture.setRecordFile(dir + "/clip");
        capture.destroy();
        run(0);
        assertNull(recorder.previewView);
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(new File(dir + "/clip.mp4").exists());
    }

    @Test
    public void licenceKeyAndUrlReachTheSdk() {
        capture.setTXKey("key1");
        capture.setTXUrl("https://licence.example/1");
        assertEquals("key1", TXUGCBase.getInstance().licenceKey);
        assertEquals("https://licence.example/1", TXUGCBase.getInstance().licenceUrl);
    }

    @Test
    public void previewRestartsOnlyWhenTheSideChanges() {
        recorder.previewView = null;
        // With the preview cleared, asking for the front side leaves it null, so front is already
        // the current side; switching to the back restarts the preview.
        capture.setFront(true);
        assertNull(recorder.previewView);
        capture.setFront(false);
        assertNotNull(recorder.previewView);
        assertEquals(false, recorder.previewConfig.isFront);
    }

    @Test
    public void beautyIsClamped() {
        // Levels are clamped to 0..10: 15 gives 10, -3 gives 0, and 4 stays 4.
        capture.setBeauty(15);
        assertEquals(10, recorder.getBeautyManager().beautyLevel, 0);
        capture.setBeauty(-3);
        assertEquals(0, recorder.getBeautyManager().beautyLevel, 0);
        capture.setBeauty(4);
        assertEquals(4, recorder.getBeautyManager().beautyLevel, 0);
    }

    @Test
    public void filterAndGroundFollowTheirRules() throws Exception {
        EditTest.png(dir + "/videoFilter.png", 3, 2);
        // For the filter, "true" loads videoFilter.png from the record directory, "false" clears
        // it, and anything else is a path.
        capture.setFilter("true");
        assertEquals(3, recorder.filter.getWidth());
        capture.setFilter("false");
        assertNull(recorder.filter);
        capture.setFilter(dir + "/videoFilter.png");
        assertEquals(2, recorder.filter.getHeight());

        // For the ground, "true" means Ground.png in the record directory, "false" gives "", and
        // any other value is kept as the path.
        capture.setGround("true");
        assertEquals(dir + "/Ground.png", recorder.greenScreenFile);
        capture.setGround("/sdcard/g.png");
        assertEquals("/sdcard/g.png", recorder.greenScreenFile);
        capture.setGround("false");
        assertEquals("", recorder.greenScreenFile);
    }

    @Test
    public void recordPauseResumeAndStop() throws Exception {
        String path = dir + "/clip";
        capture.recordStart(path);
        // Waits until the WAV has grown past its 44-byte header, so audio is really flowing before
        // the clock moves on.
        while (new File(path + ".wav").length() <= 44)
            Thread.sleep(10);
        run(400);
        // After 400 ms of run, recordBegin reports 200 and progress reports 400.
        assertEquals("200", event(page, "recordBegin"));
        assertEquals("400", event(page, "recordProgress"));
        // "pause" and "record" are keywords for recordStart, not paths: 1000 ms spent paused adds
        // nothing, and 200 ms after resuming the progress reads 600.
        capture.recordStart("pause");
        run(1000);
        assertEquals("400", event(page, "recordProgress"));
        capture.recordStart("record");
        run(200);
        assertEquals("600", event(page, "recordProgress"));
        capture.recordStop();
        run(0);
        assertEquals(path + ".mp4", event(page, "recordComplete"));
        byte[] wav = Files.readAllBytes(new File(path + ".wav").toPath());
        // The finished WAV starts with RIFF, holds data past the header and ends with the byte 7
        // from the microphone source.
        assertEquals("RIFF", new String(wav, 0, 4));
        assertTrue(wav.length > 44);
        assertEquals(7, wav[wav.length - 1]);
        // The recording path plus the chip, which is ".wav" once the writer finished.
        assertEquals(path + ".wav", capture.getAudioChipSync());
    }

    @Test
    public void recordValueRules() {
        capture.setRecordFile("abc");
        // "false" falls back to the default file, the record directory plus .mp4.
        capture.setRecordFile("false");
        run(0);
        assertEquals(dir + ".mp4", event(page, "recordComplete"));
        capture.setRecordFile(dir + "/abcdef");
        // "" keeps the path set last, so completion reports abcdef.mp4.
        capture.setRecordFile("");
        run(0);
        assertEquals(dir + "/abcdef.mp4", event(page, "recordComplete"));
    }

    @Test
    public void unwritableFolderGivesRecordError() {
        String path = dir + "/missing/clip";
        // The missing sub-folder makes the finish fail with code -1, sent as recordError; the
        // audio chip stays "", so getAudioChipSync gives the bare path.
        capture.setRecordFile(path);
        capture.recordStop();
        run(0);
        assertEquals("recordCompleteError, code=-1", event(page, "recordError"));
        assertEquals(path, capture.getAudioChipSync());
    }

    @Test
    public void reverbAndVoiceChangerReachTheRecorder() {
        capture.setReverb(3);
        capture.setVoiceChanger(5);
        assertEquals(3, recorder.reverb);
        assertEquals(5, recorder.voiceChangerType);
    }

    @Test
    public void getRecordFileReplies() throws Exception {
        UniAppHostExample.Reply reply = new UniAppHostExample.Reply();
        // Replies carry the file under "data" with code "success".
        capture.getRecordFile("mp4", reply);
        assertEquals(dir + ".mp4", ((JSONObject) reply.last).getString("data"));
        assertEquals("success", ((JSONObject) reply.last).getString("code"));
        assertTrue(dir.endsWith("/pati/record"));
        capture.getAudioChip(reply);
        assertEquals("success", ((JSONObject) reply.last).getString("code"));
        // Weex hands a method's return value back to the script only when it runs on the JS thread.
        assertFalse(capture.getClass().getMethod("getRecordFileSync", String.class).getAnnotation(JSMethod.class).uiThread());
        assertFalse(capture.getClass().getMethod("getAudioChipSync").getAnnotation(JSMethod.class).uiThread());
    }

    @Test
    public void weexChildrenStayInFrontInTheirOrder() {
        ViewGroup host = (ViewGroup) capture.getHostView();
        View video = host.getChildAt(0), a = new View(activity), b = new View(activity);
        // Whatever order the children are added in, layout puts the video first and the Weex
        // children after it in the order they were inserted.
        host.addView(a, 0);
        host.addView(b);
        host.layout(0, 0, 10, 10);
        assertEquals(List.of(video, a, b), List.of(host.getChildAt(0), host.getChildAt(1), host.getChildAt(2)));
    }

    @Test
    public void captureComponentShowsTelAndIsDestroyedWithTheActivity() {
        WXCaptureVideo component = new WXCaptureVideo(page, null, new BasicComponentData("c1"));
        component.createView();
        // The number shows as "tel: 123" in the view's first child; the audio file is the
        // recorder's chip, and activity destroy clears the preview.
        component.setTel("123");
        TXCloudVideoView view = (TXCloudVideoView) component.getHostView();
        assertEquals("tel: 123", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals(recorder.getAudioChip(), component.getAudioFile());
        component.onActivityDestroy();
        assertNull(recorder.previewView);
    }
}
