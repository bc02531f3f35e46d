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
        articleScreens(home);
    }

    /** Issue 4: an article of the stand-in server, its comments and a picture set (the info lists open them later). */
    private static void articleScreens(Activity home) {
        com.eldero.android.product.base.infolist.model.InfoPage.InfoItem item = new com.eldero.android.product.base.infolist.model.InfoPage.InfoItem();
        item.setInfoId("a101");
        item.setResourceId("r11");
        item.setInfoType("1");
        item.setIscomment(1);
        com.eldero.android.product.base.article.activity.ArticleActivity.start(home, item, "list");
        Activity article = AppDriver.follow(home);
        android.widget.TextView badge = (android.widget.TextView) article.findViewById(R.id.comment_num_txt);
        AppDriver.until("article", () -> badge.getText().length() > 0);
        print(article);
        com.eldero.android.product.base.comment.activity.CommentActivity.start(article, "a101", "r11", "1");
        Activity comments = AppDriver.follow(article);
        android.view.View progress = comments.findViewById(R.id.comment_progressbar);
        AppDriver.until("comments", () -> progress.getVisibility() == android.view.View.GONE);
        print(comments);
        item.setInfoId("p201");
        item.setResourceId("r12");
        com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity.startWithInfo(home, item, "list");
        Activity photos = AppDriver.follow(home);
        android.widget.TextView count = (android.widget.TextView) photos.findViewById(R.id.picture_count);
        AppDriver.until("pictures", () -> count.getText().length() > 0);
        print(photos);
    }

    private static void print(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + AppDriver.visibleTexts(activity));
    }
}
