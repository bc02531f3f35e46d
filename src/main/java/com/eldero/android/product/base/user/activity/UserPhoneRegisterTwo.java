/*
 * Runs the second registration step, where the user enters a verification code, a password and its
 * confirmation for the phone passed in as "phoneStr". The submit button is enabled only while
 * isRegisterInputValid holds. A click is throttled, checked by isPasswordMatch and then handled by
 * handlePasswordCheck, which either submits through the presenter or shows a toast giving the
 * reason. A 60-step countdown on the send-code button starts in initData and restarts after each
 * successful resend reported to showCodeResult. When the countdown completes, resetSendCodeButton
 * makes the button usable again. On success, an event is posted to the bus under "login", which
 * closes both login screens, and this screen finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.widget.Button;

import com.fenghj.android.utilslibrary.ValidateUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.platform.rxbus.RxCountDown;
import com.eldero.android.platform.utils.text.TextWatcherFactory;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserContract;
import com.eldero.android.product.base.user.mvp.UserPresenterImpl;
import com.eldero.android.product.view.TopToolBar;

import java.util.concurrent.TimeUnit;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;

public class UserPhoneRegisterTwo extends BaseActivity<UserContract.UserPresenter>
        implements UserContract.UserView {
    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;

    @ViewInject(R.id.user_register_code)
    private EditTextWithDelete codeInput;

    @ViewInject(R.id.user_register_password)
    private EditTextWithDelete passwordInput;

    @ViewInject(R.id.user_register_confirm_password)
    private EditTextWithDelete confirmPasswordInput;

    @ViewInject(R.id.sendcode_btn)
    private Button sendCodeButton;

    @ViewInject(R.id.user_register_submit)
    private Button submitButton;

    /**
     * Taken from the "phoneStr" extra and returned by getAccount. It stays null if the extra is
     * missing.
     */
    private String phone;

    private TextWatcher codeWatcher;
    private TextWatcher passwordWatcher;

    @Override
    public String getNickname() {
        return "";
    }

    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString();
    }

    /**
     * Runs at click time on the full password. The confirmation must match exactly, and the
     * password must be at least 6 characters with no special or Chinese characters. For example,
     * "abc123" matched by "abc123" gives true, while "abc12" gives false for length.
     */
    Boolean isPasswordMatch(Void aVoid) {
        return getPassword().equals(confirmPasswordInput.getText().toString()) && getPassword().length() >= 6
                && !(ValidateUtils.containsSpecialChars(getPassword())) && !(ValidateUtils.containsChinese(getPassword()));
    }

    void handlePasswordCheck(Boolean passwordMatch) {
        // The branches give the charset error first, then length, then mismatch. For example, "ab"
        // confirmed as "ab" shows the length toast, and "abcdef" against "abcdeg" shows the
        // mismatch toast.
        if (passwordMatch) {
            presenter.submitRegistration("1", true);
        } else if (ValidateUtils.containsSpecialChars(getPassword()) || ValidateUtils.containsChinese(getPassword())) {
            ToastUtils.show(R.string.user_phone_register_password_error);
        } else if (getPassword().length() < 6) {
            ToastUtils.show(R.string.user_phone_register_password_error_length);
        } else {
            ToastUtils.show(R.string.user_confirm_password_fail);
        }
    }

    static Boolean isRegisterInputValid(CharSequence code,
                                        CharSequence password,
                                        CharSequence confirm) {
        // This check only controls whether the button is enabled. The code must be exactly 6
        // characters, both passwords must be non-empty, and only the confirmation is checked for
        // Chinese characters. The full password rules are applied later, in isPasswordMatch.
        return code.length() == 6
                && password.length() > 0
                && confirm.length() > 0
                && !ValidateUtils.containsChinese(confirm.toString());
    }

    void setSubmitEnabled(Boolean enabled) {
        submitButton.setEnabled(enabled);
        submitButton.setBackgroundResource(enabled
                ? R.drawable.general_btn_selector
                : R.drawable.user_btn_unclickable_selector);
    }

    void requestCode(Void aVoid) {
        presenter.sendRegisterCode();
    }

    private void bindTextWatchers() {
        // Both watchers come from TextWatcherFactory with the argument 3. The confirmation field
        // gets no watcher.
        codeWatcher = TextWatcherFactory.create(3,
                codeInput);
        passwordWatcher = TextWatcherFactory.create(3,
                passwordInput);
        codeInput.addTextChangedListener(codeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    private void bindInputValidity() {
        // textChanges emits the current text of all three fields on subscribe, so submit starts
        // disabled until every condition holds.
        Observable.combineLatest(RxTextView.textChanges(codeInput),
                RxTextView.textChanges(passwordInput),
                RxTextView.textChanges(confirmPasswordInput),
                UserPhoneRegisterTwo::isRegisterInputValid)
                .compose(bindToLifecycle())
                .subscribe(this::setSubmitEnabled);
    }

    private void bindClicks() {
        RxView.clicks(sendCodeButton)
                .compose(bindToLifecycle())
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(this::requestCode);
        RxView.clicks(submitButton)
                .compose(bindToLifecycle())
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .map(this::isPasswordMatch)
                .subscribe(this::handlePasswordCheck);
        topToolBar.setOnLeftClickListener(() -> finish());
    }

    @Override
    public void initPresenter() {
        presenter = new UserPresenterImpl();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_register_writepass;
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("phoneStr");

        bindTextWatchers();
        bindInputValidity();
        bindClicks();
    }

    @Override
    protected void initData() {
        // The countdown starts as soon as the screen opens, because the previous step has already
        // sent a code.
        startCountdown();
    }

    @Override
    public String getAccount() {
        return phone;
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public void showPhoneError() {

    }


    /**
     * Shows the starting value, 60, in the same format that the countdown ticks use, so the label
     * is set before the first tick arrives.
     */
    final void showInitialCountdown() {
        sendCodeButton.setText(String.format(
                getString(R.string.user_code_countdown),
                60));
    }

    private void startCountdown() {
        RxCountDown.countdown(60)
                .compose(bindToLifecycle())
                .doOnSubscribe(this::showInitialCountdown)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCompleted() {
                        // When the countdown finishes, the button becomes usable again so the user
                        // can request a new code.
                        resetSendCodeButton();
                    }

                    @Override
                    public void onNext(Integer countdown) {
                        showCountdown(countdown);
                    }

                    private void showCountdown(Integer countdown) {
                        sendCodeButton.setText(String.format(
                                getString(R.string.user_code_countdown),
                                countdown));
                    }
                });
    }

    private void resetSendCodeButton() {
        // The colors pair with states by position: white while pressed, the theme color otherwise.
        int[] colors = new int[]{
                Color.parseColor("#ffffff"),
                ContextCompat.getColor(this, R.color.app_theme_color)
        };
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[0]
        };
        ColorStateList colorStateList = new ColorStateList(states,
                colors);
        sendCodeButton.setTextColor(colorStateList);
        sendCodeButton.setText(R.string.user_phone_register_regain_code);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
    }

    @Override
    public void showCodeResult(String errror) {
        // On success, the button is greyed out and disabled while a new countdown runs, and
        // onCompleted enables it again. On failure, the error is shown and the button is reset at
        // once so the user can retry.
        if (errror == null || "".equals(errror)) {
            sendCodeButton.setTextColor(Color.parseColor("#C8CED4"));
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
            startCountdown();
        } else {
            showError(errror);
            resetSendCodeButton();
        }
    }

    @Override
    public void showSuccess() {
        // The null payload is enough, because both login screens finish on any event under
        // "login".
        RxBus.getInstance().post("login", null);
        finish();
    }

    @Override
    public void showError(String errmessage) {
        ToastUtils.show(errmessage);
    }

}
