/*
 * Shared test helpers. signIn presses WBLoginAct's Weibo button and returns the next screen it
 * starts. install registers launchable packages with the shadow package manager. server and
 * serverBytes fetch a URL from the server directly. signIn points the stubs.weibo system property
 * at a temporary account file only around the click and clears it straight after, so the property
 * never carries into later sign-ins. The server helpers bypass the app, so a test can change
 * server state that the app reads later.
 */
package com.fennelin.appsearch.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Test side: sign-in and installed apps through the app's own code; the server stand-in's answers. */
public final class TestUser {

    private TestUser() {
    }

    /**
     * Taps the Weibo button of the sign-in screen that start opens (null: WBLoginAct without extras), signed in
     * to Weibo as uid (null: the test account in stubs/weibo-account.properties, seed user 1001). Returns what
     * the screen opens next.
     */
    public static Intent signIn(Intent start, String uid) throws Exception {
        if (uid != null) {
            // For uid 5004, the file holds uid=5004, access_token=token-5004 and expires_in=3600.
            // It is deleted when the JVM exits.
            Path account = Files.createTempFile("weibo", ".properties");
            account.toFile().deleteOnExit();
            Files.writeString(account, "uid=" + uid + "\naccess_token=token-" + uid + "\nexpires_in=3600\n");
            System.setProperty("stubs.weibo", account.toString());
        }
        WBLoginAct login = Robolectric.buildActivity(WBLoginAct.class, start).setup().get();
        login.findViewById(R.id.login_button_default).performClick();
        // Cleared after every click, whether or not a file was written.
        System.clearProperty("stubs.weibo");
        // The screen finishes only on a successful sign-in, so a failed one fails this assertion.
        assertTrue(Host.waitFor(login::isFinishing));
        return shadowOf(login).getNextStartedActivity();
    }

    /** Installs launchable apps (package, label, ...), in the system image when system. */
    public static void install(boolean system, String... pkgLabel) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Entries are read in package and label pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last package.
        for (int i = 0; i < pkgLabel.length; i += 2) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkgLabel[i];
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.nonLocalizedLabel = pkgLabel[i + 1];
            // The source path and FLAG_SYSTEM both follow system, so the package looks like a
            // system or a user app in both places.
            p.applicationInfo.publicSourceDir = (system ? "/system/app/" : "/data/app/") + p.packageName + ".apk";
            p.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            pm.installPackage(p);
            // A .Main activity with a MAIN and LAUNCHER filter makes the package launchable, so a
            // launcher query finds it.
            ComponentName main = new ComponentName(p.packageName, p.packageName + ".Main");
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, launcher);
        }
    }

    /** The server's answer to a GET, or a POST of a JSON body, as text. */
    public static String server(String url, String body) {
        // Decodes the whole response as UTF-8.
        return new String(serverBytes(url, body), StandardCharsets.UTF_8);
    }

    public static byte[] serverBytes(String url, String body) {
        try {
            URLConnection c = new URL(url).openConnection();
            // Writing a body to an HTTP URLConnection turns the request into a POST. Without a
            // body it stays a GET.
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status raised by getInputStream, is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
