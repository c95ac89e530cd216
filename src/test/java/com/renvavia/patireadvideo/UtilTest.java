/*
 * Checks FileUtil's storage paths, file operations and downloads, MToast, and the two wxapi entry
 * activities under Robolectric. setUp starts a local HTTP server on a free port. It answers
 * "lyrics" for paths under /files/ and 404 for the rest, and logs each request's URI with its
 * Referer header. Download callbacks are posted to the main looper, so await sleeps and idles that
 * looper until FileUtil.downloads empties and the handler has counted enough messages. tearDown
 * stops the server after each test.
 */
package com.renvavia.patireadvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.renvavia.patireadvideo.utils.FileUtil;
import com.renvavia.patireadvideo.utils.MToast;
import com.renvavia.patireadvideo.wxapi.WXEntryActivity;
import com.renvavia.patireadvideo.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The what of each message the handler receives, in arrival order.
     */
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
    /**
     * One entry per request that reached the server: its URI, a space, then its Referer header or
     * null.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private String url;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which url then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Referer"));
            byte[] body = "lyrics".getBytes();
            boolean found = exchange.getRequestURI().getPath().startsWith("/files/");
            // A length of -1 tells HttpServer there is no body, so a 404 reply is empty.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        dir = new File(context.getFilesDir(), "work");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void await(int count) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds. Each round lets the download threads
        // progress and then idles the main looper so their posted callbacks run. await(0) waits
        // only for pending downloads to drain.
        for (int i = 0; i < 500 && (FileUtil.downloads.size() > 0 || messages.size() < count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storagePaths() {
        // Robolectric starts with storage unmounted, so getFilePath falls back to the app's files
        // dir with a trailing slash.
        assertFalse(FileUtil.hasSDcard());
        assertEquals(context.getFilesDir().getAbsolutePath() + "/", FileUtil.getFilePath(context));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtil.hasSDcard());
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        assertEquals(sd, FileUtil.getFilePath(context));
        assertEquals(sd, FileUtil.getSDCardPath());
        assertEquals(sd + "pati/", FileUtil.getAppDir());
        assertEquals(sd + "pati/record/follow/", FileUtil.getFollowRecordDir());
        assertEquals(sd + "pati/record/read/slice/wav/", FileUtil.getReadSliceWavRecordDir());
        assertEquals(sd + "pati/lrc/", FileUtil.getDownlaodLrcDir());
    }

    @Test
    public void fileWork() throws Exception {
        File a = new File(dir, "a.txt");
        // 1572864 bytes is 1.5 MiB, so with the copy the folder holds 3 MiB and getDirSize reports
        // 3.0.
        Files.write(a.toPath(), new byte[1572864]);
        FileUtil.copyFile(a.getPath(), dir + "/b.txt");
        assertEquals(3.0, FileUtil.getDirSize(dir), 0);
        FileUtil.moveFile(dir + "/b.txt", dir + "/c.txt");
        assertFalse(new File(dir, "b.txt").exists());
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(dir, "c.txt").toPath()));
        assertTrue(FileUtil.rename(a.getPath(), dir + "/d.txt"));
        assertFalse(a.exists());
        // Renaming into the missing folder none fails and leaves d.txt where it was.
        assertFalse(FileUtil.rename(dir + "/d.txt", dir + "/none/e.txt"));
        assertTrue(new File(dir, "d.txt").exists());
        // A folder that does not exist measures 0.0.
        assertEquals(0.0, FileUtil.getDirSize(new File(dir, "none")), 0);
        new File(dir, "sub/deeper").mkdirs();
        // deleteDir also removes the nested sub/deeper folders and the folder itself.
        assertTrue(FileUtil.deleteDir(dir));
        assertFalse(dir.exists());

        assertEquals(3, FileUtil.getUrlSpitEnd("a/b.mp3"));
        assertEquals(3, FileUtil.getUrlSpitEnd("a/b.lrc"));
        assertEquals(5, FileUtil.getUrlSpitEnd("a/b.c"));
    }

    @Test
    public void downloadFetchesOncePerName() throws Exception {
        // Downloads need mounted storage; without it FileUtil only shows a toast, as
        // downloadWithoutSdCardShowsAToast checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String saveDir = dir + "/lrc/";
        FileUtil.download(context, url + "/files/song.lrc?v=1", saveDir);
        FileUtil.download(context, url + "/files/song.lrc?v=2", saveDir);
        await(0);
        // The saved name drops the query string, so ?v=1 lands in song.lrc.
        assertEquals("lyrics", new String(Files.readAllBytes(new File(saveDir, "song.lrc").toPath())));
        FileUtil.download(context, url + "/files/song.lrc", saveDir);
        await(0);
        // Only the first call reaches the server, with the Referer header that FileUtil sets. The
        // second, made while the first is in flight, and the third, made after song.lrc is saved,
        // both send nothing.
        assertEquals(List.of("/files/song.lrc?v=1 http://static.example"), requests);
    }

    @Test
    public void downloadTellsTheHandler() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.download(context, url + "/files/a.mp3", dir + "/", handler);
        FileUtil.download(context, url + "/gone/b.mp3", dir + "/", handler);
        await(2);
        assertEquals(2, messages.size());
        // One message per download, 2 and 3 in either order, since the two download threads race.
        assertTrue(messages.containsAll(List.of(2, 3)));
        assertTrue(new File(dir, "a.mp3").exists());
        // The 404 makes the HttpUtils stub fail, and it deletes the partly written target.
        assertFalse(new File(dir, "b.mp3").exists());
    }

    @Test
    public void downloadWithoutSdCardShowsAToast() throws Exception {
        FileUtil.download(context, url + "/files/c.lrc", dir + "/");
        FileUtil.download(context, url + "/files/c.lrc", dir + "/", handler);
        await(0);
        // Both download overloads show the SD-card toast and send no request to the server.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("无法检测到SD卡", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void toastShowsTheMessageCentred() {
        MToast.toast(context, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        MToast.toast(context, android.R.string.ok);
        assertEquals(context.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        // Neither an empty message nor a null context shows a toast, so the count stays at 2.
        MToast.toast(context, "");
        MToast.toast(null, "x");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void shareEntryCloses() throws Exception {
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // setup runs onCreate through onResume, and by then the activity has already finished
        // itself.
        assertTrue(entry.isFinishing());
        // Exported, so another app can start this activity.
        assertTrue(context.getPackageManager().getActivityInfo(new ComponentName(context, WXEntryActivity.class), 0).exported);
    }

    @Test
    public void payEntryAnswersUnpaid() throws Exception {
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        // The activity finishes with RESULT_CANCELED as its result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
        assertTrue(context.getPackageManager().getActivityInfo(new ComponentName(context, WXPayEntryActivity.class), 0).exported);
    }
}
