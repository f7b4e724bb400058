/*
 * Runs BreakpointDownloadApkService through whole download jobs. These cover the detail button,
 * stopping, unknown length, a full-file answer to a resumed request, a row left waiting and a
 * failure resumed with a range. runStartedServices collects the app's service intents from the
 * application shadow and delivers them to one ServiceController, which is created on first use.
 * Each job's state is seen by polling its DownloadDao row. slowServer serves one response in two
 * 20000-byte halves held apart by a latch, so a test can inspect a download midway.
 */
package com.fennelin.appsearch.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.EcoActTest;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.TestUser;
import com.fennelin.appsearch.fragment.DownloadManageFragment;
import com.fennelin.appsearch.net.ApiClient2;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.SettingPrefs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    private static final String MUSIC = "http://query.example:8080/apk/org.sample.music.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadDao dao = new DownloadDao(app);
    /**
     * Null until the first intent is delivered. Every later intent in the test reaches the same
     * service instance.
     */
    private ServiceController<BreakpointDownloadApkService> service;

    @Before
    public void setUp() {
        Host.freshServer();
    }

    /** Hands the service the intents the app started for it, as Android would. */
    private void runStartedServices() {
        // Drains every queued service start and skips any intent for another class.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(BreakpointDownloadApkService.class.getName())) {
                service = service == null ? Robolectric.buildService(BreakpointDownloadApkService.class, i).create() : service;
                // Every intent is delivered with flags 0 and start id 1.
                service.withIntent(i).startCommand(0, 1);
            }
        }
    }

    private boolean waitState(String url, DownloadState state) {
        // queryByUrl returns null until the service has inserted a row, so the null check comes
        // first.
        return Host.waitFor(() -> dao.queryByUrl(url) != null && dao.queryByUrl(url).state == state.code);
    }

    /** The manager, opened as the download notification opens it. */
    private ListView openManager() {
        Intent i = new Intent(app, MainAct.class).putExtra("fName", DownloadManageFragment.class.getName());
        ListView list = Robolectric.buildActivity(MainAct.class, i).setup().get().findViewById(R.id.download_apps);
        Host.settle(300);
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadFromDetailInstallAndDelete() throws Exception {
        View eco = EcoActTest.open("108").getWindow().getDecorView();
        // On mobile data with the setting off, the user is asked first.
        new SettingPrefs(app).setDownloadIn3g(false);
        // Drains the services started while the detail screen opened, so the checks below see only
        // what the click starts.
        runStartedServices();
        eco.findViewById(R.id.download_btn).performClick();
        // Nothing is started until the dialog's positive button is pressed.
        assertNull(shadowOf(app).peekNextStartedService());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        runStartedServices();

        assertTrue(waitState(MUSIC, DownloadState.Finish));
        // After finishing, the app starts an activity whose data path is the downloaded file.
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        String path = dao.queryByUrl(MUSIC).filePath;
        // The saved file must equal the server's bytes exactly.
        assertArrayEquals(TestUser.serverBytes(MUSIC, null), Files.readAllBytes(new File(path).toPath()));
        assertEquals(path, shadowOf(app).getNextStartedActivity().getData().getPath());

        View item = openManager().getChildAt(0);
        assertEquals("安装", text(item, R.id.option_txt));
        // Tapping the row's info reveals its delete control, which removes both the row and the
        // file.
        item.findViewById(R.id.download_info).performClick();
        item.findViewById(R.id.delete).performClick();
        assertTrue(dao.getAllDownloads().isEmpty());
        assertFalse(new File(path).exists());
    }

    /** A server that answers once with a 200, the given headers and 40000 bytes: half, and the rest only when let go. */
    public static String slowServer(CountDownLatch gate, String headers) throws Exception {
        // Port 0 takes a free port, and with one accept the socket serves exactly one request.
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("query.example"));
        new Thread(() -> {
            // Closing the socket after the second half ends a response that has no length header.
            try (ServerSocket server = slow; Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                out.write(("HTTP/1.1 200 OK\r\n" + headers + "\r\n").getBytes());
                out.write(new byte[20000]);
                out.flush();
                // A latch with count 0 passes at once, so the whole body goes out without a pause.
                gate.await();
                out.write(new byte[20000]);
            } catch (Exception e) {
                // the app hangs up once the download is stopped
            }
        }).start();
        // The URL's path is not read by this server, so any request on the port gets the same
        // response.
        return "http://query.example:" + slow.getLocalPort() + "/music.apk";
    }

    /** Starts a download from slowServer and waits for its first half. */
    private String halfDownloaded(CountDownLatch gate, String headers) throws Exception {
        String url = slowServer(gate, headers);
        IntentUtil.startDownloadService(url, "音乐盒子", "108", "", app);
        runStartedServices();
        // Waits until the stored length equals the first half, 20000 bytes, while the server holds
        // the rest.
        assertTrue(Host.waitFor(() -> dao.queryByUrl(url).downloadedLength == 20000));
        return url;
    }

    @Test
    public void stopARunningDownload() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        String url = halfDownloaded(gate, "Content-Length: 40000\r\n");
        ListView list = openManager();
        // 20000 of 40000 bytes shows as 50%.
        assertEquals("50%", text(list, R.id.percent));
        list.findViewById(R.id.option_txt).performClick();
        // Delivers the stop intent that the option click started.
        runStartedServices();
        // Releasing the latch lets the server thread finish. The stopped download's row must then
        // leave the list.
        gate.countDown();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 0));
    }

    /** With no length sent, the running row shows 0% and its name; the whole file is kept as it comes. */
    @Test
    public void downloadOfUnknownLength() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        String url = halfDownloaded(gate, "Connection: close\r\n");
        ListView list = openManager();
        // With no Content-Length, the percent reads 0% next to the app's name.
        assertEquals("0% 音乐盒子", text(list, R.id.percent) + " " + text(list, R.id.app_name));
        gate.countDown();
        assertTrue(waitState(url, DownloadState.Finish));
        // All 40000 bytes are kept once the server closes the connection.
        assertEquals(40000, new File(dao.queryByUrl(url).filePath).length());
    }

    /** A retry that a server answers with the whole file, not the range: it is written from the start. */
    @Test
    public void retryAnsweredWithTheWholeFile() throws Exception {
        // A zero latch sends the whole 40000 bytes to any request.
        String url = slowServer(new CountDownLatch(0), "Content-Length: 40000\r\n");
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.filePath = new File(app.getCacheDir(), "music.apk").getPath();
        // The row claims 1000 of 40000 bytes, and the file holds 1000 zero bytes, marked failed.
        info.totalLength = 40000;
        info.downloadedLength = 1000;
        dao.insertDownload(info);
        dao.markFailed(url);
        Files.write(new File(info.filePath).toPath(), new byte[1000]);
        IntentUtil.startDownloadService(url, "音乐盒子", "108", "", app);
        runStartedServices();
        assertTrue(waitState(url, DownloadState.Finish));
        // 40000, not 41000: the full answer is written from the start of the file, not appended to
        // it.
        assertEquals(40000, new File(info.filePath).length());
    }

    /** A download left waiting (the process gone before its task ran) starts again when asked. */
    @Test
    public void downloadLeftWaitingStartsAgain() throws Exception {
        // The row has no file, no lengths and no failure mark, as if its task never ran.
        DownloadInfo info = new DownloadInfo();
        info.url = MUSIC;
        info.filePath = new File(app.getCacheDir(), "music.apk").getPath();
        dao.insertDownload(info);
        IntentUtil.startDownloadService(MUSIC, "音乐盒子", "108", "", app);
        runStartedServices();
        assertTrue(waitState(MUSIC, DownloadState.Finish));
    }

    @Test
    public void failedDownloadStaysAndRetryResumesWithRange() throws Exception {
        String missing = "http://query.example:8080/apk/org.sample.none.apk";
        // A package the server lacks ends in Fail, and its row stays.
        IntentUtil.startDownloadService(missing, "无此应用", "0", "", app);
        runStartedServices();
        assertTrue(waitState(missing, DownloadState.Fail));

        // As a dropped connection leaves it: 1000 bytes written, the lengths stored.
        String url = "http://query.example:8080/apk/org.sample.weather.apk";
        // Fetched directly so that the resumed file can be compared byte for byte.
        byte[] body = TestUser.serverBytes(url, null);
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.filePath = new File(app.getCacheDir(), "weather.apk").getPath();
        info.totalLength = body.length;
        info.downloadedLength = 1000;
        dao.insertDownload(info);
        dao.markFailed(url);
        Files.write(new File(info.filePath).toPath(), Arrays.copyOf(body, 1000));

        ListView list = openManager();
        // The weather row, inserted last, comes first. The failed missing-package row below it
        // offers a retry.
        assertEquals("重试", text(list.getChildAt(1), R.id.option_txt));
        // The count is read before the retry, so equal counts afterwards show that the ranged
        // request was not counted.
        int downloads = new ApiClient2(app).getAppById("101").download_times;
        list.getChildAt(0).findViewById(R.id.option_txt).performClick();
        runStartedServices();
        assertTrue(waitState(url, DownloadState.Finish));
        assertArrayEquals(body, Files.readAllBytes(new File(info.filePath).toPath()));
        // Only the rest was asked for: the server counts no full download.
        assertEquals(downloads, new ApiClient2(app).getAppById("101").download_times);

        // select_all then delete removes every row and the weather file.
        list.getRootView().findViewById(R.id.select_all).performClick();
        list.getRootView().findViewById(R.id.delete).performClick();
        assertTrue(dao.getAllDownloads().isEmpty());
        assertFalse(new File(info.filePath).exists());
    }
}
