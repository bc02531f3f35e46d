/*
 * Covers the comment screen: the first page, more comments on a footer tap, pull-to-refresh,
 * posting, praising a comment, and the praise loader's answers from the portal server. Each screen
 * is reached by starting it from a bare host activity and following the launched intent, then
 * waiting until the progress bar is gone. The list wraps CommentAdapter in a
 * HeaderViewListAdapter, so tests unwrap it to read comments. The praise tests rely on server
 * state: a praise made in one step is reported as already made in the next.
 */
package com.eldero.android.product.base.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.adapter.CommentAdapter;
import com.eldero.android.product.base.comment.mvp.CommentResult;
import com.eldero.android.product.base.praise.PraiseCallback;
import com.eldero.android.product.base.praise.PraiseInfo;
import com.eldero.android.product.base.praise.PraiseLoader;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(PortalRunner.class)
public class CommentActivityTest {

    @Before
    public void setUp() {
        AppDriver.grantUserPermissions();
    }

    /**
     * Starts the comment screen for a title id with fixed "r11" and "1" arguments, and treats a
     * GONE progress bar as the end of the first load.
     */
    private static CommentActivity open(String titleId) {
        Activity host = Robolectric.setupActivity(Activity.class);
        CommentActivity.start(host, titleId, "r11", "1");
        CommentActivity activity = (CommentActivity) AppDriver.follow(host);
        android.view.View progress = activity.findViewById(R.id.comment_progressbar);
        AppDriver.until("comments", () -> progress.getVisibility() == android.view.View.GONE);
        return activity;
    }

    private static CommentAdapter adapter(CommentActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.comment_list);
        // The cast holds only while the list has header or footer views, which is what makes
        // getAdapter return a HeaderViewListAdapter.
        return (CommentAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listLoadsMoreAndRefreshesOnPull() throws Exception {
        CommentActivity activity = open("a101");
        CommentAdapter adapter = adapter(activity);
        // Newest first: comment 12 heads the first page.
        assertEquals("第12条评论：公园很漂亮。", adapter.getComments().get(0).getContext());
        ListView list = (ListView) activity.findViewById(R.id.comment_list);
        // the user taps the list's footer
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        // After the footer tap the list holds 12 comments, with the oldest, comment 1, last at
        // index 11.
        AppDriver.until("more comments", () -> adapter.getCount() == 12);
        assertEquals("第1条评论：公园很漂亮。", adapter.getComments().get(11).getContext());

        PortalServer portal = PortalServer.shared();
        // The request count is taken before the pull so the wait below can tell a new list request
        // from earlier ones.
        long before = portal.hits("/jmportal/interfaces/commentlist.do");
        // Scrolls to the top and waits briefly so the pull gesture starts from the list's top.
        list.setSelection(0);
        AppDriver.wait(java.time.Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A down at y 10, a move to y 400 and an up there form a 390 pixel downward drag, the pull
        // that starts a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
        // A refresh must both reach the server and leave the adapter with 10 comments again
        // instead of the 12 loaded before.
        AppDriver.until("refreshed", () -> portal.hits("/jmportal/interfaces/commentlist.do") > before && adapter.getCount() == 10);
    }

    @Test
    public void postingRefusesEmptyTextAndShowsOrAuditsPerSiteSetting() throws Exception {
        CommentActivity activity = open("a102");
        activity.findViewById(R.id.comment_write).performClick();
        AppDriver.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with an empty box must show a toast instead of posting.
        dialog.findViewById(R.id.submit).performClick();
        AppDriver.idle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("  很好看  ");
        // The text has surrounding spaces; the wait below expects the listed comment trimmed to
        // 很好看 at the top.
        dialog.findViewById(R.id.submit).performClick();
        CommentAdapter adapter = adapter(activity);
        AppDriver.until("posted comment listed", () -> adapter.getCount() > 0 && "很好看".equals(adapter.getComments().get(0).getContext()));
        // The posted comment carries an empty name.
        assertTrue(adapter.getComments().get(0).getName().isEmpty());

    }

    @Test
    public void praisingACommentCountsOnceAndASecondPraiseIsRefused() {
        CommentActivity activity = open("a101");
        CommentAdapter adapter = adapter(activity);
        CommentResult.CommentItem first = adapter.getComments().get(0);
        // The praise count is a string; after one praise it must be that number plus one, for
        // example "5" becoming "6".
        String count = first.getGoodNum();
        ListView list = (ListView) activity.findViewById(R.id.comment_list);
        // The first comment row comes after the list's header views, so its child index equals the
        // header count.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.comment_item_parise).performClick();
        AppDriver.until("praised", () -> "true".equals(adapter.getComments().get(0).getGood()));
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), adapter.getComments().get(0).getGoodNum());

        // the next visit: the server says this device praised it, the second praise is refused
        CommentActivity again = open("a101");
        // A reopened screen reads the praised flag back from the server, so the same adapter
        // position now reports "true".
        assertEquals("true", adapter(again).getComments().get(0).getGood());
        ListView list2 = (ListView) again.findViewById(R.id.comment_list);
        list2.getChildAt(list2.getHeaderViewsCount()).findViewById(R.id.comment_item_parise).performClick();
        AppDriver.idle();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulesServerRefusesASecondPraiseOfTheDeviceAndCountsArticlePraise() {
        // Every callback appends to one list, so the answers keep the order of the calls. Each
        // wait lets one answer arrive before the next call is made.
        List<String> answers = new ArrayList<>();
        PraiseCallback callback = new PraiseCallback() {
            @Override
            public void onPraised() {
                answers.add("praised");
            }

            @Override
            public void onInfoLoaded(PraiseInfo praiseInfo) {
                answers.add("good " + praiseInfo.getGoodnum() + " " + praiseInfo.getIsgood());
            }

            @Override
            public void onError(String error) {
                answers.add(error);
            }
        };
        PraiseLoader loader = new PraiseLoader();
        loader.submitPraise("a101", "r11", 1, callback);
        AppDriver.until("first praise", () -> answers.size() == 1);
        loader.submitPraise("a101", "r11", 1, callback);
        AppDriver.until("second praise", () -> answers.size() == 2);
        loader.loadPraiseInfo("a101", "r11", 1, callback);
        AppDriver.until("count", () -> answers.size() == 3);
        assertEquals("praised", answers.get(0));
        assertEquals("您已经赞过了", answers.get(1));
        // The loaded info is formatted as "good", the count and the praised flag.
        assertEquals("good 6 true", answers.get(2));
    }
}
