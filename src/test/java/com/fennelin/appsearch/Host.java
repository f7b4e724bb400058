/*
 * Test helpers that reset the stub server and the process-wide singletons, and that drive
 * Robolectric's main looper in a polling loop so background work can post its results. A test
 * calls freshServer, then newProcess when it needs installed apps, and then waits with waitFor or
 * settle.
 */
package com.fennelin.appsearch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennelin.appsearch.service.AppListManager;
import com.fennelin.appsearch.util.AppInfoCache;
import com.fennelin.appsearch.util.LocationStore;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import localserver.StubServer;

import org.robolectric.RuntimeEnvironment;

/** The host's part for the tests: the server stand-in, and the main looper run while background tasks finish. */
public final class Host {

    /**
     * Private because the class only has static helpers.
     */
    private Host() {
    }

    /** Starts the server stand-in with its seed state again. */
    public static void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Starts over what outlives a test under Robolectric, as a new process would: the installed-app list and its
     * cache, read again from the package manager (waits until it is), and the location provider.
     */
    public static void newProcess() throws Exception {
        // Sets each static field to null, the state a fresh process starts in. A renamed field
        // makes getDeclaredField throw NoSuchFieldException.
        for (Field f : new Field[] { AppListManager.class.getDeclaredField("instance"),
                AppInfoCache.class.getDeclaredField("instance"), LocationStore.class.getDeclaredField("locationHelper") }) {
            f.setAccessible(true);
            f.set(null, null);
        }
        // init must run after the fields are cleared so that the list is read again from the
        // package manager.
        AppListManager.init(RuntimeEnvironment.getApplication());
        AtomicBoolean loaded = new AtomicBoolean();
        // The callback only sets a flag. waitFor runs the looper so that the callback gets a
        // chance to fire.
        AppListManager.callWhenLoaded(apps -> loaded.set(true));
        waitFor(loaded::get);
    }

    /** Runs the main looper, letting background threads work, until the condition holds or 10 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10,000 ms. Each round first idles the main looper so that
        // posted callbacks run before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, returning false even if the condition
                // might already hold.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // A final idle and check after the deadline, so that a result posted during the last sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Runs the main looper and background threads for the given time. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition only becomes true at the deadline, so this always runs the full time; for
        // example settle(300) makes about 15 rounds. Any ms above 10,000 is cut short by waitFor's
        // own 10-second limit.
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
