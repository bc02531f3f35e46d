package com.eldero.android;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.splash.SplashActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: boots the app as Android does (its Application, then the launcher activity) against
 * the portal stand-in server, grants what a user allows, lets the splash run out and prints each
 * screen it reaches. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(PortalRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppDriver.grantUserPermissions();
        SplashActivity splash = AppDriver.start(SplashActivity.class);
        TextView title = (TextView) splash.findViewById(R.id.splash_title_tv);
        AppDriver.until("splash answer", () -> title.getText().length() > 0);
        print(splash);
        AppDriver.wait(Duration.ofSeconds(5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + AppDriver.visibleTexts(dialog.getWindow().getDecorView()));
            dialog.dismiss();
        }
        Activity home = AppDriver.follow(splash);
        print(home);
        // the navigation pane, as a user swipes it open
        ((DrawerLayout) home.findViewById(R.id.home_drawer)).openDrawer(GravityCompat.START, false);
        AppDriver.idle();
        System.out.println("[navigation pane] " + AppDriver.visibleTexts(home.findViewById(R.id.home_navigation_fl)));
        offline();
    }

    /** Mine's "offline downloads" (opened as Mine does), then its download settings with the packages on offer. */
    private static void offline() {
        Activity mine = AppDriver.start(com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList.class);
        AppDriver.until("packages", () -> new com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao(mine).getAllList().size() > 0);
        print(mine);
        mine.findViewById(R.id.my_offline_add).performClick();
        print(AppDriver.follow(mine));
    }

    private static void print(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + AppDriver.visibleTexts(activity));
    }
}
