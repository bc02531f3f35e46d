/*
 * Checks MessageActivity's pushed message list against the portal server. The first visit shows
 * ten newest-first items and loads two more on reaching the end. Ten rows are then cached in the
 * xUtils database under mark "m". The second visit shows that cache, then fetches fresh data,
 * requests again on a pull-down, and opens ArticleActivity on a tap.
 */
package com.eldero.android.product.base.message.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.os.SystemClock;

import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

@RunWith(PortalRunner.class)
public class MessageActivityTest {

    /**
     * The adapter count includes the list's header and footer views; subtracting them leaves only
     * the data rows. For example, 12 rows with one header and one footer give a count of 14.
     */
    static int items(SingleLayoutListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static InfoPage.InfoItem item(SingleLayoutListView list, int index) {
        // Adapter positions start with the headers, so the data index is shifted by the header
        // count.
        return (InfoPage.InfoItem) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }

    /**
     * MessageActivity is started by an intent from a plain host activity, then picked up with
     * AppDriver.follow.
     */
    static MessageActivity open() {
        Activity host = AppDriver.start(Activity.class);
        host.startActivity(new Intent(host, MessageActivity.class));
        return (MessageActivity) AppDriver.follow(host);
    }

    @Test
    public void pushedItemsCachedFirstRefreshLoadMoreAndOpen() throws Exception {
        // Clears rows cached under mark "m" so the first visit has no cache, which makes the cache
        // check in the second visit meaningful.
        x.getDb(MyApplication.daoConfig).delete(InfoPage.InfoItem.class, WhereBuilder.b("mark", "=", "m"));
        MessageActivity first = open();
        SingleLayoutListView list = (SingleLayoutListView) first.findViewById(R.id.infolist);
        // newest first, a page of ten, then the list loads the older ones as it reaches its end
        AppDriver.until("first page", () -> items(list) >= 10);
        assertEquals("城市新建三座公园", item(list, 0).getInfotitle());
        list.setSelection(9);
        AppDriver.until("load-more", () -> items(list) == 12);
        assertEquals("推送消息第11条", item(list, 11).getInfotitle());
        first.finish();

        // the next visit shows the cached page before the server answers, then refreshes on a pull
        PortalServer portal = PortalServer.shared();
        long before = portal.hits("/jmportal/interfaces/pushinfolist.do");
        // Only the first page of ten is cached, not the two loaded-more items.
        assertEquals(10, x.getDb(MyApplication.daoConfig).selector(InfoPage.InfoItem.class).where("mark", "=", "m").count());
        MessageActivity second = open();
        SingleLayoutListView cached = (SingleLayoutListView) second.findViewById(R.id.infolist);
        assertEquals("城市新建三座公园", item(cached, 0).getInfotitle());
        AppDriver.until("fresh page", () -> portal.hits("/jmportal/interfaces/pushinfolist.do") > before);
        // t is the down time for all three events, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        cached.setSelection(0);
        AppDriver.idle();
        long hits = portal.hits("/jmportal/interfaces/pushinfolist.do");
        // A drag on the top row from y 10 to y 400, a 390-pixel pull-down, which must send one
        // more list request.
        cached.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        cached.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        cached.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
        AppDriver.until("refreshed", () -> portal.hits("/jmportal/interfaces/pushinfolist.do") > hits);

        // Clicks adapter position 1, which must start ArticleActivity.
        cached.performItemClick(null, 1, 1);
        Intent opened = shadowOf(second).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
    }
}
