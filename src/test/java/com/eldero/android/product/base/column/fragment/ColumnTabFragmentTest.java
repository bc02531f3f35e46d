/*
 * Exercises the column manager on the home screen. The test adds a column from the "more" list,
 * deletes one in edit mode, drags one to a new place, closes the manager with back, and checks
 * that a fresh start keeps the new order. Tab titles are read from the column pager's adapter, and
 * the manager's lists are laid out at a fixed size before their children are read or touched. The
 * steps build on each other: each assertion expects the order left by the step before it.
 */
package com.eldero.android.product.base.column.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(PortalRunner.class)
public class ColumnTabFragmentTest {

    /**
     * Reads page titles straight from the pager's adapter rather than from tab views. The loop
     * condition checks for a null adapter on each pass, so a pager without one yields an empty
     * list.
     */
    private static List<String> tabTitles(HomeSlideActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.column_vp);
        List<String> titles = new ArrayList<>();
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /**
     * A row may be a bare TextView or a layout holding item_name_tv; either way its text is taken.
     * The recycler is laid out first so that getChildCount reflects real rows.
     */
    private static List<String> names(RecyclerView rv) {
        layout(rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) (rv.getChildAt(i) instanceof TextView ? rv.getChildAt(i)
                    : rv.getChildAt(i).findViewById(R.id.item_name_tv))).getText().toString());
        }
        return names;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1800);
    }

    private static HomeSlideActivity openNews() {
        AppDriver.grantUserPermissions();
        HomeSlideActivity activity = AppDriver.start(HomeSlideActivity.class);
        AppDriver.until("the news columns", () -> tabTitles(activity).size() > 0);
        return activity;
    }

    @Test
    public void managerAddsRemovesReordersAndKeepsColumns() {
        HomeSlideActivity activity = openNews();
        assertEquals(java.util.Arrays.asList("要闻", "图片", "本地", "视频", "热点", "单页", "政务", "活动"), tabTitles(activity));

        activity.findViewById(R.id.column_drop_tb).performClick();
        AppDriver.idle();
        // Opening the manager hides the bottom bar; the back step below checks that it comes back.
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom_ll).getVisibility());
        RecyclerView mine = (RecyclerView) activity.findViewById(R.id.mine_channel_rv);
        RecyclerView more = (RecyclerView) activity.findViewById(R.id.more_rv);
        AppDriver.until("the manager", () -> names(more).size() == 2);

        more.getChildAt(0).performClick();                       // 体育 joins the tabs
        AppDriver.idle();
        // The added column goes to the end, index 8, after the original eight tabs.
        assertEquals("体育", tabTitles(activity).get(8));

        activity.findViewById(R.id.column_edit_tb).performClick();  // edit: 图片 leaves the tabs
        AppDriver.idle();
        layout(mine);
        // Child 1 of the "mine" list is 图片, the second tab, so its delete icon removes it from the
        // tabs.
        mine.getChildAt(1).findViewById(R.id.item_delete_iv).performClick();
        AppDriver.idle();
        assertEquals(java.util.Arrays.asList("要闻", "本地", "视频", "热点", "单页", "政务", "活动", "体育"), tabTitles(activity));

        // After the deletion, child 2 is 视频. The finger moves left in six steps of a quarter item
        // width, relaying out after each so the recycler can swap rows. It is released 1.5 widths
        // left of the start, over 本地, which swaps the two.
        layout(mine);                                            // drag 视频 onto 本地
        View from = mine.getChildAt(2);
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 6; step++) {
            mine.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x - step * from.getWidth() / 4f, y, 0));
            layout(mine);
        }
        mine.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - 1.5f * from.getWidth(), y, 0));
        AppDriver.idle();
        assertEquals(java.util.Arrays.asList("要闻", "视频", "本地", "热点", "单页", "政务", "活动", "体育"), tabTitles(activity));

        activity.onBackPressed();                                // back closes the manager only
        AppDriver.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_bottom_ll).getVisibility());
        // Back must close only the manager and leave the home activity running.
        assertTrue(!activity.isFinishing());

        // Polling a newly started home screen until its tabs match shows the order was saved, not
        // just held by the first activity.
        AppDriver.until("the saved order", () -> tabTitles(AppDriver.start(HomeSlideActivity.class)).equals(
                java.util.Arrays.asList("要闻", "视频", "本地", "热点", "单页", "政务", "活动", "体育")));
    }
}
