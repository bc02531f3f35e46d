/*
 * Robolectric tests of the home screen, where HomeSlideActivity hosts a HomeFragment in
 * home_center_fl. They cover the channel tabs in a TabLayout, one child fragment per channel found
 * by tag, and the "more" dialog. They also cover recovery after a failed network load, a saved
 * local channel list being replaced by the network's, and column management after recreation. A
 * dead network is simulated by setting the system property http.proxyPort to 1. The earlier value
 * is restored in finally, so later tests keep their proxy.
 */
package com.eldero.android.product.application.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.product.base.indexFrame.mvp.entity.Channel;
import com.eldero.android.product.base.light.fragment.LightFragment;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.List;

@RunWith(PortalRunner.class)
public class HomeFragmentTest {

    /**
     * Looks the fragment up again on every call instead of caching it, because a recreated or
     * restarted activity holds a new instance.
     */
    private static HomeFragment home(HomeSlideActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_center_fl);
    }

    @Test
    public void showsChannelTabsKeepsEachChannelAndOpensMore() {
        AppDriver.grantUserPermissions();
        HomeSlideActivity activity = AppDriver.start(HomeSlideActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
        // Five tabs is how many channels this data yields; the bottom bar must then show all five
        // labels.
        AppDriver.until("channel tabs", () -> tabs.getTabCount() == 5);
        assertTrue(AppDriver.visibleTexts(activity.findViewById(R.id.home_bottom_ll)).containsAll(
                java.util.Arrays.asList("新闻", "服务", "分类", "宫格", "更多")));
        // Channel fragments are tagged by position starting at "1", so tab 0 maps to tag "1" and
        // tab 1 to tag "2".
        Fragment news = home(activity).getChildFragmentManager().findFragmentByTag("1");
        assertNotNull(news);

        tabs.getTabAt(1).select();
        AppDriver.idle();
        Fragment service = home(activity).getChildFragmentManager().findFragmentByTag("2");
        // Selecting tab 1 must show the service fragment and merely hide the news one, not remove
        // it.
        assertTrue(service.isVisible() && news.isHidden());
        tabs.getTabAt(0).select();
        AppDriver.idle();
        // assertSame proves that going back to tab 0 reuses the same fragment object instead of
        // creating a new one.
        assertSame(news, home(activity).getChildFragmentManager().findFragmentByTag("1"));
        assertTrue(news.isVisible() && service.isHidden());

        // Index 4 is the last of the five tabs; it opens a dialog rather than a page. Its grid
        // must hold two entries, and item 1 opens a WrapFragmentActivity showing the topic list.
        tabs.getTabAt(4).select();
        AppDriver.idle();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Activity wrap = AppDriver.follow(activity);
        assertTrue(wrap instanceof WrapFragmentActivity);
        AppDriver.until("the topic list", () -> AppDriver.visibleTexts(wrap).contains("两会专题"));
        assertTrue(AppDriver.visibleTexts(wrap).contains("专题"));
    }

    @Test
    public void reloadsAfterANetworkErrorAndShowsTheLocalCopyOffline() throws Exception {
        AppDriver.grantUserPermissions();
        // Deleting every saved Channel row leaves no local copy, so the failed load has nothing to
        // fall back on and must offer a reload.
        org.xutils.x.getDb(com.eldero.android.product.application.MyApplication.daoConfig)
                .delete(com.eldero.android.product.base.indexFrame.mvp.entity.Channel.class);   // a fresh install
        // The current port is kept so that finally can put it back even if an assertion fails
        // midway.
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "1");           // the network is down
            HomeSlideActivity activity = AppDriver.start(HomeSlideActivity.class);
            View reload = activity.findViewById(R.id.home_reload_tv);
            AppDriver.until("the reload offer", () -> reload.getVisibility() == View.VISIBLE);
            // Once the reload offer is up, the progress bar must already be gone.
            assertEquals(View.GONE, activity.findViewById(R.id.home_progressbar).getVisibility());

            System.setProperty("http.proxyPort", port);          // back online: the user reloads
            // The reload runs with the real port again; the five tabs must appear and the reload
            // offer must hide.
            reload.performClick();
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
            AppDriver.until("channel tabs", () -> tabs.getTabCount() == 5);
            assertEquals(View.GONE, reload.getVisibility());

            System.setProperty("http.proxyPort", "1");           // offline again: the saved channels show
            // A second activity is started with port 1 set again. It must show five tabs at once,
            // from the channels saved by the successful reload. After a one-second wait, its
            // reload offer must still be hidden.
            HomeSlideActivity again = AppDriver.start(HomeSlideActivity.class);
            assertEquals(5, ((TabLayout) again.findViewById(R.id.home_tablayout)).getTabCount());
            AppDriver.wait(java.time.Duration.ofSeconds(1));
            assertEquals(View.GONE, again.findViewById(R.id.home_reload_tv).getVisibility());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void channelsFromTheNetworkReplaceEveryTabOfTheLocalCopy() throws Exception {
        AppDriver.grantUserPermissions();
        HomeSlideActivity first = AppDriver.start(HomeSlideActivity.class);
        AppDriver.until("channel tabs", () -> ((TabLayout) first.findViewById(R.id.home_tablayout)).getTabCount() == 5);
        DbManager db = x.getDb(MyApplication.daoConfig);
        // Sorted by orderid, indexes 1 and 2 are the second and third channels; giving them
        // orderid 2 and 1 swaps their places in the saved copy.
        List<Channel> saved = db.selector(Channel.class).orderBy("orderid").findAll();
        saved.get(1).setOrderid(2);              // the copy an earlier version kept: 分类 second, 服务 third
        saved.get(2).setOrderid(1);
        // Only the orderid column is written back to the database.
        db.update(saved, "orderid");
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "1");           // offline: the kept copy shows
            HomeSlideActivity activity = AppDriver.start(HomeSlideActivity.class);
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
            // While offline, the reordered saved copy puts 分类 on the tab at index 1.
            assertTrue(AppDriver.visibleTexts(tabs.getTabAt(1).getCustomView()).contains("分类"));
            tabs.getTabAt(1).select();
            AppDriver.idle();

            System.setProperty("http.proxyPort", port);          // online: the home loads its channels again
            // initData is called directly on the live fragment, so the load repeats without
            // restarting the activity. The tab at index 1 must then switch to the network's 服务,
            // and its page must be a visible LightFragment.
            home(activity).initData();
            AppDriver.until("the network's channels",
                    () -> AppDriver.visibleTexts(tabs.getTabAt(1).getCustomView()).contains("服务"));
            tabs.getTabAt(1).select();
            AppDriver.idle();
            Fragment second = home(activity).getChildFragmentManager().findFragmentByTag("2");
            assertTrue(second instanceof LightFragment && second.isVisible());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aRecreatedHomeOpensAndClosesColumnManagement() {
        AppDriver.grantUserPermissions();
        // The controller is kept so that this same activity can be recreated afterwards.
        ActivityController<HomeSlideActivity> controller = Robolectric.buildActivity(HomeSlideActivity.class).setup();
        AppDriver.until("channel tabs", () -> ((TabLayout) controller.get().findViewById(R.id.home_tablayout)).getTabCount() == 5);
        HomeSlideActivity activity = controller.recreate().get();     // e.g. the phone is turned
        // findViewById returns null until the recreated activity has built its news columns, so
        // the wait is on a non-null view.
        AppDriver.until("the news columns", () -> activity.findViewById(R.id.column_drop_tb) != null);
        activity.findViewById(R.id.column_drop_tb).performClick();
        AppDriver.idle();
        // The first click on column_drop_tb hides the bottom bar, and the second click brings it
        // back.
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom_ll).getVisibility());
        activity.findViewById(R.id.column_drop_tb).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_bottom_ll).getVisibility());
    }
}
