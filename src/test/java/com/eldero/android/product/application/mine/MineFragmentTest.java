/*
 * Robolectric tests of the user pane that slides in from the end edge of HomeSlideActivity. They
 * cover login through the avatar, avatar upload from camera and album, logout, links to other
 * screens, cache size and reading settings. Before each test, signedOut() grants permissions,
 * deletes every stored UserInfo and sets login_type to "1". A test that needs a user calls
 * signIn() before openPane(). openPane() builds the activity with window focus, opens the drawer
 * and idles. click() performs a click and idles, and nextScreen() reads the class of the next
 * activity the home started.
 */
package com.eldero.android.product.application.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.user.activity.UserCommonLogin;
import com.eldero.android.product.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.product.base.user.mvp.UserRepository;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.fenghj.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(PortalRunner.class)
public class MineFragmentTest {
    /**
     * Kept so a test can pause and resume the home, which lets the pane read the user data saved
     * by the login screen.
     */
    private ActivityController<HomeSlideActivity> controller;
    private HomeSlideActivity home;

    @Before
    public void signedOut() throws Exception {
        AppDriver.grantUserPermissions();
        x.getDb(MyApplication.daoConfig).delete(UserInfo.class);
        SPUtils.getInstance().put("login_type", "1");
    }

    /** The home screen, its user pane slid open from the right. */
    private void openPane() {
        // Window focus is granted before the drawer opens. GravityCompat.END opens the drawer
        // anchored to the end edge.
        controller = Robolectric.buildActivity(HomeSlideActivity.class).setup().windowFocusChanged(true);
        home = controller.get();
        ((DrawerLayout) home.findViewById(R.id.home_drawer)).openDrawer(GravityCompat.END);
        AppDriver.idle();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        AppDriver.idle();
    }

    private String nextScreen() {
        // Each call takes the next started intent off the shadow's queue, so consecutive calls
        // match the clicks in order.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Stores the login type in preferences and saves a UserInfo with that type and id, named 张三
     * and with an empty head URL, so the pane opens as a signed-in user.
     */
    private void signIn(String loginType, String loginid) {
        SPUtils.getInstance().put("login_type", loginType);
        UserInfo user = new UserInfo();
        user.setLoginid(loginid);
        user.setType(loginType);
        user.setName("张三");
        user.setHeadurl("");
        new UserRepository().saveUser(user);
    }

    private TextView name() {
        return (TextView) home.findViewById(R.id.home_right_user_name);
    }

    @Test
    public void avatarOpensTheLoginScreenOfLoginTypeThenShowsTheUser() {
        // With login_type "2", the avatar click must lead to UserCommonLogin.
        SPUtils.getInstance().put("login_type", "2");
        openPane();
        click(R.id.user_avatar_linear);
        Activity login = AppDriver.follow(home);
        assertTrue(login instanceof UserCommonLogin);
        ((EditText) login.findViewById(R.id.user_login_account)).setText("reader@example.com");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("abc123");
        login.findViewById(R.id.user_login_btn).performClick();
        AppDriver.until("login closes", login::isFinishing);
        // Pause then resume reruns the home's resume path. Afterwards the pane must show the name
        // reader01 and make the logout control visible.
        controller.pause().resume();
        AppDriver.idle();
        assertEquals("reader01", name().getText().toString());
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.home_right_logout).getVisibility());
    }

    @Test
    public void avatarFromCameraAndAlbumIsUploadedAndShown() throws Exception {
        signIn("1", "13800138000");
        openPane();
        click(R.id.user_avatar_linear);
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
        AppDriver.idle();
        // The capture intent carries EXTRA_OUTPUT, the file URI where the app expects the picture.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the picture where the app asked
        try (FileOutputStream out = new FileOutputStream(output.getPath().substring("/root".length()))) {
            out.write(new byte[]{1, 2, 3});
        }
        // RESULT_OK is delivered with an empty data intent, because the picture already sits at
        // the output path.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
        AppDriver.until("uploaded", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String cameraHead = new UserRepository().getSavedUser().getHeadurl();
        // After upload, the saved head URL must point under the portal's heads path.
        assertTrue(cameraHead.startsWith("http://client-portal.example/jmportal/heads/"));

        click(R.id.user_avatar_linear);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        AppDriver.idle();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(home.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{4, 5});
        }
        // Both uploads toast the same text, so without this reset the next wait would be satisfied
        // at once by the camera upload's toast.
        ShadowToast.reset();
        // The album result carries the picked file as its data URI.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppDriver.until("uploaded again", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // A different URL shows that the album upload replaced the camera avatar.
        assertTrue(!cameraHead.equals(new UserRepository().getSavedUser().getHeadurl()));
    }

    @Test
    public void logoutAfterConfirmation() {
        signIn("1", "13800138000");
        openPane();
        assertEquals("张三", name().getText().toString());
        click(R.id.home_right_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("立即登录", name().getText().toString());
        assertEquals(android.view.View.GONE, home.findViewById(R.id.home_right_logout).getVisibility());
        assertNull(new UserRepository().getSavedUser());
    }

    @Test
    public void linksOpenTheirScreensAndSubscriptionsAskForLogin() {
        // No user is saved here, so the subscription link must lead to UserPhoneLogin. Every other
        // link is checked against its screen's class.
        openPane();
        click(R.id.mine_subscribe_tv);
        assertEquals(UserPhoneLogin.class.getName(), nextScreen());
        click(R.id.mine_myfavor_tv);
        assertEquals(FavoriteActivity.class.getName(), nextScreen());
        click(R.id.mine_message_tv);
        assertEquals(MessageActivity.class.getName(), nextScreen());
        click(R.id.mine_offlinedownload_tv);
        assertEquals(OfflineMyList.class.getName(), nextScreen());
        click(R.id.mine_setting_tv);
        assertEquals(SettingActivity.class.getName(), nextScreen());
        click(R.id.mine_feedback_tv);
        assertEquals(OpinionActivity.class.getName(), nextScreen());
    }

    @Test
    public void cacheFontSizeAndNoPictureInThePane() throws Exception {
        // 1024 bytes in the cache directory must read "1.00KB", and clearing must show "0B".
        try (FileOutputStream out = new FileOutputStream(new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp"))) {
            out.write(new byte[1024]);
        }
        openPane();
        TextView size = (TextView) home.findViewById(R.id.tv_cache);
        assertEquals("1.00KB", size.getText().toString());
        click(R.id.mine_clear_cache);
        assertEquals("0B", size.getText().toString());
        // The xiao button stores font position 2, while the settings screen's da button stores 0.
        click(R.id.xiao);
        assertEquals(2, SPUtils.getInstance().getInt("font_pos", 1));
        click(R.id.iv_choose_nopic);
        // The pane's no-picture toggle writes the same flag and toast as the settings screen.
        assertEquals("已开启无图模式", ShadowToast.getTextOfLatestToast());
        assertTrue(SPUtils.getInstance().getBoolean("issetting_saveflowopen", false));
    }
}
