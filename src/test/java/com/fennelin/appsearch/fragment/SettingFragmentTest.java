/*
 * Walks MainAct's settings screen end to end. It fills the app cache with a 3 MiB file and checks
 * the cache size and version labels. It then turns off the mobile-data download box and reads the
 * stored setting, clears the cache through its dialog, submits feedback first empty and then
 * filled in, and opens the about screen. Activities started from settings are built by hand from
 * the intents MainAct records.
 */
package com.fennelin.appsearch.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.widget.*;

import com.fennelin.appsearch.*;
import com.fennelin.appsearch.act.*;
import com.fennelin.appsearch.util.SettingPrefs;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void mobileDataSwitchCacheFeedbackAboutAndVersion() throws Exception {
        Host.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream junk = new FileOutputStream(new File(app.getCacheDir(), "junk"))) {
            // 3 << 20 is 3,145,728 bytes, exactly 3 MiB, which is why the label is later expected
            // to start with 已缓存：3.0.
            junk.write(new byte[3 << 20]);
        }
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.setting_center).performClick();
        // The settings view exists only after the click, so the wait first checks that the label
        // is there and then that its size text has been filled.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.already_cache_tv) != null && text(main, R.id.already_cache_tv).endsWith("M")));
        assertEquals("当前版本：1.0", text(main, R.id.version_info_tv));
        CheckBox mobile = main.findViewById(R.id.download_app_in_3g_cb);
        assertTrue(mobile.isChecked());
        mobile.performClick();
        // The box starts checked; one click must write false through SettingPrefs.
        assertFalse(new SettingPrefs(app).isDownloadIn3g());

        assertTrue(text(main, R.id.already_cache_tv).startsWith("已缓存：3.0"));
        main.findViewById(R.id.clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clear).performClick();
        assertTrue(Host.waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已缓存：0M", text(main, R.id.already_cache_tv));
        // Clearing must empty the cache directory, the junk file included.
        assertEquals(0, app.getCacheDir().list().length);

        main.findViewById(R.id.feedback).performClick();
        FeedbackAct feedback = Robolectric.buildActivity(FeedbackAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        // An empty submit only shows a toast and leaves the activity open; filled content finishes
        // it.
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.content)).setText("搜索很好用");
        feedback.findViewById(R.id.submit).performClick();
        assertTrue(Host.waitFor(feedback::isFinishing));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.about_developer_term).performClick();
        Activity about = Robolectric.buildActivity(AboutAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("关于制作团队", text(about, R.id.nav_txt));
    }
}
