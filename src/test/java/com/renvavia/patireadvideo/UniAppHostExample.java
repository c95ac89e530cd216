/*
 * Plays the uni-app host end to end in one Robolectric run. It calls the three app proxies'
 * onCreate and builds a page whose fireEvent prints each event instead of recording it. It then
 * creates the capture and edit components by tag through reflection. The capture component records
 * for one second of main-looper time fed by a fake microphone, then is stopped, asked for its
 * audio and destroyed. The editor gets an empty clip and a title, records, and answers progress
 * and file queries through Reply callbacks; posted main-thread work only runs inside run.
 */
package com.renvavia.patireadvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/** The start: what the uni-app host does with this plug-in, in one run. */
@RunWith(RobolectricTestRunner.class)
public class UniAppHostExample {

    /** The page's callback: prints each reply and keeps the last. */
    static class Reply implements JSCallback {
        /**
         * Null until the first reply, then the data of the most recent one.
         */
        Object last;

        public void invoke(Object data) {
            last = data;
            System.out.println("reply " + data);
        }

        public void invokeAndKeepAlive(Object data) {
            // Keep-alive replies go through invoke too, so both kinds are printed and kept alike.
            invoke(data);
        }
    }

    /** A microphone that delivers its samples a buffer a millisecond. */
    static final ShadowAudioRecord.AudioRecordSource MIC = new ShadowAudioRecord.AudioRecordSource() {
        // Fills the requested range with the byte 7 and reports all of it read: a request for 3200
        // bytes at offset 0 sets data[0..3199] and returns 3200, while an interrupt during the 1
        // ms pause returns 0 instead.
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            java.util.Arrays.fill(data, offset, offset + size, (byte) 7);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return 0;
            }
            return size;
        }
    };

    /** Creates the component registered under tag, as Weex does. */
    static WXComponent create(WXSDKInstance page, String tag) throws Exception {
        // Uses the three-argument constructor with no parent and the ref tag plus "1", so
        // wxcapturevideo gets ref wxcapturevideo1; an unregistered tag gives a null class and
        // getConstructor then throws NullPointerException.
        WXComponent component = WXSDKEngine.getComponentClass(tag)
                .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(page, null, new BasicComponentData(tag + "1"));
        component.createView();
        return component;
    }

    /** The value of the last event of that type that the page received. */
    static Object event(WXSDKInstance page, String type) {
        Object value = null;
        // Every entry is scanned so a later match overwrites an earlier one; with no match the
        // result stays null.
        for (java.util.Map.Entry<String, java.util.Map<String, Object>> event : page.events) {
            if (event.getKey().equals(type))
                value = event.getValue().get("value");
        }
        return value;
    }

    static void run(long millis) {
        // Moves the paused main looper's clock forward by millis and runs the tasks then due;
        // run(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void start() throws Exception {
        // Robolectric's external storage starts unmounted, and UtilTest shows FileUtil.hasSDcard
        // stays false until this state is set.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Installed before any component exists, so every AudioRecord read in this run comes from
        // MIC.
        ShadowAudioRecord.setSource(MIC);
        // All three proxies start before create, which only finds tags already registered with
        // WXSDKEngine.
        new WXCaptureVideo_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        new WXEditVideo_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        new WXVideo_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, java.util.Map<String, Object> data) {
                System.out.println("event " + ref + " " + type + " " + data);
            }
        };

        WXCaptureVideoContainer capture = (WXCaptureVideoContainer) create(page, "wxcapturevideo");
        capture.setTXKey("key");
        capture.setBeauty(5);
        capture.setRecordFile("true");
        // One second of looper time passes while recording is on; run(0) after stopping runs the
        // tasks already due.
        run(1000);
        capture.setRecordFile("false");
        run(0);
        capture.getAudioChip(new Reply());
        capture.destroy();

        WXEditVideoContainer editor = (WXEditVideoContainer) create(page, "wxeditvideo");
        String video = activity.getFilesDir() + "/clip.mp4";
        new File(video).createNewFile();
        editor.setprogressback(new Reply());
        editor.setVideoSrcFile(video);
        editor.addATitle("Hello", "", "#FFFFFFFF", 1, 1, 0, 0, 2, 0, 1000, "#000000FF", 2, 1000);
        editor.setTitles();
        editor.setRecordFile("true");
        // Main-thread tasks already due run before progress and the result file are asked for.
        run(0);
        editor.getRecordProgress(new Reply());
        editor.getRecordFile("mp4", new Reply());
        editor.destroy();
    }
}
