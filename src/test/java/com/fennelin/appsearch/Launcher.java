/*
 * Works as a program rather than a check. Its one test has no assertions and fails only if
 * start-up, drawing or saving throws. The chosen activity goes through its whole start-up, then
 * its window is drawn off-screen and walked depth-first for visible text.
 */
package com.fennelin.appsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import localserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part under Robolectric. Starts the server stand-in, lets Robolectric create
 * SApplication from the manifest, starts the manifest's launcher activity (or the one named by -Dactivity=...),
 * runs the main looper and the background tasks, saves target/screen.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        StubServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // An empty property selects the launcher activity. Otherwise the value must be a full
        // class name inside the app's package.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
                : new Intent().setClassName(pkg, name);
        // The named class must be an Activity, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // window has been laid out before drawing.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // 50 rounds of idling plus a 100 ms sleep give background tasks about 5 seconds to post
        // their results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = controller.get().getWindow().getDecorView();
        // Needs a laid-out decor view, because a width or height of 0 makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // With native graphics mode, this draw produces real pixels in the bitmap.
        root.draw(new Canvas(b));
        // The target directory must already exist. The file is overwritten on each run, and
        // try-with-resources closes it even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + type.getName() + " (target/screen.png) ==");
        print(root);
    }

    private static void print(View v) {
        // isShown leaves out text inside hidden parents, and empty texts are skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        // Recurses depth-first in child order, so texts print in the order the view tree holds
        // them.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
