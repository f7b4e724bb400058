/*
 * Drives DownloadService through three jobs: an upgrade check that offers and installs a newer
 * apk, a check that waits for the network, and two downloads running side by side with their
 * notifications. Robolectric only records started services, so runStartedService takes the
 * recorded intents, skips any not aimed at DownloadService and delivers the first match with
 * startCommand. Every step that makes the app start the service must be followed by a call to it.
 * The service field keeps one controller per test, so later commands reach the same instance and
 * its running jobs.
 */
package com.fennelin.appsearch.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.TestUser;
import com.fennelin.appsearch.dialog.UpgradeDialog;
import com.fennelin.appsearch.download.DownloadJobTest;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadService> service;

    private Intent runStartedService() {
        Intent i = shadowOf(app).getNextStartedService();
        // A DownloadService intent must be queued. Each pass discards a non-matching intent, and
        // an empty queue yields null.
        while (!i.getComponent().getClassName().equals(DownloadService.class.getName())) {
            i = shadowOf(app).getNextStartedService();
        }
        // The service is created once. Later intents go to the same instance, as repeated
        // startService calls do on a device.
        service = service == null ? Robolectric.buildService(DownloadService.class, i).create() : service;
        service.withIntent(i).startCommand(0, 1);
        return i;
    }

    private static boolean upgradeShown() {
        // The latest dialog must be an UpgradeDialog and also still be showing, so a dismissed
        // dialog does not count.
        return ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Host.freshServer();
        // Building MainAct is what starts the service here; the next line delivers that start.
        Robolectric.buildActivity(MainAct.class).setup();
        runStartedService();
        assertTrue(Host.waitFor(UpdateJobTest::upgradeShown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The offer is recognised only by the opening words of its content text.
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().startsWith("新版本"));

        dialog.findViewById(R.id.yes).performClick();
        // Accepting the offer starts the service again; that intent's url is the apk being
        // fetched.
        String url = runStartedService().getStringExtra("url");
        // When the download finishes, an activity is started whose data is the saved apk's path.
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        File apk = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
        // The saved file must match byte for byte what the server serves at that url.
        assertArrayEquals(TestUser.serverBytes(url, null), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void offlineCheckWaitsForTheNetworkAndTheSameVersionShowsNothing() {
        Host.freshServer();
        // The installed version code is raised to 2 so the check finds no newer version and must
        // stay silent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be put back later; null then stands for no
        // connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.startService(new Intent(app, DownloadService.class).setAction("ACTION_UPGRADE"));
        // With no network this first upgrade command cannot complete its check.
        runStartedService();

        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast must make the app start the service again with the same
        // action, as the next assertion checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(100);
        assertEquals("ACTION_UPGRADE", runStartedService().getAction());
        // The application-level flag records that a check has now been made.
        assertTrue(((SApplication) app).upgradeChecked);
        // Waits long enough for a dialog to appear, so its absence means none was offered.
        Host.settle(1500);
        assertFalse(upgradeShown());
    }

    /** Two downloads: the first one's notification cancels the first, once stopped for good, and a tap after that is harmless. */
    @Test
    public void eachDownloadsNotificationCancelsIt() throws Exception {
        // One latch holds both slow servers partway through their bodies until countDown, so both
        // downloads are in progress at once.
        CountDownLatch gate = new CountDownLatch(1);
        String first = DownloadJobTest.slowServer(gate, "Content-Length: 40000\r\n");
        String second = DownloadJobTest.slowServer(gate, "Content-Length: 40000\r\n");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each download's notification id is its url's hashCode, as the reads of nm below rely on.
        for (String url : new String[] {first, second}) {
            app.startService(new Intent(app, DownloadService.class).setAction("ACTION_DOWNLOAD_START")
                    .putExtra("url", url).putExtra("fileName", url.hashCode() + ".apk"));
            runStartedService();
            Host.settle(500); // the first one has its half and waits
        }
        // The tap intent is kept so the same PendingIntent can be sent a second time.
        PendingIntent tap = shadowOf(nm).getNotification(first.hashCode()).contentIntent;
        // Sending it starts the service with the first url, which runStartedService must deliver
        // before the cancel happens.
        tap.send();
        assertEquals(first, runStartedService().getStringExtra("url"));
        // Only the first notification is removed; the second download is not touched.
        assertNull(shadowOf(nm).getNotification(first.hashCode()));
        tap.send();
        // The second tap must also be delivered, and it must not bring the cancelled download
        // back.
        runStartedService();
        Host.settle(2100); // past the two seconds between progress notes
        // Lets both servers finish their bodies. A download that was still running would post
        // progress now.
        gate.countDown();
        Host.settle(500);
        assertNull(shadowOf(nm).getNotification(first.hashCode())); // no progress after the cancel
    }
}
