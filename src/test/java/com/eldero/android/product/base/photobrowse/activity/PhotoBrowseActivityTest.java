/*
 * Drives PhotoBrowseActivity through its two launch paths: a direct list of picture URLs with a
 * title, caption and start index, and an info item whose picture set is loaded from the portal
 * test server. Each test launches from a bare host activity and reaches the browser through
 * AppDriver.follow. It then checks what the screen shows: the page counter, title and caption, the
 * tap that hides the bottom bar, the saved file, the comment badge, the favourite toggle and the
 * intent for comments.
 */
package com.eldero.android.product.base.photobrowse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.activity.CommentActivity;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(PortalRunner.class)
public class PhotoBrowseActivityTest {

    @Before
    public void setUp() {
        AppDriver.grantUserPermissions();
    }

    /**
     * Reads the current text of a TextView by id, so assertions compare plain strings rather than
     * CharSequence instances.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pagePicturesShowCounterTapTogglesBarsAndSaveStoresThePicture() {
        // A bare Activity is enough as the launcher; AppDriver.follow then returns the activity
        // that start opened from it.
        Activity host = Robolectric.setupActivity(Activity.class);
        // The last argument is the start index: with two URLs and index 1 the counter reads "2/2",
        // so the counter is one-based position over total.
        PhotoBrowseActivity.start(host, new ArrayList<>(Arrays.asList(PortalServer.HOST + "/jmportal/images/a101-1.jpg",
                PortalServer.HOST + "/jmportal/images/a101-2.jpg")), "市民休闲有了新去处", "城市新建三座公园", 1);
        PhotoBrowseActivity activity = (PhotoBrowseActivity) AppDriver.follow(host);
        assertEquals("2/2", text(activity, R.id.picture_count));
        assertEquals("市民休闲有了新去处", text(activity, R.id.picture_title));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.picture_viewPager);
        // Moving to page 0 and idling lets the page-change handling run, which rewrites the
        // counter to "1/2".
        pager.setCurrentItem(0);
        AppDriver.idle();
        assertEquals("1/2", text(activity, R.id.picture_count));

        ImageView photo = (ImageView) pager.getChildAt(0);
        // The tap is only sent once the first page's image has a drawable, so it reaches a loaded
        // picture.
        AppDriver.until("picture shown", () -> photo.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the centre 50 ms apart make a single tap rather than a long press or
        // a drag.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        // The 500 ms wait gives the bar time to hide before its visibility is read.
        AppDriver.wait(Duration.ofMillis(500));
        assertEquals(View.GONE, activity.findViewById(R.id.picture_bottom).getVisibility());

        activity.findViewById(R.id.picture_down).performClick();
        // String.valueOf turns a missing toast into the text "null", so the check is false instead
        // of throwing while no toast has appeared yet.
        AppDriver.until("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存路径为："));
        // Stripping the fixed prefix leaves the saved file path, which must lie under Pictures and
        // have a non-zero length.
        String path = ShadowToast.getTextOfLatestToast().substring("保存路径为：".length());
        assertTrue(path.contains("/Pictures/") && new java.io.File(path).length() > 0);
    }

    @Test
    public void pictureSetShowsPicturesCaptionsCommentCountFavouriteAndComments() {
        // Only the id, resource id and title are set; the pictures, captions and comment count
        // come from the server for these ids.
        InfoItem set = new InfoItem();
        set.setInfoId("p201");
        set.setResourceId("r12");
        set.setInfotitle("春日花海");
        Activity host = Robolectric.setupActivity(Activity.class);
        PhotoBrowseActivity.startWithInfo(host, set, "list");
        PhotoBrowseActivity activity = (PhotoBrowseActivity) AppDriver.follow(host);
        // The counter reading "1/3" shows the set of three pictures has loaded and page one is
        // shown.
        AppDriver.until("pictures", () -> "1/3".equals(text(activity, R.id.picture_count)));
        assertEquals("郁金香", text(activity, R.id.picture_title));
        assertEquals("公园东区的郁金香盛开。", text(activity, R.id.picture_text));
        TextView badge = (TextView) activity.findViewById(R.id.comment_num_txt);
        // The badge stays hidden until the comment count arrives, so the wait is on visibility
        // before the text is read.
        AppDriver.until("comment count", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        activity.findViewById(R.id.picture_collect).performClick();
        AppDriver.idle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.picture_comment).performClick();
        // The comment screen is not run; the test reads only the started intent, whose TITLE_ID
        // extra carries the item's info id.
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("p201", comments.getStringExtra("TITLE_ID"));

        // A fresh instance for the same item sees it as already collected, so the same click now
        // cancels, showing the favourite state outlives the first activity.
        PhotoBrowseActivity.startWithInfo(host, set, "list");
        PhotoBrowseActivity again = (PhotoBrowseActivity) AppDriver.follow(host);
        again.findViewById(R.id.picture_collect).performClick();
        AppDriver.idle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }
}
