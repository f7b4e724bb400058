/*
 * Checks the main screen's search box. It covers suggestions for installed apps by name, by pinyin
 * initials and by full pinyin, launching a suggested app, and the search key opening
 * SearchActivity with a trimmed query. Before each test a system property marks windows visible so
 * the AutoCompleteTextView can show its popup, and after each test it is cleared so no other test
 * inherits it. The test installs two apps before the process starts, opens the menu to reach the
 * input, and drives it with setText, list selection and editor actions.
 */
package com.fennelin.appsearch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.SearchActivity;
import com.fennelin.appsearch.act.TestUser;
import com.fennelin.appsearch.bean.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchBarJobTest {

    /** Windows count as shown, as on a device, so the suggestion dropdown can open. */
    @Before
    public void showWindows() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void resetWindows() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void menuSuggestsInstalledAppsAndStartsSearch() throws Exception {
        Host.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        // Two user apps whose names both contain the typed word, so a name query gives two matches
        // and an initials query gives one.
        TestUser.install(false, "org.sample.transfer", "文件快传", "org.sample.transfer3", "123快传");
        Host.newProcess();
        // Also reports window focus to the activity, as happens once it is on screen.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().windowFocusChanged(true).get();
        Host.settle(300);
        main.findViewById(R.id.open_menu).performClick();
        Host.settle(300);
        AutoCompleteTextView input = (AutoCompleteTextView) main.findViewById(R.id.input);
        // The adapter is read once; later checks see it change in place as each new text is
        // filtered.
        ListAdapter sug = input.getAdapter();

        assertTrue(input.isShown() && input.requestFocus());
        input.setText("快传");
        assertTrue(Host.waitFor(() -> sug.getCount() == 2));
        // Both names match, and 文件快传 must come first.
        assertEquals("文件快传", ((AppInfo) sug.getItem(0)).appName);
        input.setText("wjkc"); // the initials of the name's pinyin, from the pinyin table
        assertTrue(Host.waitFor(() -> sug.getCount() == 1));
        input.setText("kuaichuan"); // and the pinyin itself, matched at 快, after the digits
        assertTrue(Host.waitFor(() -> sug.getCount() == 2));
        assertEquals("文件快传", ((AppInfo) sug.getItem(0)).appName);
        // Clears earlier starts so the next read is the launch made by the completion.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(input.isPopupShowing());
        input.setListSelection(0);
        // Choosing the first row launches that app by its package.
        input.performCompletion();
        assertEquals("org.sample.transfer", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // The search key opens the search screen with the query, cut to 40 characters.
        StringBuilder q = new StringBuilder();
        // Appends two characters at a time, so q ends at 46 characters, past the 40 that are kept.
        while (q.length() < 45) {
            q.append("文件");
        }
        input.setText(q);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(q.substring(0, 40), search.getStringExtra("query"));

        // Nothing typed: the search icon opens nothing.
        input.setText("");
        main.findViewById(R.id.act_search_press_icon_iv).performClick();
        // Null means nothing was started; the search intent above was already consumed by its
        // read.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
