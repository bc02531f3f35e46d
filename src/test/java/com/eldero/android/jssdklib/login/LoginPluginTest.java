/*
 * Exercises the Login plugin from a PluginPage: third-party sign-in and sign-out, the app's own
 * login screen started for a result, and a manifest that names no login screen. Each call gives an
 * id whose answer is read back from the page. The loginApp answer only exists once the login
 * activity's result has been delivered to the page's activity, so that test runs the login screen
 * itself and then hands the result back.
 */
package com.eldero.android.jssdklib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldero.android.jssdklib.PluginPage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.activity.UserCommonLogin;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PortalRunner.class)
public class LoginPluginTest {

    /**
     * isvalid is static, so it outlives the test instance; clearing it stops a licence from one
     * test carrying into the next.
     */
    @After
    public void dropLicence() {
        CordovaWebViewImpl.isvalid = false;
    }

    @Test
    public void signsInAndOutThroughSinaWeibo() throws Exception {
        PluginPage page = PluginPage.open();
        String answer = page.answer(page.call("Login", "loginSinaWeibo", "[]"));
        assertTrue(answer, answer.contains("sinaweibo-10001"));
        assertTrue(page.answer(page.call("Login", "getUserInfo", "[]")).contains("SinaWeibo用户"));
        // a third-party sign-in has no portal ticket: the page gets the user
        assertTrue(page.answer(page.call("Login", "getTicket", "[]")).contains("SinaWeibo用户"));
        page.call("Login", "logoutSinaWeibo", "[]");
        assertTrue(page.answer(page.call("Login", "getUserInfo", "[]")).contains("未登录"));
    }

    @Test
    public void loginAppOpensTheLoginScreenThenAnswersTheTicketAndLogsOut() throws Exception {
        PluginPage page = PluginPage.open();
        page.call("Login", "loginApp", "[]");
        // loginApp gives no answer yet: it starts the login screen for a result, and that intent
        // is reused below, both to start the screen and to return its result.
        Intent asked = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(UserCommonLogin.class.getName(), asked.getComponent().getClassName());

        UserCommonLogin login = AppDriver.start(UserCommonLogin.class, asked);
        ((EditText) login.findViewById(R.id.user_login_account)).setText("reader@example.com");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("abc123");
        login.findViewById(R.id.user_login_btn).performClick();
        AppDriver.until("logged in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not route one activity's result to another, so the OK result is handed
        // to the page's activity by hand with the same request intent.
        shadowOf(page.activity).receiveResult(asked, Activity.RESULT_OK, null);

        // The loginApp answer is read under the callback id Login1; it must hold a ticket and the
        // account that was typed in.
        String ticket = page.answer("Login1");
        assertTrue(ticket, ticket.contains("ticket") && ticket.contains("reader@example.com"));
        assertTrue(page.answer(page.call("Login", "logout", "[]")).contains("注销成功"));
        assertTrue(page.answer(page.call("Login", "getUserInfo", "[]")).contains("未登录"));
    }

    @Test
    public void loginAppWithoutADeclaredLoginScreenAnswersNotLoggedIn() throws Exception {
        PluginPage page = PluginPage.open();
        // an app whose manifest declares no meta-data
        shadowOf(page.activity.getPackageManager()).getInternalMutablePackageInfo(page.activity.getPackageName())
                .applicationInfo.metaData = null;
        // With no meta-data, loginApp has no login screen to start, so it must answer straight
        // away with the not-logged-in text instead of starting an activity.
        assertTrue(page.answer(page.call("Login", "loginApp", "[]")).contains("未登录"));
    }
}
