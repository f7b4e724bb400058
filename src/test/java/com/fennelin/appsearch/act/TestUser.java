package com.fennelin.appsearch.act;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.os.Bundle;

import com.fennelin.appsearch.*;
import com.fennelin.appsearch.util.*;

import java.io.InputStream;
import java.net.*;

import org.robolectric.*;

/** Test side: sign-in and installed apps through the app's own code; the server stand-in's answers. */
public final class TestUser {

    /** Signs in through WBLoginAct's Weibo listener (1000000001: seed user 1001). Returns what it opens next. */
    public static Intent signIn(String uid) {
        WBLoginAct act = Robolectric.buildActivity(WBLoginAct.class).setup().get();
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putString("access_token", "token-" + uid);
        b.putString("expires_in", "3600");
        new WeiboAuthListener(act, (byte) 0).a(b);
        Host.waitFor(act::isFinishing);
        return shadowOf(act).getNextStartedActivity();
    }

    /** Installs apps (package, label, ...); restarts the app list and location singletons, which outlive a test. */
    public static void install(String... pkgLabel) throws Exception {
        for (int i = 0; i < pkgLabel.length; i += 2) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkgLabel[i];
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.nonLocalizedLabel = pkgLabel[i + 1];
            p.applicationInfo.publicSourceDir = "/data/app/" + p.packageName + ".apk";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
        Host.newProcess();
    }

    /** The server's answer to a GET, or a POST of a JSON body. */
    public static String server(String url, String body) {
        try {
            URLConnection c = new URL(url).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
