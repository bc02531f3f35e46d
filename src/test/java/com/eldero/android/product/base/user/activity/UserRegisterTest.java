/*
 * These tests drive the user registration and password-reset screens through the app as a user
 * would, against the shared portal server the runner starts. Each test begins signed out. It opens
 * the login screen, or a form screen directly, types into fields and clicks. It then either waits
 * for a form to finish and checks the user the repository saved, or checks the toasts each
 * rejected submit shows. sentCode reads the verification code the portal sent to an account, so a
 * test can type it back.
 */
package com.eldero.android.product.base.user.activity;

import static com.eldero.android.product.base.user.activity.UserLoginTest.click;
import static com.eldero.android.product.base.user.activity.UserLoginTest.openLogin;
import static com.eldero.android.product.base.user.activity.UserLoginTest.type;
import static com.eldero.android.product.base.user.activity.UserLoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.product.base.user.mvp.UserRepository;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.portal.PortalServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(PortalRunner.class)
public class UserRegisterTest {

    @Before
    public void signedOut() throws Exception {
        // Deleting every stored UserInfo row means getSavedUser later returns only the user whom
        // the current test's registration or reset logged in.
        x.getDb(MyApplication.daoConfig).delete(UserInfo.class);
    }

    /** The latest code the portal sent to that account, as a tester reads it from the outbox. */
    private static String sentCode(String to) {
        try {
            // The outbox is queried on loopback at the port of the one server PortalRunner shares,
            // keyed by the phone number or address the code went to.
            URL url = new URL("http://127.0.0.1:" + PortalServer.shared().port() + "/jmportal/outbox?to=" + to);
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mail = new JsonParser().parse(in).getAsJsonObject();
                // An answer without a code field gives "", which resetByEmail's polling treats as
                // "not sent yet".
                return mail.has("code") ? mail.get("code").getAsString() : "";
            }
        } catch (java.io.IOException e) {
            // Wrapping the I/O failure as an AssertionError fails the calling test without every
            // caller declaring IOException.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int id) {
        // The view under that id must be a Button, or the cast throws ClassCastException.
        return ((Button) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneRegistrationInTwoStepsLogsIn() throws Exception {
        Activity login = openLogin("1");
        click(login, R.id.user_register_txt);
        Activity one = AppDriver.follow(login);
        // With the phone field still empty, the send-code button starts disabled.
        assertFalse(one.findViewById(R.id.user_sendcode_btn).isEnabled());
        type(one, R.id.user_register_phone, "13900001111");
        click(one, R.id.user_sendcode_btn);
        // Step one closes itself once the code request succeeds, and follow then starts the screen
        // it asked for.
        AppDriver.until("code sent", one::isFinishing);
        Activity two = AppDriver.follow(one);
        // The countdown label reads its full 60 seconds right after step two opens.
        assertEquals("60秒后重新获取", text(two, R.id.sendcode_btn));

        type(two, R.id.user_register_code, sentCode("13900001111"));
        type(two, R.id.user_register_password, "pass1234");
        type(two, R.id.user_register_confirm_password, "pass1234");
        click(two, R.id.user_register_submit);
        AppDriver.until("registered and logged in", two::isFinishing);
        // A successful registration also finishes the login screen that started the flow.
        assertTrue(login.isFinishing());
        assertEquals("13900001111", new UserRepository().getSavedUser().getLoginid());
    }

    @Test
    public void phoneRegistrationRules() throws Exception {
        // Step two is started on its own with the phoneStr extra, skipping step one.
        Activity two = AppDriver.start(UserPhoneRegisterTwo.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPhoneRegisterTwo.class).putExtra("phoneStr", "13900002222"));
        AppDriver.wait(Duration.ofSeconds(1));
        // One second of looper time has moved the countdown from 60 to 59.
        assertEquals("59秒后重新获取", text(two, R.id.sendcode_btn));
        AppDriver.wait(Duration.ofSeconds(60));
        // After 61 seconds in all, the countdown is over and the button shows the plain re-request
        // label.
        assertEquals("重新获取", text(two, R.id.sendcode_btn));
        click(two, R.id.sendcode_btn);
        // Clicking re-requests a code, and the button is disabled again while the new countdown
        // runs.
        AppDriver.until("new code", () -> !two.findViewById(R.id.sendcode_btn).isEnabled());

        type(two, R.id.user_register_code, "12345");
        type(two, R.id.user_register_password, "pass1234");
        type(two, R.id.user_register_confirm_password, "pass1234");
        // With a five-digit code the submit button stays disabled even though both passwords
        // match.
        assertFalse(two.findViewById(R.id.user_register_submit).isEnabled());
        // Choosing a code that surely differs from the one sent lets the final submit pass every
        // local check and reach the server's wrong-code answer.
        String wrong = sentCode("13900002222").equals("000000") ? "111111" : "000000";
        type(two, R.id.user_register_code, wrong);
        type(two, R.id.user_register_password, "pass12");
        type(two, R.id.user_register_confirm_password, "pass12");
        // Here the password contains "_" and no longer matches the confirmation, yet the
        // character-set toast appears, so that check runs before the match check.
        type(two, R.id.user_register_password, "pa_s12");
        click(two, R.id.user_register_submit);
        waitToast("密码只能由字母和数字组成");
        type(two, R.id.user_register_password, "pass1");
        type(two, R.id.user_register_confirm_password, "pass1");
        Thread.sleep(600); // the submit button takes one click each 500 ms
        click(two, R.id.user_register_submit);
        waitToast("密码不能少于6位");
        type(two, R.id.user_register_password, "pass12");
        type(two, R.id.user_register_confirm_password, "pass13");
        Thread.sleep(600); // the submit button takes one click each 500 ms
        click(two, R.id.user_register_submit);
        waitToast("两次输入的密码不一致");
        type(two, R.id.user_register_confirm_password, "pass12");
        Thread.sleep(600); // the submit button takes one click each 500 ms
        click(two, R.id.user_register_submit);
        waitToast("验证码错误");
        // No rejection, local or from the server, closes the screen.
        assertFalse(two.isFinishing());
    }

    @Test
    public void emailRegistrationLogsIn() {
        Activity login = openLogin("2");
        click(login, R.id.user_register_btn);
        Activity register = AppDriver.follow(login);
        type(register, R.id.user_register_email, "new@example.com");
        type(register, R.id.user_register_nickname, "newbie");
        type(register, R.id.user_register_password, "abc1234");
        type(register, R.id.user_register_confirm_password, "abc1234");
        click(register, R.id.user_register_submit);
        AppDriver.until("registered and logged in", register::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("newbie", new UserRepository().getSavedUser().getName());
    }

    @Test
    public void emailRegistrationRules() {
        Activity register = AppDriver.start(UserCommonRegister.class);
        // Every field is wrong at first, and each submit shows only the first failing rule. The
        // order is: e-mail format, nickname characters, nickname length, password length, password
        // characters, password match, and finally the server.
        type(register, R.id.user_register_email, "reader.example.com");
        type(register, R.id.user_register_nickname, "abc");
        type(register, R.id.user_register_password, "abc12");
        type(register, R.id.user_register_confirm_password, "abc13");
        click(register, R.id.user_register_submit);
        waitToast("请输入正确的邮箱");
        type(register, R.id.user_register_email, "reader@example.com");
        type(register, R.id.user_register_nickname, "ab-c");
        click(register, R.id.user_register_submit);
        waitToast("昵称只能由字母和数字组成");
        type(register, R.id.user_register_nickname, "abc");
        click(register, R.id.user_register_submit);
        // "abc" has valid characters but is shorter than four, so only the length rule is left.
        waitToast("昵称长度为4-10位");
        type(register, R.id.user_register_nickname, "reader02");
        click(register, R.id.user_register_submit);
        // The confirmation is still "abc13" here, yet the length toast comes first.
        waitToast("密码不能少于6位");
        type(register, R.id.user_register_password, "abc12!");
        click(register, R.id.user_register_submit);
        waitToast("密码只能由字母和数字组成");
        type(register, R.id.user_register_password, "abc123");
        click(register, R.id.user_register_submit);
        waitToast("两次输入的密码不一致");
        type(register, R.id.user_register_confirm_password, "abc123");
        click(register, R.id.user_register_submit);
        waitToast("该帐号已注册");
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordResetByPhone() throws Exception {
        Activity login = openLogin("1");
        type(login, R.id.user_login_account, "13800138001");
        // The account is typed on the login screen only, and step one sends the code without any
        // further typing.
        click(login, R.id.user_updatepass_txt);
        Activity one = AppDriver.follow(login);
        click(one, R.id.user_sendcode_btn);
        AppDriver.until("code sent", one::isFinishing);
        Activity reset = AppDriver.follow(one);
        type(reset, R.id.user_register_code, sentCode("13800138001"));
        type(reset, R.id.user_register_password, "new456");
        type(reset, R.id.user_updatepass_confirm, "new456");
        click(reset, R.id.user_register_submit);
        AppDriver.until("reset and logged in", reset::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("13800138001", new UserRepository().getSavedUser().getLoginid());
    }

    @Test
    public void passwordResetByEmail() throws Exception {
        Activity login = openLogin("2");
        type(login, R.id.user_login_account, "nobody@example.com");
        click(login, R.id.user_updatepass_txt);
        // The reset screen for an address the portal does not know only toasts a failure, and the
        // test returns to the still-open login screen.
        Activity unknown = AppDriver.follow(login);
        click(unknown, R.id.sendcode_btn);
        waitToast("验证码获取失败");

        type(login, R.id.user_login_account, "forgot@example.com");
        click(login, R.id.user_updatepass_txt);
        // The login screen has started a second reset screen, and follow consumes that newer
        // intent.
        resetByEmail(AppDriver.follow(login), "forgot@example.com", "new789");
        assertTrue(login.isFinishing());
        assertEquals("forgot01", new UserRepository().getSavedUser().getName());
    }

    @Test
    public void passwordResetByEmailTypedOnItsScreen() {
        // This reset screen is started directly without a login screen, so the login_type
        // preference is written first and the address is typed on the reset screen itself.
        com.fenghj.android.utilslibrary.SPUtils.getInstance().put("login_type", "2");
        Activity reset = AppDriver.start(UserCommonUpdatePass.class);
        type(reset, R.id.user_loginname, "reader@example.com");
        resetByEmail(reset, "reader@example.com", "abc123");
        assertEquals("reader01", new UserRepository().getSavedUser().getName());
    }

    /** Asks the e-mail reset screen for a code, types it with the new password and waits until it closes. */
    private static void resetByEmail(Activity reset, String account, String password) {
        click(reset, R.id.sendcode_btn);
        // The code arrives over the network, so the outbox is polled until it holds one; then it
        // is read again to type it.
        AppDriver.until("code sent", () -> !sentCode(account).isEmpty());
        type(reset, R.id.user_register_code, sentCode(account));
        type(reset, R.id.user_register_password, password);
        // The e-mail reset screen's confirmation field has its own id, unlike the phone reset's
        // user_updatepass_confirm.
        type(reset, R.id.user_register_common_confirm_password, password);
        click(reset, R.id.user_register_submit);
        AppDriver.until("reset and logged in", reset::isFinishing);
    }
}
