/*
 * Boots the app under Robolectric through PortalRunner and walks a user's path across its screens,
 * printing the visible texts of each screen it reaches. After the splash and any dialog, it
 * follows to home and opens both drawer panes. It then visits the web containers, login, offline
 * downloads, the article screens, an info list with favourites, settings and feedback, the home
 * channels with search, and finally subscriptions after a login. Most steps wait with
 * AppDriver.until on a view condition, so the text is printed after the screen's data has arrived.
 * The steps share the app state the splash leaves behind, such as the stored login type.
 */
package com.eldero.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.splash.SplashActivity;
import com.eldero.android.product.base.user.activity.UserCommonLogin;
import com.eldero.android.product.base.user.activity.UserGroupLogin;
import com.eldero.android.product.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.base.user.activity.UserSocialLogin;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.fenghj.android.utilslibrary.SPUtils;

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
        // Runs before any activity starts, so the splash already sees the permissions as granted.
        AppDriver.grantUserPermissions();
        SplashActivity splash = AppDriver.start(SplashActivity.class);
        TextView title = (TextView) splash.findViewById(R.id.splash_title_tv);
        // A filled splash title is taken as the sign that the splash answer arrived.
        AppDriver.until("splash answer", () -> title.getText().length() > 0);
        print(splash);
        // After five seconds, any dialog still showing is printed and dismissed before the walk
        // moves on.
        AppDriver.wait(Duration.ofSeconds(5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + AppDriver.visibleTexts(dialog.getWindow().getDecorView()));
            dialog.dismiss();
        }
        // follow takes the next activity started from the given one, here the home screen after
        // the splash.
        Activity home = AppDriver.follow(splash);
        print(home);
        // the navigation pane, as a user swipes it open
        ((DrawerLayout) home.findViewById(R.id.home_drawer)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, and idle lets the pane lay out before its texts are
        // read.
        AppDriver.idle();
        System.out.println("[navigation pane] " + AppDriver.visibleTexts(home.findViewById(R.id.home_navigation_fl)));
        ((DrawerLayout) home.findViewById(R.id.home_drawer)).closeDrawers();
        ((DrawerLayout) home.findViewById(R.id.home_drawer)).openDrawer(GravityCompat.END, false);
        AppDriver.idle();
        System.out.println("[user pane] " + AppDriver.visibleTexts(home.findViewById(R.id.home_mine_fl)));
        ((DrawerLayout) home.findViewById(R.id.home_drawer)).closeDrawers();
        // These steps run in order on the same app state; subscriptions comes last and leaves a
        // user logged in.
        webContainers(home);
        openLogin(home);
        offline();
        articleScreens(home);
        infoList();
        settingsAndFeedback();
        homeCentre(home);
        subscriptions(home);
    }

    /** Mine's settings and its feedback screen with the past feedback. */
    private static void settingsAndFeedback() {
        print(AppDriver.start(com.eldero.android.product.application.activity.SettingActivity.class));
        Activity feedback = AppDriver.start(com.eldero.android.product.application.activity.OpinionActivity.class);
        android.widget.ListView list = (android.widget.ListView) feedback.findViewById(R.id.infolist);
        // More than two rows counts as the past feedback having loaded.
        AppDriver.until("past feedback", () -> list.getCount() > 2);
        print(feedback);
    }

    /** Mine's subscriptions (login required: the seeded e-mail reader signs in, as the splash set e-mail login), the catalogue its "+" opens. */
    private static void subscriptions(Activity home) {
        // A one-slot array lets the anonymous callback report back: null means no answer yet, "ok"
        // means success, and anything else is the error text.
        String[] done = new String[1];
        new com.eldero.android.product.base.user.mvp.UserRepository().login("reader@example.com", "abc123", "0",
                new com.eldero.android.product.base.user.mvp.UserContract.UserActionCallback() {
                    public void onUserLoaded(com.eldero.android.product.base.user.mvp.UserInfo user) {
                        done[0] = "ok";
                    }

                    public void onError(String error) {
                        done[0] = error;
                    }
                });
        AppDriver.until("login", () -> done[0] != null);
        // The login id is read from the repository's saved user after the login finished.
        String loginid = new com.eldero.android.product.base.user.mvp.UserRepository().getSavedUser().getLoginid();
        com.eldero.android.product.base.subscribe.activity.SubscribeListActivity.start(home, loginid);
        Activity catalogue = AppDriver.follow(home);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) catalogue.findViewById(R.id.subscribe_info_listview);
        // Counts the RecyclerView's children, so the wait ends once at least one catalogue row is
        // laid out.
        AppDriver.until("catalogue", () -> list.getChildCount() > 0);
        print(catalogue);
        home.startActivity(new Intent(home, com.eldero.android.product.base.message.activity.MessageActivity.class));
        Activity messages = AppDriver.follow(home);
        android.widget.ListView pushed = (android.widget.ListView) messages.findViewById(R.id.infolist);
        AppDriver.until("messages", () -> pushed.getCount() > 2);
        print(messages);
    }

    /** The JS-SDK containers: the web container and the statistics container (opened with the same extras). */
    private static void webContainers(Activity from) {
        com.eldero.android.jssdklib.intent.WebviewActivity.start(from,
                "http://client-portal.example/jmportal/pages/splash-topic.html", "Topic", "0", "0");
        Activity web = AppDriver.follow(from);
        print(web);
        // The Robolectric shadow's getLastLoadedUrl shows which URL the container actually loaded.
        System.out.println("[web page] " + org.robolectric.Shadows.shadowOf((android.webkit.WebView)
                web.findViewById(com.eldero.android.jssdklib.R.id.cordova_webview)).getLastLoadedUrl());
        // The statistics container is started with an explicit intent carrying URL and TITLE
        // extras instead of a start helper.
        android.content.Intent intent = new android.content.Intent(from,
                com.eldero.android.jssdklib.intent.WebviewCountActivity.class)
                .putExtra("URL", "http://client-portal.example/jmportal/pages/activity.html").putExtra("TITLE", "Activity");
        Activity counted = AppDriver.start(com.eldero.android.jssdklib.intent.WebviewCountActivity.class, intent);
        android.webkit.WebView view = (android.webkit.WebView) counted.findViewById(com.eldero.android.jssdklib.R.id.cordova_webview);
        // The wait labelled remote config ends once the WebView has loaded any URL.
        AppDriver.until("remote config", () -> org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl() != null);
        print(counted);
        System.out.println("[statistics page] " + org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
    }

    /** The login screen, opened as Mine does: by the SP login_type the splash answer stored. */
    private static void openLogin(Activity from) {
        // Falls back to 1, phone login, when nothing is stored; 2 opens common login, 3 social
        // login, and any other value group login.
        String loginType = SPUtils.getInstance().getString("login_type", "1");
        Class<? extends Activity> screen = "2".equals(loginType) ? UserCommonLogin.class
                : "1".equals(loginType) ? UserPhoneLogin.class
                : "3".equals(loginType) ? UserSocialLogin.class : UserGroupLogin.class;
        System.out.println("[login_type " + loginType + "]");
        print(AppDriver.start(screen, new Intent(from, screen)));
    }

    /** Mine's "offline downloads" (opened as Mine does), then its download settings with the packages on offer. */
    private static void offline() {
        Activity mine = AppDriver.start(com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList.class);
        // Polls the offline download table until it holds at least one row.
        AppDriver.until("packages", () -> new com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao(mine).getAllList().size() > 0);
        print(mine);
        // The add button opens the download settings, which is the activity followed next.
        mine.findViewById(R.id.my_offline_add).performClick();
        print(AppDriver.follow(mine));
    }

    /** An article of the stand-in server, its comments and a picture set. */
    private static void articleScreens(Activity home) {
        // One item is reused: first as article a101 in r11 with comments enabled, then pointed at
        // p201 in r12 for the picture set. Its infotype stays 1 throughout.
        com.eldero.android.product.base.infolist.model.InfoPage.InfoItem item = new com.eldero.android.product.base.infolist.model.InfoPage.InfoItem();
        item.setInfoId("a101");
        item.setResourceId("r11");
        item.setInfoType("1");
        item.setIscomment(1);
        com.eldero.android.product.base.article.activity.ArticleActivity.start(home, item, "list");
        Activity article = AppDriver.follow(home);
        android.widget.TextView badge = (android.widget.TextView) article.findViewById(R.id.comment_num_txt);
        // The comment count badge gets text once the article detail has loaded.
        AppDriver.until("article", () -> badge.getText().length() > 0);
        print(article);
        com.eldero.android.product.base.comment.activity.CommentActivity.start(article, "a101", "r11", "1");
        Activity comments = AppDriver.follow(article);
        android.view.View progress = comments.findViewById(R.id.comment_progressbar);
        // The comment screen counts as loaded once its progress bar is gone.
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

    /** The home channels, each channel's screen, the "more" channels, the news columns and their manager. */
    private static void homeCentre(Activity home) {
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) home.findViewById(R.id.home_tablayout);
        AppDriver.until("home channels", () -> tabs.getTabCount() > 0);
        // Every tab but the last is a channel. The last tab opens the more-channels dialog, which
        // is handled after the loop.
        for (int i = 0; i < tabs.getTabCount() - 1; i++) {
            tabs.getTabAt(i).select();
            // Each channel gets one second to load before the centre pane is printed.
            AppDriver.wait(Duration.ofSeconds(1));
            System.out.println("[home channel " + i + "] " + AppDriver.visibleTexts(home.findViewById(R.id.home_center_fl)));
        }
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        AppDriver.idle();
        Dialog more = ShadowDialog.getLatestDialog();
        System.out.println("[more channels] " + AppDriver.visibleTexts(more.getWindow().getDecorView()));
        more.dismiss();
        tabs.getTabAt(0).select();
        AppDriver.idle();
        home.findViewById(R.id.column_drop_tb).performClick();
        AppDriver.wait(Duration.ofSeconds(1));
        System.out.println("[column manager] " + AppDriver.visibleTexts(home.findViewById(R.id.column_add_fl)));
        // Back goes through HomeSlideActivity, which lets the column fragment close its drop-down
        // before the activity itself handles back.
        home.onBackPressed();
        AppDriver.idle();
        home.startActivity(new Intent(home, com.eldero.android.product.base.search.activity.SearchInfoActivity.class));
        Activity search = AppDriver.follow(home);
        print(search);
        ((android.widget.EditText) search.findViewById(R.id.search_et)).setText("公园");
        search.findViewById(R.id.search_btn).performClick();
        // The result frame becomes visible on the first search result message, even an empty one.
        AppDriver.until("search results", () -> search.findViewById(R.id.search_result_fl).getVisibility() == android.view.View.VISIBLE);
        print(search);
    }

    /**
     * Prints the activity's simple class name followed by its visible texts.
     */
    private static void print(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + AppDriver.visibleTexts(activity));
    }

    /** An info list with banners (the column screens create it with a resource id of the portal), then the favourites. */
    private void infoList() {
        // A bare FragmentActivity hosts the list, so the fragment runs without any app screen
        // around it.
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // The arguments are resource r101, banner r100 and issearch 0, the same order
        // ColumnFragmentFactory uses for the banner list. commitNow adds the fragment
        // synchronously.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                com.eldero.android.product.base.infolist.InfoListFragment.newInstance("r101", "r100", 0)).commitNow();
        android.widget.ListView list = (android.widget.ListView) host.findViewById(R.id.infolist);
        // More than three rows counts as loaded; one more second then passes before printing.
        AppDriver.until("info list", () -> list.getAdapter().getCount() > 3);
        AppDriver.wait(Duration.ofSeconds(1));
        System.out.println("[info list r101] " + AppDriver.visibleTexts(host));
        // The favourites screen shows whatever FavoriteModel has stored at this point, possibly
        // nothing.
        print(AppDriver.start(com.eldero.android.product.base.favorite.activity.FavoriteActivity.class));
    }
}
