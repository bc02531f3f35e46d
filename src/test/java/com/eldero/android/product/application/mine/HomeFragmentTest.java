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
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(PortalRunner.class)
public class HomeFragmentTest {

    private static HomeFragment home(HomeSlideActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_center_fl);
    }

    @Test
    public void showsChannelTabsKeepsEachChannelAndOpensMore() {
        AppDriver.grantUserPermissions();
        HomeSlideActivity activity = AppDriver.start(HomeSlideActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
        AppDriver.until("channel tabs", () -> tabs.getTabCount() == 5);
        assertTrue(AppDriver.visibleTexts(activity.findViewById(R.id.home_bottom_ll)).containsAll(
                java.util.Arrays.asList("新闻", "服务", "分类", "宫格", "更多")));
        Fragment news = home(activity).getChildFragmentManager().findFragmentByTag("1");
        assertNotNull(news);

        tabs.getTabAt(1).select();
        AppDriver.idle();
        Fragment service = home(activity).getChildFragmentManager().findFragmentByTag("2");
        assertTrue(service.isVisible() && news.isHidden());
        tabs.getTabAt(0).select();
        AppDriver.idle();
        assertSame(news, home(activity).getChildFragmentManager().findFragmentByTag("1"));
        assertTrue(news.isVisible() && service.isHidden());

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
        org.xutils.x.getDb(com.eldero.android.product.application.MyApplication.daoConfig)
                .delete(com.eldero.android.product.base.indexFrame.mvp.entity.Channel.class);   // a fresh install
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "1");           // the network is down
            HomeSlideActivity activity = AppDriver.start(HomeSlideActivity.class);
            View reload = activity.findViewById(R.id.home_reload_tv);
            AppDriver.until("the reload offer", () -> reload.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.home_progressbar).getVisibility());

            System.setProperty("http.proxyPort", port);          // back online: the user reloads
            reload.performClick();
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
            AppDriver.until("channel tabs", () -> tabs.getTabCount() == 5);
            assertEquals(View.GONE, reload.getVisibility());

            System.setProperty("http.proxyPort", "1");           // offline again: the saved channels show
            HomeSlideActivity again = AppDriver.start(HomeSlideActivity.class);
            assertEquals(5, ((TabLayout) again.findViewById(R.id.home_tablayout)).getTabCount());
            AppDriver.wait(java.time.Duration.ofSeconds(1));
            assertEquals(View.GONE, again.findViewById(R.id.home_reload_tv).getVisibility());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
