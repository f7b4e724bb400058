/*
 * Checks the dialogs a screen shows when it starts: MainAct's two-step guide, EcoAct's one-step
 * guide and MainAct's no-connection notice. start clears ShadowDialog's record, builds the screen
 * and either waits for a dialog of the given class or settles for a second, then returns the one
 * that is showing. shown scans every recorded dialog, so the reset keeps dialogs from earlier
 * screens out. MainAct's guide is tracked under the "main" key of the "guide" preferences, which
 * the offline test writes directly to skip the guide or bring it back.
 */
package com.fennelin.appsearch.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.OpenState;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.dialog.NoConnectionDialog;
import com.fennelin.appsearch.dialog.SingleGuideDialog;
import com.fennelin.appsearch.dialog.TwoStepGuideDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first-run guides and the offline notice that a screen shows when it starts. */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        Host.freshServer();
    }

    private static Dialog shown(Class<?> kind) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Checks both the class and isShowing, so a dialog that was already dismissed is
            // skipped.
            if (kind.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Starts the screen and returns the dialog of that kind it shows (waiting for one if expected), or null. */
    private static Dialog start(Class<? extends Activity> screen, Intent intent, Class<?> kind, boolean expected) {
        ShadowDialog.reset();
        Robolectric.buildActivity(screen, intent).setup();
        if (expected) {
            Host.waitFor(() -> shown(kind) != null);
        } else {
            // When no dialog is expected, it waits a fixed second so that a late dialog would
            // still be found by shown.
            Host.settle(1000);
        }
        return shown(kind);
    }

    /**
     * Clicks the first child of the dialog's content view, the guide picture.
     */
    private static void tapPicture(Dialog guide) {
        ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void homeGuideTakesTwoTapsOnFirstStartOnly() {
        Dialog guide = start(MainAct.class, null, TwoStepGuideDialog.class, true);
        // The first tap moves to the second picture and keeps the dialog open. The second tap
        // closes it, and the next start shows no guide.
        tapPicture(guide); // the second picture
        assertTrue(guide.isShowing());
        tapPicture(guide);
        assertFalse(guide.isShowing());
        assertNull(start(MainAct.class, null, TwoStepGuideDialog.class, false));
    }

    @Test
    public void screenGuideShownUntilTappedAway() {
        Intent eco = new Intent(app, EcoAct.class).putExtra("appName", "晴雨天气").putExtra("appId", "101")
                .putExtra("pkg", "org.sample.weather");
        Dialog guide = start(EcoAct.class, eco, SingleGuideDialog.class, true);
        // Back closes the guide without marking it seen, so the next start shows it again.
        guide.onBackPressed(); // closed without looking: it comes again
        guide = start(EcoAct.class, eco, SingleGuideDialog.class, true);
        tapPicture(guide);
        assertFalse(guide.isShowing());
        assertNull(start(EcoAct.class, eco, SingleGuideDialog.class, false));
    }

    @Test
    public void offlineNoticeUntilRejected() {
        SApplication state = (SApplication) app;
        // Setting "main" to true skips MainAct's guide, leaving the notice as the only start
        // dialog.
        app.getSharedPreferences("guide", 0).edit().putBoolean("main", true).commit();
        assertNull(start(MainAct.class, null, NoConnectionDialog.class, false)); // online
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.getSharedPreferences("guide", 0).edit().remove("main").commit();
        // Offline but with "main" removed, the guide comes first and the notice is not shown.
        assertNull(start(MainAct.class, null, NoConnectionDialog.class, false)); // a first start shows the guide instead
        assertTrue(shown(TwoStepGuideDialog.class) != null);
        app.getSharedPreferences("guide", 0).edit().putBoolean("main", true).commit();

        Dialog notice = start(MainAct.class, null, NoConnectionDialog.class, true);
        // close only dismisses the notice, and permissionState stays Default.
        notice.findViewById(R.id.close).performClick();
        assertFalse(notice.isShowing());
        assertEquals(OpenState.Default, state.permissionState);

        notice = start(MainAct.class, null, NoConnectionDialog.class, true);
        // agree sets permissionState to Open and opens the wireless settings screen.
        notice.findViewById(R.id.agree).performClick();
        assertFalse(notice.isShowing());
        assertEquals(OpenState.Open, state.permissionState);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        notice = start(MainAct.class, null, NoConnectionDialog.class, true);
        // reject stops the notice from showing on the next start, even though the device is still
        // offline.
        notice.findViewById(R.id.reject).performClick();
        assertNull(start(MainAct.class, null, NoConnectionDialog.class, false));
    }
}
