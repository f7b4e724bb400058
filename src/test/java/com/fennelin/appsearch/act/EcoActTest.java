/*
 * Drives the app detail screen under Robolectric. open builds a plain Activity, lets
 * IntentUtil.openEcoApp start the detail screen from it, builds EcoAct from that recorded intent
 * and polls until appDetail is filled. The test opens two details and checks the first one's texts
 * and tag rows. It re-measures the second one's tag group and follows its same-author row, then
 * toggles the first one's description and pages its comments in CommentAct. Each screen is built
 * from the intent the previous step started, so the order of clicks and getNextStartedActivity
 * calls matters.
 */
package com.fennelin.appsearch.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.util.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcoActTest {

    /** Opens the detail screen as a search row does, and waits for AppDetailTask. */
    public static EcoAct open(String id) {
        // The host's shadow records the intent that openEcoApp starts, and EcoAct is built from
        // that intent next.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.openEcoApp("", id, from);
        // getNextStartedActivity takes the intent off the shadow's queue, so each call to open
        // consumes exactly the one start it caused.
        EcoAct a = Robolectric.buildActivity(EcoAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(Host.waitFor(() -> a.appDetail != null));
        return a;
    }

    static String text(Activity a, int id) {
        // Casts without checking, so an id that is not a TextView throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void twoDetailsExpandAndPageComments() {
        // Runs before any screen opens, so the detail and comment requests below all see the state
        // it sets up.
        Host.freshServer();
        EcoAct music = open("108");
        assertEquals("音乐盒子", text(music, R.id.app_name));
        assertTrue(text(music, R.id.app_size).endsWith("88.1万次下载"));
        assertEquals(2, ((ViewGroup) music.findViewById(R.id.app_impression_ll)).getChildCount());
        assertEquals("相关评论（12）", text(music, R.id.relation_comment_title));
        // The collapsed summary is kept so it can be compared after the expand and collapse round
        // trip.
        String summary = text(music, R.id.app_detail_info);
        assertEquals(84, summary.length());

        // A second detail, whose same-author row opens a third.
        EcoAct weather = open("101");
        // Its tags, measured again as every relayout does, keep their rows.
        ViewGroup tags = weather.findViewById(R.id.app_impression_ll);
        // The width is exactly 1 pixel and the height spec is 0, which is MeasureSpec.UNSPECIFIED
        // with size 0. Measuring twice must give the same height, so a second pass neither adds
        // nor drops rows.
        int narrow = View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY);
        tags.measure(narrow, 0);
        int height = tags.getMeasuredHeight();
        tags.measure(narrow, 0);
        assertEquals(height, tags.getMeasuredHeight());
        View sameAuthor = ((ViewGroup) weather.findViewById(R.id.other_apps)).getChildAt(0);
        assertEquals("文件快传", ((TextView) sameAuthor.findViewById(R.id.one_app_name)).getText());
        sameAuthor.performClick();
        // The same-author click starts a detail screen for id 109 from the weather screen, read
        // through that activity's shadow.
        assertEquals("109", shadowOf(weather).getNextStartedActivity().getStringExtra("appId"));

        // The first screen still expands to its own description.
        music.findViewById(R.id.more_eco_ll).performClick();
        assertTrue(text(music, R.id.app_detail_info).endsWith("keeps a sleep timer."));
        music.findViewById(R.id.more_eco_ll).performClick();
        assertEquals(summary, text(music, R.id.app_detail_info));

        music.findViewById(R.id.btn_more_comment).performClick();
        CommentAct comments = Robolectric.buildActivity(CommentAct.class, shadowOf(music).getNextStartedActivity())
                .setup().get();
        assertEquals("全部评论（12）", text(comments, R.id.nav_txt));
        // The comment container's first child is the fragment root, and that root's first child is
        // the list, so this depends on the fragment layout's child order.
        ViewGroup fragmentRoot = (ViewGroup) ((ViewGroup) comments.findViewById(R.id.comment)).getChildAt(0);
        ListView list = (ListView) fragmentRoot.getChildAt(0);
        // Both pages: 12 comments and the footer (fewer than 10 on page 2 ends the paging).
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 13
                && "到底啦".equals(text(comments, R.id.pulldown_footer_text))));
    }
}
