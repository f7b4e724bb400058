/*
 * Pages an album's comments in ShareCommentActivity and retries a page that failed. The test adds
 * comments through the server so that album 201 has 12, opens the screen through
 * IntentUtil.openComments and waits for the first page of 10. It then stops the server while
 * scrolling to the end and checks the footer's failure text. After restarting the server it shows
 * that scrolling alone does not fetch again, and that only a footer click loads the last 2.
 */
package com.fennelin.appsearch.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.CommentUser;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;

import localserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareCommentJobTest {

    @Test
    public void commentsPagedAndAFailedPageRetriedFromTheFooter() throws Exception {
        Host.freshServer();
        // 11 added to the one already there makes 12 comments: a page of 10, then a page of 2.
        for (int i = 0; i < 11; i++) { // the album 出行必备 had one comment: now 12, two pages of 10
            TestUser.server("http://share.example:8000/share/add.json?esuid=1003&type=0&id=201&comment=c" + i, null);
        }
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get(); // the screen whose count was tapped
        IntentUtil.openComments(201, 0, 12, feed);
        Activity act = Robolectric.buildActivity(ShareCommentActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        FennelinPullToRefreshListView pull = act.findViewById(R.id.comm_users);
        ListView list = (ListView) pull.l();
        TextView footer = pull.footerView.findViewById(R.id.pulldown_footer_text);
        // 12 rows: the header, 10 comments and the footer.
        assertTrue(Host.waitFor(() -> list.getCount() == 12)); // header, 10, footer

        StubServer.stop();
        // finally restarts the server even when the wait fails, so the rest of the test has a
        // server.
        try {
            list.setSelection(10); // the list's end shows
            assertTrue(Host.waitFor(() -> "网络连接有问题,点击重试".equals(footer.getText().toString())));
        } finally {
            StubServer.start();
        }
        // Scrolls away from the end and back to it. After a failed page, this must not trigger a
        // request.
        list.setSelection(1);
        list.setSelection(10); // after a failed page only the footer asks again
        Host.settle(300);
        assertEquals(12, list.getCount());
        pull.footerView.performClick();
        // 14 rows: the header, 12 comments and the footer.
        assertTrue(Host.waitFor(() -> list.getCount() == 14));
        assertEquals("到底啦", footer.getText().toString());
        // Position 0 is the header, so position 12 is the last comment, the album's original one.
        assertEquals("收藏了，出差用得上", ((CommentUser) list.getItemAtPosition(12)).desc); // the oldest comes last
    }
}
