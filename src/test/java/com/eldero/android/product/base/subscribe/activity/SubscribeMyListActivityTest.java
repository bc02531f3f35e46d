/*
 * Drives the "my subscriptions" list for a logged-in user: the rows loaded from the server,
 * pinning and unpinning through the long-press dialog, cancelling, and opening a row. From the add
 * control it opens the catalogue, where a new subscription must show up in this list. It reuses
 * the login and resource-row helpers from SubscribeListActivityTest, and each test starts from
 * empty subscription, class and user tables.
 */
package com.eldero.android.product.base.subscribe.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.subscribe.mvp.ClassListResponse;
import com.eldero.android.product.base.subscribe.mvp.MyListResponse;
import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse;
import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

@RunWith(PortalRunner.class)
public class SubscribeMyListActivityTest {

    @Before
    public void clean() throws Exception {
        DbManager db = x.getDb(MyApplication.daoConfig);
        db.delete(MyListResponse.MySubscribeRecord.class);
        db.delete(ResourceListResponse.SubscribeResource.class);
        db.delete(ClassListResponse.SubscribeClassify.class);
        db.delete(UserInfo.class);
    }

    /** Rows as the user sees them: name, and "置顶" where pinned. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.my_subscribe_title);
            // Children without a title view are skipped, so only subscription rows are counted.
            if (title != null) {
                boolean pinned = list.getChildAt(i).findViewById(R.id.my_subscribe_top).getVisibility() == View.VISIBLE;
                rows.add(title.getText() + (pinned ? "*" : ""));
            }
        }
        return rows;
    }

    /** Long-presses the row at the adapter position and picks an entry of the dialog. */
    static void choose(ListView list, int index, int entry) {
        // The child, position and id passed are all index + 1, so index 0 addresses the list's
        // second child.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(index + 1), index + 1, index + 1);
        AppDriver.idle();
        // The dialog opened by the long press is the latest one; the entry id is then looked up in
        // its window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(entry).performClick();
        AppDriver.idle();
    }

    @Test
    public void mySubscriptionsPinCancelOpenAndAdd() {
        String loginid = SubscribeListActivityTest.login("13800138000", "123456");
        Activity host = AppDriver.start(Activity.class);
        SubscribeMyListActivity.start(host, loginid);
        Activity mine = AppDriver.follow(host);
        ListView list = (ListView) mine.findViewById(R.id.my_subscribe_info_list);
        AppDriver.until("the server's subscriptions", () -> rows(list).size() == 2);
        // The server starts the user with two subscriptions, the first of them pinned and listed
        // first.
        assertEquals("[政务公开*, 本地新闻]", rows(list).toString());

        // Pinning the second row moves it to the top with both marked pinned, as in "[本地新闻*,
        // 政务公开*]".
        choose(list, 1, R.id.dialog_stick);
        AppDriver.until("pinned", () -> rows(list).toString().equals("[本地新闻*, 政务公开*]"));
        // Pinning the first row again unpins it, so the list goes back to its starting order and
        // marks.
        choose(list, 0, R.id.dialog_stick);
        AppDriver.until("unpinned", () -> rows(list).toString().equals("[政务公开*, 本地新闻]"));

        // Cancelling the first row removes it, leaving the single unpinned row.
        choose(list, 0, R.id.dialog_cancle);
        AppDriver.until("cancelled", () -> rows(list).toString().equals("[本地新闻]"));

        // Child 1 is the first subscription row; opening it starts WrapFragmentActivity, whose
        // intent is only read here.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(WrapFragmentActivity.class.getName(), open.getComponent().getClassName());

        // "+" opens the catalogue; subscribing there refreshes this list
        mine.findViewById(R.id.my_subscribe_add).performClick();
        Activity catalogue = AppDriver.follow(mine);
        RecyclerView resources = SubscribeListActivityTest.resources(catalogue);
        ListView classes = (ListView) catalogue.findViewById(R.id.subscribe_classify_listview);
        AppDriver.until("classes", () -> classes.getChildCount() == 3);
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        AppDriver.until("second class", () -> SubscribeListActivityTest.names(resources).contains("政务公开"));
        SubscribeListActivityTest.row(resources, "政务公开").findViewById(R.id.subscribe_rl).performClick();
        // The catalogue's subscribe must reach this still-open list, which grows from one row to
        // two.
        AppDriver.until("my list follows", () -> rows(list).size() == 2);
    }
}
