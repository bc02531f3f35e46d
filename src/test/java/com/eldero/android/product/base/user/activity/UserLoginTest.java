/*
 * Covers the four login screens, chosen by the stored login type, against the portal test server.
 * Phone and e-mail logins enter account and password and press the login button; social logins are
 * started by clicking a button's label. A successful login finishes the screen and leaves a user
 * that UserRepository returns and that is kept in the "user_info" preferences; logout removes
 * both. Failed attempts keep the screen open, show a toast and save no user.
 */
package com.eldero.android.product.base.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.product.base.user.mvp.UserRepository;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;
import com.fenghj.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

@RunWith(PortalRunner.class)
public class UserLoginTest {

    /** The app's database outlives a test here (xUtils keeps it open): start each one signed out. */
    @Before
    public void signedOut() throws Exception {
        // Only the user table is emptied; an empty table means getSavedUser starts as null in
        // every test.
        x.getDb(MyApplication.daoConfig).delete(UserInfo.class);
    }

    /** Opens the login screen as Mine does: by SP login_type 1 phone, 2 e-mail, 3 social, 4 group. */
    static Activity openLogin(String loginType) {
        SPUtils.getInstance().put("login_type", loginType);
        // "2" opens the e-mail screen, "1" phone and "3" social; "4" and any other value open the
        // group screen.
        Class<? extends Activity> screen = "2".equals(loginType) ? UserCommonLogin.class
                : "1".equals(loginType) ? UserPhoneLogin.class
                : "3".equals(loginType) ? UserSocialLogin.class : UserGroupLogin.class;
        // The type is stored before the screen starts, so the screen reads the same value it was
        // opened with.
        return AppDriver.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Each helper idles after its action so the screen's text watchers and click handlers have run
     * before the next step.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        AppDriver.idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppDriver.idle();
    }

    static void waitToast(String text) {
        // The toast must match the text exactly, not just start with it.
        AppDriver.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneLoginSavesTheUserAndCloses() {
        Activity login = openLogin("1");
        type(login, R.id.user_login_account, "13800138000");
        type(login, R.id.user_login_password, "123456");
        click(login, R.id.user_login_btn);
        AppDriver.until("login closes", login::isFinishing);
        UserInfo saved = new UserRepository().getSavedUser();
        assertEquals("13800138000", saved.getLoginid());
        assertEquals("张三", saved.getName());
        // Besides the database row, the user is kept as JSON under "userinfo" in the "user_info"
        // preferences, which must hold the login id.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("userinfo", "");
        assertTrue(kept.contains("\"loginid\":\"13800138000\""));
    }

    @Test
    public void phoneLoginRules() throws Exception {
        Activity login = openLogin("1");
        type(login, R.id.user_login_password, "123456");
        type(login, R.id.user_login_account, "1380013800");
        // Ten digits keep the button disabled and eleven enable it, so the button checks length
        // only.
        assertFalse(login.findViewById(R.id.user_login_btn).isEnabled());
        type(login, R.id.user_login_account, "12345678901");
        assertTrue(login.findViewById(R.id.user_login_btn).isEnabled());
        // The login request count is taken first so the test can show a number that fails the
        // phone-number check never reaches the server.
        long asked = PortalServer.shared().hits("/jmportal/interfaces/login.do");
        click(login, R.id.user_login_btn);
        waitToast("请输入正确的手机号");
        assertEquals(asked, PortalServer.shared().hits("/jmportal/interfaces/login.do"));

        type(login, R.id.user_login_account, "13800138000");
        type(login, R.id.user_login_password, "654321");
        click(login, R.id.user_login_btn);
        // With a registered number and a wrong password the server answers with its own error
        // toast.
        waitToast("密码错误");
        type(login, R.id.user_login_account, "13700000000");
        click(login, R.id.user_login_btn);
        waitToast("用户不存在");
        // After both failures the screen stays open and no user is saved.
        assertFalse(login.isFinishing());
        assertNull(new UserRepository().getSavedUser());
    }

    @Test
    public void emailLogin() {
        Activity login = openLogin("2");
        type(login, R.id.user_login_account, "  ");                 // two pasted spaces are dropped
        // Input of spaces alone is removed from the account field, leaving it empty.
        assertEquals("", ((EditText) login.findViewById(R.id.user_login_account)).getText().toString());
        type(login, R.id.user_login_account, "reader@example.com");
        type(login, R.id.user_login_password, "abc123");
        click(login, R.id.user_login_btn);
        AppDriver.until("login closes", login::isFinishing);
        assertEquals("reader01", new UserRepository().getSavedUser().getName());
    }

    @Test
    public void groupLoginByPhoneAndByQq() {
        Activity login = openLogin("4");
        type(login, R.id.user_login_account, "13800138000");
        type(login, R.id.user_login_password, "123456");
        click(login, R.id.user_login_btn);
        AppDriver.until("login closes", login::isFinishing);
        assertEquals("13800138000", new UserRepository().getSavedUser().getLoginid());
        // Logging out before the second attempt makes the QQ login save its own user, not keep the
        // phone one.
        new UserRepository().logout("1");

        Activity again = openLogin("4");
        clickText(again, "QQ登录");
        AppDriver.until("social login closes", again::isFinishing);
        UserInfo saved = new UserRepository().getSavedUser();
        assertEquals("qq-10001", saved.getLoginid());
        // The social login saves its account as a user of type "2".
        assertEquals("2", saved.getType());
    }

    @Test
    public void socialLoginRegistersTheAccount() throws Exception {
        Activity login = openLogin("3");
        clickText(login, "微信登录");
        // Without the app installed the WeChat button only shows a toast and does not log in.
        waitToast("未安装该应用");
        long registered = PortalServer.shared().hits("/jmportal/interfaces/regist.do");
        clickText(login, "新浪微博登录");
        AppDriver.until("social login closes", login::isFinishing);
        // A first social login registers the account, adding exactly one request to the register
        // endpoint.
        assertEquals(registered + 1, PortalServer.shared().hits("/jmportal/interfaces/regist.do"));
        UserInfo saved = new UserRepository().getSavedUser();
        assertEquals("sinaweibo-10001", saved.getLoginid());
        assertEquals("SinaWeibo用户", saved.getName());
    }

    @Test
    public void logoutForgetsTheSavedUser() {
        Activity login = openLogin("2");
        type(login, R.id.user_login_account, "reader@example.com");
        type(login, R.id.user_login_password, "abc123");
        click(login, R.id.user_login_btn);
        AppDriver.until("login closes", login::isFinishing);
        UserRepository repository = new UserRepository();
        // Logout is called with the saved user's own type, after which both the database user and
        // the preferences entry are gone.
        repository.logout(repository.getSavedUser().getType());
        assertNull(repository.getSavedUser());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .contains("userinfo"));
    }

    static void clickText(Activity screen, String text) {
        // Clicks the first view whose text matches, searching the whole window from its decor
        // view.
        android.view.View view = find(screen.getWindow().getDecorView(), text);
        view.performClick();
        AppDriver.idle();
    }

    /**
     * Depth-first search in child order: a matching TextView is returned before its children are
     * looked at, and null comes back when nothing in the tree matches.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
