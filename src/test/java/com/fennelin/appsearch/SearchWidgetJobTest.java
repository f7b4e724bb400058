/*
 * Checks the search widget path from end to end. A click on the widget's box starts SearchActivity
 * with type 1, and that activity shows the keyboard shortly after start without showing its
 * loading view. A search with empty input must then leave every state view hidden or absent.
 */
package com.fennelin.appsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fennelin.appsearch.act.SearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetJobTest {

    @Test
    public void widgetOpensSearchWithKeyboardAndNoLoading() {
        Host.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The shadow inflates the widget layout so that its views can be clicked like real ones.
        int id = shadowOf(widgets).createWidget(SearchWidgetProvider.class, R.layout.blue_search_input_box_widget);
        shadowOf(widgets).getViewFor(id).findViewById(R.id.search_box).performClick();
        // The click's intent is recorded rather than started, so it is read here and later passed
        // to buildActivity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 makes a missing extra fail this check.
        assertEquals(1, opened.getIntExtra("type", 0));

        // The keyboard is shown forced; the shadow's toggle then flips it, which a device's HIDE_IMPLICIT_ONLY would not.
        List<Boolean> keyboard = new ArrayList<>();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Records every keyboard visibility change as true or false, in order.
        shadowOf(imm).setSoftInputVisibilityHandler(keyboard::add);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        // Still empty right after setup, which shows the keyboard request is posted for later and
        // not made during start-up.
        assertTrue(keyboard.isEmpty());
        // Moving the main looper's clock forward 100 ms lets the delayed request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(keyboard.contains(true));
        assertTrue(a.findViewById(R.id.input).isFocused());
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        // Nothing typed yet: the search icon sends nothing and shows no state.
        a.findViewById(R.id.act_search_press_icon_iv).performClick();
        // Gives any background work 300 ms to show a state before the checks below.
        Host.settle(300);
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        // Null means these views were never added to the screen at all, not merely hidden.
        assertNull(a.findViewById(R.id.no_result));
        assertNull(a.findViewById(R.id.fail_and_reload));
    }
}
