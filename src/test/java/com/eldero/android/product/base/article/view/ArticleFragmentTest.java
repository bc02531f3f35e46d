/*
 * Robolectric tests of the article screen: content in the HTML template, the comment badge, the
 * top-bar layout, video articles, font size, favourites, link handling inside the page, sharing,
 * and the rules for push, missing articles and comments. An article is opened the way the app does
 * it. ArticleActivity.start is called on the application, and the queued intent is taken from the
 * application's shadow. The activity is started from that intent, and started() then waits until
 * the WebView is in webview_linearlayout and has been given data. Tests that switch
 * AppConfig.shareEnabled restore it in finally.
 */
package com.eldero.android.product.base.article.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.comment.activity.CommentActivity;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import cn.jzvd.JZVideoPlayerStandard;

@RunWith(PortalRunner.class)
public class ArticleFragmentTest {
    /**
     * The Robolectric application. It is the context that starts articles, and its shadow queues
     * their intents.
     */
    private Application app;

    @Before
    public void setUp() {
        AppDriver.grantUserPermissions();
        app = RuntimeEnvironment.getApplication();
    }

    /** An item of an info list as the stand-in server lists it. */
    static InfoItem item(String id, String resourceId, String title, String type) {
        // Every item allows comments (iscomment 1); id, resource id, title and info type come from
        // the caller.
        InfoItem item = new InfoItem();
        item.setInfoId(id);
        item.setResourceId(resourceId);
        item.setInfotitle(title);
        item.setInfoType(type);
        item.setIscomment(1);
        return item;
    }

    private ArticleActivity open(InfoItem item, String from) {
        ArticleActivity.start(app, item, from);
        return started();
    }

