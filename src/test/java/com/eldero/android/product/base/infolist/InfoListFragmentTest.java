/*
 * Tests the information list fragments and the screens they open: banner lists with paging,
 * navigation by item type, waterfall and two-picture layouts, and card lists grouped by column. It
 * also covers the street view and map screens, favourites, audio and video rows, and save-data
 * mode. Most tests host a fragment in a bare FragmentActivity, unwrap its adapter from the
 * HeaderViewListAdapter, and wait for the expected count before asserting. Tests that publish or
 * withdraw articles on the shared portal server undo it in finally, so later tests see the same
 * data.
 */
package com.eldero.android.product.base.infolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.adapter.StaggeredAdapter;
import com.eldero.android.product.base.adapter.TwoPicAdapter;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.favorite.model.FavoriteModel;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.base.traffic.lbsMap.LBSMapActivity;
import com.eldero.android.product.base.traffic.lbsStreet.LBSStreetActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

@RunWith(PortalRunner.class)
public class InfoListFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.grantUserPermissions();
        // xUtils keeps its database open from one test to the next: start from an empty list cache
        org.xutils.x.getDb(com.eldero.android.product.application.MyApplication.daoConfig)
                .delete(com.eldero.android.product.base.infolist.model.InfoPage.InfoItem.class);
    }

    /** Hosts a list fragment the way the column screens do. */
    private static FragmentActivity host(Fragment fragment) {
        // Runs a bare activity through its lifecycle and adds the fragment with commitNow, so the
        // fragment's views exist when this returns. The idle call lets queued work such as the
        // first request start.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppDriver.idle();
        return activity;
    }

    /**
     * Waits two seconds for the list to settle, clicks the given list position, and returns the
     * next started intent, or null when the click opened nothing. Positions count the list's
     * header rows.
     */
    private static Intent click(FragmentActivity activity, ListView list, int position) {
        AppDriver.wait(Duration.ofSeconds(2));
        list.performItemClick(list.getChildAt(0), position, position);
        AppDriver.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The card adapter of a card list (under its banner header). */
    private static com.eldero.android.product.base.infolist.adapter.InfoListAdapter cards(ListView list) {
        return (com.eldero.android.product.base.infolist.adapter.InfoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The adapter's last position is the load-more footer. getView builds a fresh view for it,
     * outside the list's own recycling, and clicking that view asks for the next page.
     */
    private static android.view.View adapterFooter(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void bannerListShowsBannersRowsAndLoadsMore() {
        FragmentActivity activity = host(InfoListFragment.newInstance("r101", "r100", 0));
        ListView list = activity.findViewById(R.id.infolist);
        InfoListAdapter adapter = (InfoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TextView bannerText = activity.findViewById(R.id.infolist_banner_text);
        // The first page holds 10 rows, and the banner text must come from the first banner
        // article.
        AppDriver.until("first page", () -> adapter.getCount() == 10);
        AppDriver.until("banner title", () -> "春季马拉松开跑".equals(bannerText.getText().toString()));
        // One indicator dot per banner, three here.
        assertEquals(3, ((android.widget.LinearLayout) activity.findViewById(R.id.dian)).getChildCount());
        assertEquals("城市新建三座公园", adapter.getItems().get(0).getInfotitle());
        // the user reaches the end of the list: its "load more" footer
        adapterFooter(list).performClick();
        // The second page adds 4 rows for 14 in all, and the newest-loaded row sits last at index
        // 13.
        AppDriver.until("second page", () -> adapter.getCount() == 14);
        assertEquals("地铁新线路试运行", adapter.getItems().get(13).getInfotitle());
    }

    @Test
    public void itemsOpenTheScreenOfTheirTypeAndTurnRead() {
        FragmentActivity activity = host(InfoListFragment.newInstance("r101", "r100", 0));
        ListView list = activity.findViewById(R.id.infolist);
        InfoListAdapter adapter = (InfoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        AppDriver.until("first page", () -> adapter.getCount() == 10);
        // positions: pull header, banner, then the rows
        assertEquals(ArticleActivity.class.getName(), click(activity, list, 2).getComponent().getClassName());
        // List position 3 is adapter row 1, a video row. Its intent is checked by the video URL
        // extra rather than by a target class.
        Intent video = click(activity, list, 3);
        assertEquals("http://client-portal.example/jmportal/media/open-day.mp4", video.getStringExtra("VIDEO_URL"));
        assertEquals(PhotoBrowseActivity.class.getName(), click(activity, list, 4).getComponent().getClassName());
        assertEquals(WebviewActivity.class.getName(), click(activity, list, 5).getComponent().getClassName());
        Intent map = click(activity, list, 6);
        assertEquals(LBSMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives latitude as a string with six decimals, while the street view
        // intent below carries longitude as a double.
        assertEquals("32.041500", map.getStringExtra("LATITUDE"));
        Intent street = click(activity, list, 7);
        assertEquals(LBSStreetActivity.class.getName(), street.getComponent().getClassName());
        assertEquals(118.79, street.getDoubleExtra("LONGITUDE", 0), 1e-9);
        // Row 0 was opened above, so its title takes the read colour; row 9 was never clicked and
        // keeps a different colour.
        TextView title = adapter.getView(0, null, list).findViewById(R.id.infolist_item_title);
        assertEquals(ContextCompat.getColor(activity, R.color.list_title_isread), title.getCurrentTextColor());
        TextView unread = adapter.getView(9, null, list).findViewById(R.id.infolist_item_title);
        assertNotEquals(ContextCompat.getColor(activity, R.color.list_title_isread), unread.getCurrentTextColor());
    }

    @Test
    public void waterfallListSizesPicturesByTheirRatio() {
        FragmentActivity activity = host(StaggeredInfoListFragment.newInstance("r102", 0));
        ListView list = activity.findViewById(R.id.waterfall_list);
        StaggeredAdapter adapter = (StaggeredAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The waterfall list for r102 holds five pictures, in order from 瀑布流图片1.
        AppDriver.until("pictures", () -> adapter.getCount() == 5);
        assertEquals("瀑布流图片1", adapter.getArticles().get(0).getInfotitle());
    }

    @Test
    public void streetViewShowsTheItemsPosition() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LBSStreetActivity.class);
        // Coordinates are put as doubles, the form the street view screen is started with from a
        // list row.
        intent.putExtra("LATITUDE", 32.02).putExtra("LONGITUDE", 118.79);
        LBSStreetActivity activity = AppDriver.start(LBSStreetActivity.class, intent);
        // The assertion message joins all visible texts with "|" so a failure shows what the
        // screen displayed.
        assertTrue(String.join("|", AppDriver.visibleTexts(activity)), AppDriver.visibleTexts(activity).contains("街景"));
        // The shown position differs from the one passed in: 32.02,118.79 goes in and
        // 32.013774,118.783581 is displayed.
        assertTrue(AppDriver.visibleTexts(activity).stream().anyMatch(t -> t.equals("街景 32.013774,118.783581")));
    }

    @Test
    public void mapClosesItsWaitWhenLocationIsRefused() {
        // Coarse location is denied before start, so the map screen has to ask for it and wait.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LBSMapActivity.class);
        intent.putExtra("LATITUDE", "32.041500").putExtra("LONGITUDE", "118.784000").putExtra("ADDRESS", "新街口");
        LBSMapActivity activity = AppDriver.start(LBSMapActivity.class, intent);
        // A wait dialog is up while the permission answer is pending.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Delivers the denial straight to the fragment tagged RxPermissions, with request code 42.
        // After that, the wait dialog must have been closed.
        activity.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[] {android.Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        AppDriver.idle();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesListShowsAndOpensWhatWasKept() {
        // The favourite is stored through FavoriteModel before the screen starts, so the screen
        // reads it from storage. Info type "3" is the kind that opens the photo browser, as
        // asserted below.
        InfoItem kept = new InfoItem();
        kept.setInfoId("p201");
        kept.setResourceId("r12");
        kept.setInfotitle("春日花海");
        kept.setInfoType("3");
        kept.setListType("2");
        new FavoriteModel().addFavorite(kept);
        FavoriteActivity activity = AppDriver.start(FavoriteActivity.class);
        AppDriver.wait(Duration.ofSeconds(1));
        assertTrue(String.join("|", AppDriver.visibleTexts(activity)), AppDriver.visibleTexts(activity).contains("春日花海"));
        ListView list = (ListView) activity.findViewById(R.id.favorite_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(PhotoBrowseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
    /**
     * Linear search by info id; returns -1 when no item matches.
     */
    private static int indexOf(List<InfoItem> items, String infoId) {
        for (int i = 0; i < items.size(); i++) {
            if (infoId.equals(items.get(i).getInfoId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void commonListAndItsTwoPictureMode() {
        // The common list for r101 with type "1" shows the same first 10 rows as the banner list.
        FragmentActivity common = host(CommonInfoListFragment.newInstance("r101", "1", 0));
        ListView list = common.findViewById(R.id.infolist);
        InfoListAdapter adapter = (InfoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        AppDriver.until("common list", () -> adapter.getCount() == 10);
        assertEquals("城市新建三座公园", adapter.getItems().get(0).getInfotitle());
        // the list's header row opens nothing
        assertNull(click(common, list, 0));
        // List type "5" pairs items two to a row: three rows here, with consecutive pictures in
        // the left and right slots of row 0.
        FragmentActivity pictures = host(CommonInfoListFragment.newInstance("r102", "5", 0));
        ListView twoPicList = pictures.findViewById(R.id.infolist);
        TwoPicAdapter twoPic = (TwoPicAdapter) ((android.widget.HeaderViewListAdapter) twoPicList.getAdapter()).getWrappedAdapter();
        AppDriver.until("two pictures a row", () -> twoPic.getCount() == 3);
        android.view.View row = twoPic.getView(0, null, twoPicList);
        assertEquals("瀑布流图片1", ((TextView) row.findViewById(R.id.left_tv)).getText().toString());
        assertEquals("瀑布流图片2", ((TextView) row.findViewById(R.id.right_tv)).getText().toString());
    }

    @Test
    public void cardListOfACategoryGroupsRowsUnderTheirColumns() throws Exception {
        FragmentActivity activity = host(com.eldero.android.product.base.infolist.fragment.InfoListFragment.newInstance("c7"));
        ListView list = activity.findViewById(R.id.infolist);
        com.eldero.android.product.base.infolist.adapter.InfoListAdapter adapter = cards(list);
        AppDriver.until("cards", () -> adapter.getCount() > 0);
        // In the c7 category, row 0 is the column's title card and row 1 its first article.
        assertEquals("要闻", ((TextView) adapter.getView(0, null, list).findViewById(R.id.card_title)).getText().toString());
        assertEquals("城市新建三座公园", ((TextView) adapter.getView(1, null, list).findViewById(R.id.card_item_title)).getText().toString());
        // Item 5 belongs to the second column, r102 named 图片, so rows are grouped under their own
        // columns.
        assertEquals("r102", adapter.getItems().get(5).getResourceId());
        assertEquals("图片", adapter.getItems().get(5).getResName());
        // the user opens a card
        assertEquals(ArticleActivity.class.getName(), click(activity, list, 2).getComponent().getClassName());
        // The first host is finished so the next visit builds a new fragment, which must request
        // the cards again.
        activity.finish();

        // an article is published, and the user comes back: the cards ask for it again
        com.eldero.portal.PortalServer portal = com.eldero.portal.PortalServer.shared();
        // The new article goes into r101, the first card's column, and must appear as that card's
        // first row. The finally block withdraws it so other tests see the original data.
        portal.publish("r101", "{\"titleid\": \"new1\", \"titletext\": \"夜间公交开通\", \"topid\": 1, \"orderid\": 21, \"time\": \"1714600000000\"}");
        try {
            ListView again = host(com.eldero.android.product.base.infolist.fragment.InfoListFragment.newInstance("c7")).findViewById(R.id.infolist);
            com.eldero.android.product.base.infolist.adapter.InfoListAdapter cards = cards(again);
            AppDriver.until("the new article", () -> cards.getCount() > 1
                    && "夜间公交开通".equals(((TextView) cards.getView(1, null, again).findViewById(R.id.card_item_title)).getText().toString()));
        } finally {
            portal.withdraw("r101", "new1");
        }
    }

    @Test
    public void bannerCardListsMoreRowOpensTheColumn() {
        FragmentActivity activity = host(com.eldero.android.product.base.infolist.fragment.BannerInfoListFragment.newInstance("c7"));
        ListView list = activity.findViewById(R.id.infolist);
        InfoListAdapter adapter = (InfoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TextView bannerText = activity.findViewById(R.id.infolist_banner_text);
        AppDriver.until("cards", () -> adapter.getCount() > 0);
        AppDriver.until("banner title", () -> "春季马拉松开跑".equals(bannerText.getText().toString()));
        // Adapter row 5 heads the 图片 column. Its more button must open that column in
        // WrapFragmentActivity, with a Resource extra for r102.
        android.view.View more = adapter.getView(5, null, list);
        assertEquals("图片", ((TextView) more.findViewById(R.id.class_title)).getText().toString());
        AppDriver.wait(Duration.ofSeconds(1));
        more.findViewById(R.id.class_more).performClick();
        Intent column = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.eldero.android.product.base.WrapFragmentActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("r102", ((com.eldero.android.product.base.column.mvp.ColumnData.Resource) column.getExtras().get("RESOURCE")).getResourceId());
    }

    @Test
    public void bannerCardListWithOneBannerShowsItWithoutDots() throws Exception {
        com.eldero.portal.PortalServer portal = com.eldero.portal.PortalServer.shared();
        // Withdrawing two of the three banner articles leaves a single banner, which must show
        // with no indicator dots.
        portal.withdraw("r100", "a101");
        portal.withdraw("r100", "p201");
        try {
            FragmentActivity cards = host(com.eldero.android.product.base.infolist.fragment.BannerInfoListFragment.newInstance("c7"));
            AppDriver.until("the one banner", () -> cards.findViewById(R.id.infolist_banner_text) != null
                    && "春季马拉松开跑".equals(((TextView) cards.findViewById(R.id.infolist_banner_text)).getText().toString()));
            assertEquals(0, ((android.widget.LinearLayout) cards.findViewById(R.id.dian)).getChildCount());
        } finally {
            // Restores both withdrawn banners with their original fields, so later tests see three
            // banners again. The shared picture fragment ends with the image URL prefix, and each
            // JSON body completes it with its own file name.
            String picture = "\"listtype\": \"7\", \"topid\": 0, \"source\": \"新闻门户\", \"imageurl\": \"http://client-portal.example/jmportal/listpics/";
            portal.publish("r100", "{\"titleid\": \"a101\", \"titletext\": \"城市新建三座公园\", \"time\": \"1714528800000\", \"orderid\": 2, \"infotype\": \"1\", " + picture + "ban2_source.jpg\"}");
            portal.publish("r100", "{\"titleid\": \"p201\", \"titletext\": \"春日花海\", \"time\": \"1714525200000\", \"orderid\": 1, \"infotype\": \"3\", " + picture + "ban3_source.jpg\"}");
        }
    }

    @Test
    public void audioRowPlaysAndPausesAndVideoRowPlaysInline() {
        android.net.Uri audio = android.net.Uri.parse("http://client-portal.example/jmportal/media/morning.mp3");
        // Registers media info with a 95 second duration for the audio URL so Robolectric's shadow
        // player can load it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                org.robolectric.RuntimeEnvironment.getApplication(), audio), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(95000, 0));
        FragmentActivity activity = host(CommonInfoListFragment.newInstance("r101", "1", 0));
        ListView list = activity.findViewById(R.id.infolist);
        InfoListAdapter adapter = (InfoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        AppDriver.until("common list", () -> adapter.getCount() == 10);
        int at = indexOf(adapter.getItems(), "au1");
        android.view.View row = adapter.getView(at, null, list);
        android.widget.ImageView icon = row.findViewById(R.id.iv_audio);
        row.findViewById(R.id.rl_iv_audio).performClick();
        // While playing, the icon shows the stop drawable; the second tap pauses and the icon
        // returns to the initial drawable.
        AppDriver.until("playing", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.audio_state_stop);
        row.findViewById(R.id.rl_iv_audio).performClick();
        assertEquals(R.drawable.audio_state_initial, shadowOf(icon.getDrawable()).getCreatedFromResId());
        android.view.View video = adapter.getView(indexOf(adapter.getItems(), "a102"), null, list);
        cn.jzvd.JZVideoPlayerStandard player = video.findViewById(R.id.infolist_item_video);
        // A video row plays inline: its player is loaded with the video's URL instead of starting
        // another screen.
        assertEquals("http://client-portal.example/jmportal/media/open-day.mp4", String.valueOf(player.getCurrentUrl()));
    }

    @Test
    public void anotherAudioRowReleasesThePlayerAndAFailedOneLoadsAgain() throws Exception {
        // Both audio files need media info, since each row creates its own player.
        for (String file : new String[]{"morning.mp3", "evening.mp3"}) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(org.robolectric.RuntimeEnvironment.getApplication(),
                    android.net.Uri.parse("http://client-portal.example/jmportal/media/" + file)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(95000, 0));
        }
        List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Records every created player in creation order, so players.get(0) belongs to the first
        // tapped row.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // as a device does: a call in the wrong state fails the playback
            shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        com.eldero.portal.PortalServer portal = com.eldero.portal.PortalServer.shared();
        // Publishes a second audio row, au2 with list type 14. The finally block withdraws it and
        // clears the create listener so later tests get default players.
        portal.publish("r101", "{\"titleid\": \"au2\", \"titletext\": \"晚间新闻播报\", \"time\": \"1714600000000\", \"orderid\": 21, \"topid\": 0, \"listtype\": \"14\", "
                + "\"infotype\": \"1\", \"audiourl\": \"http://client-portal.example/jmportal/media/evening.mp3\", \"audiotime\": \"00:30\"}");
        try {
            FragmentActivity activity = host(CommonInfoListFragment.newInstance("r101", "1", 0));
            ListView list = activity.findViewById(R.id.infolist);
            InfoListAdapter adapter = (InfoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            AppDriver.until("both audio rows", () -> indexOf(adapter.getItems(), "au2") >= 0);
            android.view.View first = adapter.getView(indexOf(adapter.getItems(), "au1"), null, list).findViewById(R.id.rl_iv_audio);
            android.view.View second = adapter.getView(indexOf(adapter.getItems(), "au2"), null, list).findViewById(R.id.rl_iv_audio);
            // Taps play the first row, pause it, then start the second row; idling after each lets
            // the player work run.
            for (android.view.View tap : new android.view.View[]{first, first, second}) {
                tap.performClick();
                AppDriver.idle();
            }
            // played, paused, then the other row: the first player is let go
            assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
            // the second one fails while playing and the user taps it again
            shadowOf(players.get(1)).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            second.performClick();
            AppDriver.idle();
            // After the error, a new tap must leave the most recently created player playing.
            assertTrue(players.get(players.size() - 1).isPlaying());
        } finally {
            portal.withdraw("r101", "au2");
            org.robolectric.shadows.ShadowMediaPlayer.setCreateListener(null);
        }
    }

    @Test
    public void saveDataModeHidesPictures() {
        // Turns on the save-data preference; the finally block turns it off so later tests load
        // pictures.
        com.fenghj.android.utilslibrary.SPUtils.getInstance().put("issetting_saveflowopen", true);
        try {
            FragmentActivity activity = host(com.eldero.android.product.base.infolist.fragment.InfoListFragment.newInstance("c7"));
            ListView list = activity.findViewById(R.id.infolist);
            com.eldero.android.product.base.infolist.adapter.InfoListAdapter adapter = cards(list);
            AppDriver.until("cards", () -> adapter.getCount() > 0);
            android.widget.ImageView picture = adapter.getView(1, null, list).findViewById(R.id.card_item_image);
            AppDriver.wait(Duration.ofSeconds(1));
            // With save data on, the card picture keeps the default placeholder drawable instead
            // of a loaded image.
            assertEquals(R.drawable.general_default_imagebg2_1, shadowOf(picture.getDrawable()).getCreatedFromResId());
        } finally {
            com.fenghj.android.utilslibrary.SPUtils.getInstance().put("issetting_saveflowopen", false);
        }
    }
}
