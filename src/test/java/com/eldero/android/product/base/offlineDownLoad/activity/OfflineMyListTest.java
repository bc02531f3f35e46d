/*
 * Exercises the offline download feature end to end against the portal server. OfflineMyList lists
 * downloaded packages, OfflineSetting chooses which of three packages to fetch, and
 * OfflineInfolist, OfflineSingleContent, OfflinePhoto and OfflineWebview show what was stored. The
 * helpers chain together: openMine waits for the three packages, openSettings opens the chooser,
 * startDownloads picks rows, returns the result and answers the mobile-network prompt, and
 * awaitStored waits for each package and for the running flag to drop. Clicks go through pause
 * because quick repeat clicks are dropped.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.control.ImageBrowserBridge;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDbHelper;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineInfoDao;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.OfflineApi;
import com.eldero.portal.PortalServer;
import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(PortalRunner.class)
public class OfflineMyListTest {
    /**
     * Application context used for the DAOs and the Weimenhui shared preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        AppDriver.grantUserPermissions();
        // the app keeps its DB helper, its folders and its download flags in statics: start each test clean
        java.lang.reflect.Field helper = OfflineDownloadDbHelper.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        OfflineMyList.isDownloadRunning = false;
        FileUtils.deleteDir(AppConfig.offlineDir);
    }

    /** Mine's "offline downloads" entry. */
    private OfflineMyList openMine() {
        OfflineMyList mine = AppDriver.start(OfflineMyList.class);
        // The package list comes from the server, so the screen is ready only once the DAO holds
        // all three packages.
        AppDriver.until("package list", () -> new OfflineDownloadDao(app).getAllList().size() == 3);
        return mine;
    }

    private OfflineSetting openSettings(OfflineMyList mine) {
        mine.findViewById(R.id.my_offline_add).performClick();
        // peekNextStartedActivityForResult leaves the for-result intent queued; startDownloads
        // later consumes it with getNextStartedActivityForResult to route the settings result
        // back.
        return AppDriver.start(OfflineSetting.class, shadowOf(mine).peekNextStartedActivityForResult().intent);
    }

    /** xUtils drops a click that comes within 300 ms of the one before: tap at a user's pace. */
    private static void tap(View view) {
        pause();
        view.performClick();
        AppDriver.idle();
    }

    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    private static void tapRow(ListView list, int row) {
        pause();
        // The row's view is built through the adapter because no laid-out child is assumed;
        // position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppDriver.idle();
    }

    /** Chooses the given rows in the settings, goes back and lets the downloads run. */
    private OfflineMyList download(int... rows) {
        OfflineMyList mine = openMine();
        startDownloads(mine, rows);
        awaitStored(rows);
        return mine;
    }

    /** Chooses the given rows in the settings, goes back and answers 继续下载. */
    private void startDownloads(OfflineMyList mine, int... rows) {
        OfflineSetting setting = openSettings(mine);
        ListView list = (ListView) setting.findViewById(R.id.list);
        for (int row : rows) {
            tapRow(list, row);
        }
        tap(setting.findViewById(R.id.top_back_btn));
        // Hands the settings screen's result code and intent back to mine as the answer to the add
        // button's request, the way the platform would on return.
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent,
                shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        AppDriver.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The test device is not on Wi-Fi, so the prompt appears; its negative button is the one
        // that continues.
        assertEquals("当前非WiFi网络，是否继续下载？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private void awaitStored(int... rows) {
        for (int row : rows) {
            // Package ids are the row index plus one: row 0 is "1" and row 1 is "2".
            String id = String.valueOf(row + 1);
            AppDriver.until("package " + id + " stored", () -> new OfflineDownloadDao(app).hasDownload(id));
        }
        // Waits on the static running flag so that the next step never overlaps a download still
        // in progress.
        AppDriver.until("downloads done", () -> !OfflineMyList.isDownloadRunning);
    }

    @Test
    public void settingsListPackagesWithChecksAndBackSavesTheChoice() {
        OfflineSetting setting = openSettings(openMine());
        ListView list = (ListView) setting.findViewById(R.id.list);
        assertTrue(AppDriver.visibleTexts(list).containsAll(List.of("要闻", "体育", "停刊专栏")));
        tapRow(list, 1);
        tap(setting.findViewById(R.id.setting_wifi));
        tap(setting.findViewById(R.id.top_back_btn));
        // Going back returns result code 44, and the one chosen row (1) is saved with resource id
        // "2".
        assertEquals(44, shadowOf(setting).getResultCode());
        assertEquals("2", new OfflineDownloadDao(app).getSelectList().get(0).getResourceId());
        // The Wi-Fi-only switch is kept in the Weimenhui preferences.
        assertTrue(app.getSharedPreferences("Weimenhui", Context.MODE_PRIVATE).getBoolean("issetting_wifi", false));

        // opened again: the chosen package is checked, "all" is on once every row is chosen
        OfflineSetting again = openSettings(AppDriver.start(OfflineMyList.class));
        ListView rows = (ListView) again.findViewById(R.id.list);
        assertEquals("1", ((com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord) rows.getAdapter().getItem(1)).getTitle());
        tapRow(rows, 0);
        tapRow(rows, 2);
        // Row 1 was already chosen, so tapping rows 0 and 2 leaves all three chosen and turns
        // issetting_all on.
        assertTrue(app.getSharedPreferences("Weimenhui", Context.MODE_PRIVATE).getBoolean("issetting_all", false));
    }

    @Test
    public void downloadsUnzipAndParseEachPackageThenClearAll() {
        OfflineMyList mine = download(0, 1);
        ListView list = (ListView) mine.findViewById(R.id.my_offline_info_list);
        // One list row per downloaded package.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppDriver.visibleTexts(list).get(1).startsWith("下载时间："));
        // Package "1" was unzipped and parsed into at least one full page of 15 items.
        assertEquals(15, new OfflineInfoDao(app).queryPage("1", 15, 1).size());
        // Pictures are unpacked under downloadDir, in res1/<package>/info<item>/.
        assertTrue(new File(AppConfig.downloadDir + "res1/1/info101/p1.jpg").isFile());

        // Clearing removes every package, empties the list and shows the no-data layout.
        mine.findViewById(R.id.download_clear).performClick();
        AppDriver.until("cleared", () -> list.getAdapter().getCount() == 0);
        assertFalse(new OfflineDownloadDao(app).hasDownload("1"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.nodata_layout).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void downloadEndsAfterThePhoneIsTurned() throws Exception {
        // the package's download answer is held until the list screen has been recreated
        java.lang.reflect.Field field = PortalServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        PortalServer server = PortalServer.shared();
        Map<String, PortalServer.Route> routes = (Map<String, PortalServer.Route>) field.get(server);
        String path = PortalServer.API + "offlinedownload.do";
        PortalServer.Route answer = routes.get(path);
        CountDownLatch turned = new CountDownLatch(1);
        long before = server.hits(path);
        routes.put(path, request -> {
            try {
                turned.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupted wait is reported as an I/O failure of the request.
                throw new java.io.InterruptedIOException();
            }
            return answer.answer(request);
        });
        try {
            // Built with an ActivityController so that configurationChange can recreate the screen
            // later.
            ActivityController<OfflineMyList> controller = Robolectric.buildActivity(OfflineMyList.class).setup();
            AppDriver.until("package list", () -> new OfflineDownloadDao(app).getAllList().size() == 3);
            OfflineMyList mine = controller.get();
            startDownloads(mine, 0);
            // Rotating only after the request has arrived puts the configuration change in the
            // middle of the download.
            AppDriver.until("download asked", () -> server.hits(path) > before);
            Configuration landscape = new Configuration(app.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(landscape);
            // The recreated screen is a new instance. Only after that is the answer released, and
            // the package must still end up stored.
            assertNotSame(mine, controller.get());
            turned.countDown();
            awaitStored(0);
        } finally {
            // Runs even on failure, so the shared server never keeps a blocked route or a waiting
            // request.
            turned.countDown();
            routes.put(path, answer);
        }
    }

    @Test
    public void packageListPagesByFifteenWithItsPicturesAndMarksReadRows() {
        OfflineMyList mine = download(0);
        ListView rows = (ListView) mine.findViewById(R.id.my_offline_info_list);
        // Opens package "1"'s article list.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        OfflineInfolist infolist = (OfflineInfolist) AppDriver.follow(mine);
        ListView list = (ListView) infolist.findViewById(R.id.offline_list);
        // The first page holds 15 items.
        AppDriver.until("first page", () -> infolist.items.size() == 15);
        android.widget.ImageView picture = (android.widget.ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.infolist_item_image);
        assertNotNull(picture.getDrawable());
        // the footer loads the next page
        View footer = list.getChildAt(list.getChildCount() - 1);
        // Scrolls to the end, then builds the footer view and clicks it; the second page adds 3
        // items, 15 + 3 = 18.
        list.setSelection(list.getCount() - 1);
        AppDriver.idle();
        footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick();
        AppDriver.until("second page", () -> infolist.items.size() == 18);

        // List position 1 is the row whose read state the assertions below check as items.get(0).
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity article = AppDriver.follow(infolist);
        article.findViewById(R.id.content_back).performClick();
        // The article's result is passed back, which must mark the item read both in memory and in
        // the DAO.
        shadowOf(infolist).receiveResult(shadowOf(infolist).getNextStartedActivityForResult().intent,
                shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        assertTrue(infolist.items.get(0).isRead());
        assertTrue(new OfflineInfoDao(app).queryPage("1", 15, 1).get(0).isRead());
    }

    @Test
    public void articleShowsThePackagePageWithSavedFontPicturesAndAttachments() throws Exception {
        // font_pos 0 makes the page start with the title font size; later the third choice
        // switches the body size through doZoom.
        SPUtils.getInstance().put("font_pos", 0);
        OfflineMyList mine = download(0);
        ListView rows = (ListView) mine.findViewById(R.id.my_offline_info_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        OfflineInfolist infolist = (OfflineInfolist) AppDriver.follow(mine);
        AppDriver.until("first page", () -> infolist.items.size() == 15);
        ListView list = (ListView) infolist.findViewById(R.id.offline_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        OfflineSingleContent article = (OfflineSingleContent) AppDriver.follow(infolist);
        WebView web = (WebView) article.findViewById(R.id.content_webview);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // Folder of package "1"'s first article.
        String dir = AppConfig.downloadDir + "res1/1/info101";
        assertTrue(page.data.contains("要闻第1条"));
        assertTrue(page.data.contains("font-size: " + AppConfig.fontSizeTitle + "; padding-right"));
        // A downloaded picture points at its local file, while a remote picture keeps its absolute
        // http address.
        assertTrue(page.data.contains(" src=\"" + dir + "/p1.jpg\""));
        assertTrue(page.data.contains(" src=\"http://client-portal.example/jmportal/files/splash3-0.jpg\""));

        tap(article.findViewById(R.id.font_set));
        android.support.v7.app.AlertDialog fonts = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.idle();
        // Chooses the third font entry (index 2) before confirming.
        assertTrue(fonts.getListView().performItemClick(fonts.getListView().getChildAt(2), 2, 2));
        AppDriver.idle();
        fonts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The default of 1 makes a missing key fail the check.
        assertEquals(2, SPUtils.getInstance().getInt("font_pos", 1));
        assertEquals("javascript:doZoom('" + AppConfig.fontSizeBody + "')", shadowOf(web).getLastLoadedUrl());

        // a picture tapped in the page (the page's script calls methods.getUrl)
        ImageBrowserBridge bridge = (ImageBrowserBridge) shadowOf(web).getJavascriptInterface("methods");
        // Arguments are the page's semicolon-separated picture list, the tapped picture and the
        // captions. p2 is second in the list, so curPos is 1 and the viewer shows 2/2.
        bridge.getUrl("file://" + dir + "/p1.jpg;file://" + dir + "/p2.jpg;", "file://" + dir + "/p2.jpg", "要闻摘要1;要闻第1条");
        Intent photos = shadowOf(article).getNextStartedActivity();
        assertEquals(OfflineMyList.class.getPackage().getName() + ".OfflinePhoto", photos.getComponent().getClassName());
        assertEquals(1, photos.getBundleExtra("bundle").getInt("curPos"));
        photoViewerSwipesWithCaptionAndTapTogglesBars(AppDriver.start(OfflinePhoto.class, photos));
        // dividers before the tapped picture are not counted, on this call or the next
        String line = "file:///android_asset/images/line.png", pics = "file://" + dir + "/p1.jpg;file://" + dir + "/p2.jpg;";
        // Two divider images precede p1, yet p1 still opens at 0; the next call, without dividers,
        // puts p2 at 1 again, so the skipping does not carry over between calls.
        bridge.getUrl(line + ";" + line + ";" + pics, "file://" + dir + "/p1.jpg", "要闻摘要1;要闻第1条");
        assertEquals(0, shadowOf(article).getNextStartedActivity().getBundleExtra("bundle").getInt("curPos"));
        bridge.getUrl(pics, "file://" + dir + "/p2.jpg", "要闻摘要1;要闻第1条");
        assertEquals(1, shadowOf(article).getNextStartedActivity().getBundleExtra("bundle").getInt("curPos"));

        // the attachment link, resolved against the page's base
        String href = page.baseUrl + "report.pdf";
        assertTrue(new File(href.replace("file://", "")).isFile());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
        Intent open = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(new File(open.getData().getPath()).isFile());

        // an article of the package without body text opens
        java.nio.file.Files.write(new File(dir.replace("info101", "info102"), "json.txt").toPath(), "{\"titleid\": \"102\", \"titletext\": \"要闻第2条\"}".getBytes("UTF-8"));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertFalse(AppDriver.follow(infolist).isFinishing());
    }

    private static void photoViewerSwipesWithCaptionAndTapTogglesBars(OfflinePhoto viewer) {
        android.widget.TextView count = (android.widget.TextView) viewer.findViewById(R.id.picture_count);
        // Opened at curPos 1, the counter reads 2/2, and the caption is the second entry of the
        // caption list.
        assertEquals("2/2", count.getText().toString());
        assertEquals("要闻第1条", ((android.widget.TextView) viewer.findViewById(R.id.picture_title)).getText().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.picture_viewPager);
        // Without smooth scrolling the page change is immediate, and the counter follows at once
        // to 1/2.
        pager.setCurrentItem(0, false);
        assertEquals("1/2", count.getText().toString());
        android.widget.ImageView photo = (android.widget.ImageView) pager.getChildAt(0);
        AppDriver.until("picture shown", () -> photo.getDrawable() != null);
        long now = android.os.SystemClock.uptimeMillis();
        // A single tap at the picture's centre, down and up 50 ms apart. After a 500 ms wait, the
        // bottom bar must be hidden.
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        AppDriver.wait(java.time.Duration.ofMillis(500));
        assertEquals(android.view.View.GONE, viewer.findViewById(R.id.picture_bottom).getVisibility());
    }

    @Test
    public void changedPackageShowsUpdate() throws Exception {
        download(0, 1);
        // Publishes a new version of package "2" on the server; the finally block withdraws it so
        // later tests see the original list.
        OfflineApi.publish("2", "202", 1800000000000L);
        try {
            OfflineMyList mine = AppDriver.start(OfflineMyList.class);
            ListView list = (ListView) mine.findViewById(R.id.my_offline_info_list);
            AppDriver.until("update check", () -> mine.findViewById(R.id.updatedownload).getVisibility() == View.VISIBLE);
            // Only the changed package's row (1) shows the 更新 badge; row 0's badge is hidden.
            assertEquals("更新", ((android.widget.TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.infolist_item_img)).getText().toString());
            assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.infolist_item_img).getVisibility());
        } finally {
            OfflineApi.withdraw("2", "202");
        }
    }

    @Test
    public void failedDownloadAndWifiOnlyAreHonoured() throws Exception {
        // the closed column has no package to serve: not stored as downloaded
        OfflineMyList mine = openMine();
        OfflineSetting setting = openSettings(mine);
        // Row 2 is the closed column, which has no package. Its download fails with the bad_net
        // toast and is not stored as "3".
        tapRow((ListView) setting.findViewById(R.id.list), 2);
        tap(setting.findViewById(R.id.top_back_btn));
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, 44, new Intent());
        AppDriver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.until("bad net", () -> app.getString(R.string.bad_net).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new OfflineDownloadDao(app).hasDownload("3"));

        // Wi-Fi only on a mobile network: nothing is fetched, and the failed download's timer is let go
        long timers = timerThreads();
        long before = PortalServer.shared().hits("/jmportal/interfaces/offlinedownload.do");
        app.getSharedPreferences("Weimenhui", Context.MODE_PRIVATE).edit().putBoolean("issetting_wifi", true).commit();
        ShadowAlertDialog.reset();
        // With Wi-Fi only set on a mobile network, the settings result gives just a toast: no
        // prompt is shown and the server sees no request.
        shadowOf(mine).receiveResult(new Intent(mine, OfflineSetting.class), 44, new Intent());
        AppDriver.idle();
        assertEquals("当前非WiFi网络,请设置！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before, PortalServer.shared().hits("/jmportal/interfaces/offlinedownload.do"));
        AppDriver.until("one download timer", () -> timerThreads() <= timers);
    }

    private static long timerThreads() {
        // java.util.Timer names its threads Timer-N by default, so this counts live timer threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    @Test
    public void webPageGetsTheLocationOnlyWhenTheUserAllows() {
        // Opens the interactive page with its title and address extras.
        Intent intent = new Intent(app, OfflineWebview.class).putExtra("title", "互动").putExtra("hudongurl", PortalServer.HOST + "/jmportal/pages/a101.html");
        WebView web = (WebView) AppDriver.start(OfflineWebview.class, intent).findViewById(R.id.content_webview);
        List<Boolean> answers = new java.util.ArrayList<>();
        android.webkit.GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        // The prompt shows a dialog without calling back. The negative button must answer false;
        // on a second prompt the positive button must answer true, in that order.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(PortalServer.HOST, callback);
        assertTrue(answers.isEmpty());
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(PortalServer.HOST, callback);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(List.of(false, true), answers);
    }
}
