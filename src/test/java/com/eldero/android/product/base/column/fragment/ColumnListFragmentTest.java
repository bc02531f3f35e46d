/*
 * Drives the home screen through its category tabs and checks that tapping a category row opens
 * the right next screen. Helpers lay out a fragment container at a fixed 1080 by 1800 size so its
 * visible texts can be read. They also find the first visible RecyclerView under it and click the
 * child whose texts contain a label. Each test starts the home screen on one tab with homeOnTab,
 * then waits for the expected labels before clicking, because the lists fill only after loading.
 */
package com.eldero.android.product.base.column.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

@RunWith(PortalRunner.class)
public class ColumnListFragmentTest {

    /**
     * Measures and lays out the container with exact 1080 by 1800 specs before reading its texts,
     * so every view has real bounds and the recycler has laid-out rows to report.
     */
    private static List<String> texts(Activity activity, int fragmentContainer) {
        View part = activity.findViewById(fragmentContainer);
        part.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        part.layout(0, 0, 1080, 1800);
        return AppDriver.visibleTexts(part);
    }

    /**
     * Only the rows the recycler currently holds as children are searched, so the label must be on
     * a laid-out row. When no row has it, an AssertionError names the missing item.
     */
    private static void click(Activity activity, int container, String text) {
        View part = activity.findViewById(container);
        RecyclerView rv = findRecycler(part);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppDriver.visibleTexts(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Depth-first search. A RecyclerView counts only when it is VISIBLE, and a ViewGroup is
     * descended only when it is shown, so hidden branches are skipped. Returns null when no
     * recycler qualifies.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView && v.getVisibility() == View.VISIBLE) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup && v.isShown()) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    private static HomeSlideActivity homeOnTab(int tab) {
        AppDriver.grantUserPermissions();
        HomeSlideActivity activity = AppDriver.start(HomeSlideActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
        // Waits for all five channel tabs before selecting, since getTabAt returns null for an
        // index that has not been added yet.
        AppDriver.until("channel tabs", () -> tabs.getTabCount() == 5);
        tabs.getTabAt(tab).select();
        AppDriver.idle();
        return activity;
    }

    @Test
    public void categoryListOpensSecondLevelAndItsColumn() {
        HomeSlideActivity activity = homeOnTab(2);
        AppDriver.until("the categories", () -> texts(activity, R.id.product_home_fl).containsAll(Arrays.asList("二级分类", "通知公告", "办事指南")));
        click(activity, R.id.product_home_fl, "二级分类");
        Activity level = AppDriver.follow(activity);
        assertTrue(level instanceof ColumnMultiActivity);
        // The second level must list exactly these two entries in this order, not merely contain
        // them.
        AppDriver.until("the second level", () -> texts(level, R.id.wrap_fl).equals(Arrays.asList("教育", "医疗")));
        assertTrue(AppDriver.visibleTexts(level).contains("二级分类"));
        click(level, R.id.wrap_fl, "医疗");
        Activity wrap = AppDriver.follow(level);
        assertTrue(wrap instanceof WrapFragmentActivity);
        assertTrue(AppDriver.visibleTexts(wrap).contains("医疗"));
    }

    @Test
    public void categoryGridOpensItsColumnInTheWrapScreen() {
        HomeSlideActivity activity = homeOnTab(3);
        AppDriver.until("the grid", () -> texts(activity, R.id.product_home_fl).containsAll(Arrays.asList("民生", "文化", "旅游")));
        click(activity, R.id.product_home_fl, "文化");
        Activity wrap = AppDriver.follow(activity);
        AppDriver.until("the culture list", () -> texts(wrap, R.id.wrap_fl).contains("非遗"));
        // The wrap screen's first visible text is expected to be the tapped column's title.
        assertEquals("文化", AppDriver.visibleTexts(wrap).get(0));
    }
}
