/*
 * Exercises OpenUdid. It keeps one device id per process in a static field and saves the id with
 * its creation time in the "common_prefs" preferences. forget clears that field by reflection, and
 * it also runs after every test, so each initOpenUdid call acts as a fresh process start that
 * reads or writes the preferences again. fresh sets the wifi MAC and android_id, clears the
 * preferences and returns the id a new process makes, while checking that getHashedId is the MD5
 * of the key, a dot and that id.
 */
package com.fennelin.report.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device id: made once, saved with its time, and handed out as MD5("key.id"). */
@RunWith(RobolectricTestRunner.class)
public class OpenUdidTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("common_prefs", 0);

    /** A saved id with its time is the id of every later process; without its time a new one replaces it. */
    @Test
    public void savedIdIsKeptWithItsTime() throws Exception {
        // A saved id whose time, 1234, is non-zero.
        prefs.edit().putString("openudid", "ANDROID:0123456789abcdef").putLong("time", 1234L).commit();
        forget();
        OpenUdid.initOpenUdid(app);
        assertEquals(1234L, OpenUdid.getOpenUdidTime());
        // The key comes first, joined to the saved id by a dot.
        assertEquals(md5("com.fennelin.ANDROID:0123456789abcdef"), OpenUdid.getHashedId("com.fennelin"));

        // A time of 0 counts as no time, so the next start must replace the id.
        prefs.edit().putLong("time", 0).commit();
        forget();
        OpenUdid.initOpenUdid(app);
        assertNotEquals("ANDROID:0123456789abcdef", prefs.getString("openudid", null));
        // The replacement is saved with its own non-zero time, and the same value is returned in
        // memory.
        assertEquals(OpenUdid.getOpenUdidTime(), prefs.getLong("time", 0));
        assertTrue(OpenUdid.getOpenUdidTime() > 0);
    }

    /** A new id is the wifi MAC (not the placeholder), else a usable android_id, else a random hash. */
    @Test
    public void newIdTakesMacThenAndroidIdThenRandom() throws Exception {
        // A real MAC wins over everything, even with no android_id set.
        assertEquals("WIFIMAC:a4:5e:60:00:11:22", fresh("a4:5e:60:00:11:22", null));
        // A null MAC falls through to android_id.
        assertEquals("ANDROID:0123456789abcdef", fresh(null, "0123456789abcdef"));
        assertEquals("ANDROID:0123456789abcdef", fresh("02:00:00:00:00:00", "0123456789abcdef")); // the MAC a hidden one reads as
        assertTrue(fresh(null, "9774d56d682e549c").matches("[0-9A-F]{32}")); // the one id many devices share
        assertTrue(fresh(null, "0123456789abcd").matches("[0-9A-F]{32}")); // 14 characters: too short
    }

    @After
    public void forget() throws Exception {
        // The field is static, so it is read from the class and set with a null instance.
        Field id = OpenUdid.class.getDeclaredField("openUdid"); // the id of this process
        id.setAccessible(true);
        id.set(null, null);
    }

    private String fresh(String mac, String androidId) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A null MAC is allowed and means no address is readable.
        shadowOf(info).setMacAddress(mac);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Settings.Secure.putString(app.getContentResolver(), "android_id", androidId);
        // Cleared so initOpenUdid finds no saved id and has to make one.
        prefs.edit().clear().commit();
        forget();
        OpenUdid.initOpenUdid(app);
        // The hash rule must hold for any key, here "k".
        assertEquals(md5("k." + prefs.getString("openudid", null)), OpenUdid.getHashedId("k"));
        return prefs.getString("openudid", null);
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, d) reads the digest as positive. %032X puts back leading zeros that
        // BigInteger drops, so a digest starting with byte 0x0A still prints as "0A…" and is 32
        // digits long.
        return String.format("%032X", new BigInteger(1, d));
    }
}