    private ArticleActivity started() {
        // Takes the intent that ArticleActivity.start queued on the application. Any other start
        // in between would be taken instead.
        Intent next = shadowOf(app).getNextStartedActivity();
        ArticleActivity activity = AppDriver.start(ArticleActivity.class, next);
        AppDriver.until("article content", () -> page(activity) != null
                && shadowOf(page(activity)).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    static WebView page(Activity activity) {
        LinearLayout box = (LinearLayout) activity.findViewById(R.id.webview_linearlayout);
        // The container stays empty until the WebView is added, so this returns null until then;
        // started() waits on that.
        return box.getChildCount() == 0 ? null : (WebView) box.getChildAt(0);
    }

    private static void click(Activity activity, int id) {
        AppDriver.wait(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        AppDriver.idle();
    }

    @Test
    public void articleShowsContentInTemplateWithCommentBadgeAndGoesBack() {
        ArticleActivity activity = open(item("a101", "r11", "城市新建三座公园", "1"), "list");
        // The HTML handed to loadDataWithBaseURL must hold the title, body text and byline.
        String html = shadowOf(page(activity)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("城市新建三座公园"));
        assertTrue(html.contains("今年全市新建三座城市公园"));
        // The byline is this item's formatted publish time, then two &nbsp, then the source name.
        assertTrue(html.contains(TimeUtils.formatTime(1714521600000L) + "&nbsp&nbsp新闻门户"));
        TextView badge = (TextView) activity.findViewById(R.id.comment_num_txt);
        AppDriver.until("comment badge", () -> badge.getVisibility() == View.VISIBLE);
        // The badge must show 12, the comment count given for a101.
        assertEquals("12", badge.getText().toString());

        click(activity, R.id.content_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheCommentCountShownEveryTopBarButtonLiesInsideTheWindow() {
        boolean shown = AppConfig.shareEnabled;
        AppConfig.shareEnabled = true;
        try {
            ArticleActivity activity = open(item("a101", "r11", "城市新建三座公园", "1"), "list");
            View badge = activity.findViewById(R.id.comment_num_txt);
            AppDriver.until("comment badge", () -> badge.getVisibility() == View.VISIBLE);
            View root = activity.getWindow().getDecorView();
            AppDriver.idle();
            // For each of the four buttons, its x in the window plus its width must not exceed the
            // decor view's width. For example, x 1000 with width 96 ends at 1096 and fails on a
            // 1080-wide window.
            for (int id : new int[] {R.id.iscommentr1, R.id.font_set, R.id.content_collect, R.id.content_share}) {
                View button = activity.findViewById(id);
                int[] at = new int[2];
                button.getLocationInWindow(at);
                assertTrue(activity.getResources().getResourceEntryName(id) + " ends at " + (at[0] + button.getWidth()),
                        at[0] + button.getWidth() <= root.getWidth());
            }
        } finally {
            AppConfig.shareEnabled = shown;
        }
    }

    @Test
    public void videoArticleShowsPlayerWithCover() throws Exception {
        // This overload also takes the type, video URL and cover URL. The cover is passed with
        // _middle, but the wait is for a request of _source.
        ArticleActivity.start(app, item("a102", "r11", "公园开放日现场视频", "6"), "6",
                PortalServer.HOST + "/jmportal/files/open-day.mp4", PortalServer.HOST + "/jmportal/images/a102-cover_middle.jpg", "list");
        ArticleActivity activity = started();
        JZVideoPlayerStandard player = findPlayer(activity);
        assertNotNull(player);
        assertEquals(View.VISIBLE, player.getVisibility());
        PortalServer portal = PortalServer.shared();
        AppDriver.until("cover image", () -> portal.hits("/jmportal/images/a102-cover_source.jpg") > 0);
    }

    private static JZVideoPlayerStandard findPlayer(Activity activity) {
        LinearLayout box = (LinearLayout) activity.findViewById(R.id.webview_linearlayout);
        // The player sits among the children of the container's grandparent. The loop returns the
        // first JZVideoPlayerStandard there, or null.
        android.view.ViewGroup root = (android.view.ViewGroup) box.getParent().getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof JZVideoPlayerStandard) {
                return (JZVideoPlayerStandard) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void fontSizeIsSavedZoomsThePageAndHoldsForTheNextArticle() {
        ArticleActivity activity = open(item("a101", "r11", "城市新建三座公园", "1"), "list");
        click(activity, R.id.font_set);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the size list stores font_pos 0 and zooms the page with
        // AppConfig.fontSizeHuge.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(0, SPUtils.getInstance().getInt("font_pos", 1));
        // The zoom is a javascript: URL calling doZoom with the title size and body size.
        assertEquals("javascript:doZoom('" + AppConfig.fontSizeTitle + "', '" + AppConfig.fontSizeHuge + "')",
                shadowOf(page(activity)).getLastLoadedUrl());

        ArticleActivity next = open(item("a102", "r11", "公园开放日现场视频", "1"), "list");
        WebView web = page(next);
        // onPageFinished is invoked by hand. The next article must then apply the same zoom from
        // the saved font_pos 0.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals("javascript:doZoom('" + AppConfig.fontSizeTitle + "', '" + AppConfig.fontSizeHuge + "')",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void favouriteToggleToastsAndIsKeptForTheNextVisit() {
        ArticleActivity activity = open(item("a101", "r11", "城市新建三座公园", "1"), "list");
        click(activity, R.id.content_collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The first visit ends here. The favourite must survive into the next visit, where a
        // second click removes it.
        activity.finish();

        ArticleActivity again = open(item("a101", "r11", "城市新建三座公园", "1"), "list");
        click(again, R.id.content_collect);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLinksOpenPicturesAskForAttachmentsAndHandOnOthers() {
        ArticleActivity activity = open(item("a101", "r11", "城市新建三座公园", "1"), "list");
        WebView web = page(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // arg1 lists every picture followed by semicolons, arg2 names the tapped one, and arg3
        // carries caption and title. With img2 tapped among two pictures, the browser gets two
        // URLs and position 1.
        String img1 = PortalServer.HOST + "/jmportal/images/a101-1.jpg", img2 = PortalServer.HOST + "/jmportal/images/a101-2.jpg";
        // what the page's script sends when a picture is tapped
        client.shouldOverrideUrlLoading(web, "js://webview?arg1=" + img1 + ";" + img2 + ";&arg2=" + img2 + "&arg3=市民休闲有了新去处;城市新建三座公园");
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getBundleExtra("PIC").getStringArrayList("PIC_IMGS").size());
        assertEquals(1, photos.getBundleExtra("PIC").getInt("CUR_POSITION"));
        // dividers before the tapped picture are not counted
        String line = "file:///android_asset/images/line.png";
        client.shouldOverrideUrlLoading(web, "js://webview?arg1=" + line + ";" + line + ";" + img1 + ";" + img2 + ";&arg2=" + img1 + "&arg3=;");
        // Two dividers come before img1, yet tapping img1 still gives position 0, not 2.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getBundleExtra("PIC").getInt("CUR_POSITION"));

        String pdf = PortalServer.HOST + "/jmportal/files/park-plan.pdf";
        client.shouldOverrideUrlLoading(web, pdf);
        // A PDF link starts nothing at once; only the dialog's positive button sends ACTION_VIEW
        // for the same URL.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf, view.getDataString());

        client.shouldOverrideUrlLoading(web, "http://www.example.org/parks");
        // An ordinary web link goes straight out as an intent carrying that URL.
        assertEquals("http://www.example.org/parks", shadowOf(activity).getNextStartedActivity().getDataString());
        // a link that no installed app opens leaves the article as it is
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), Robolectric throws when no activity resolves an intent. The
        // client must still report the URL as handled and keep the article open.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        assertFalse(activity.isFinishing());
    }

    /**
     * Native graphics mode gives real bitmap decoding, which the share picture made from the logo
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareHandsOnToTheShareSheetWhereConfigShowsIt() {
        boolean shown = AppConfig.shareEnabled;
        AppConfig.shareEnabled = true;
        try {
            ArticleActivity activity = open(item("a101", "r11", "城市新建三座公园", "1"), "list");
            click(activity, R.id.content_share);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The share sheet is an ACTION_CHOOSER that wraps the send intent in EXTRA_INTENT.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("城市新建三座公园"));
            // an article without a cover is shared with the picture decoded from the app's logo
            Uri logo = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("default.png", logo.getLastPathSegment());
        } finally {
            AppConfig.shareEnabled = shown;
        }
    }

    @Test
    public void rulesPushBackGoesHomeMissingArticleShowsServerMessageCommentButtonOpensComments() {
        // An article opened with from "push" must hand back to the class named by
        // AppConfig.homeActivityClassName and finish.
        ArticleActivity pushed = open(item("a101", "r11", "城市新建三座公园", "1"), "push");
        click(pushed, R.id.content_comment);
        Intent comments = shadowOf(pushed).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen receives the info id a101 under TITLE_ID.
        assertEquals("a101", comments.getStringExtra("TITLE_ID"));
        pushed.onBackPressed();
        AppDriver.idle();
        assertEquals(AppConfig.homeActivityClassName, shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pushed.isFinishing());

        // Id a999 is not among PortalServer's articles. The screen must show nodata_tv and toast
        // the server's message.
        ArticleActivity.start(app, item("a999", "r11", "不存在", "1"), "list");
        ArticleActivity missing = AppDriver.start(ArticleActivity.class, shadowOf(app).getNextStartedActivity());
        View empty = missing.findViewById(R.id.nodata_tv);
        AppDriver.until("error shown", () -> empty.getVisibility() == View.VISIBLE);
        AppDriver.idle();
        assertEquals("该信息不存在或已删除", ShadowToast.getTextOfLatestToast());
    }
}
