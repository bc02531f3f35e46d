/*
 * Runs a phone login screen that works like UserGroupLogin but connects its buttons through RxView
 * click streams instead of public click handlers. Each input also gets a watcher from
 * TextWatcherFactory. The login button is enabled only while the account has 11 characters and the
 * password is not empty. Clicking login may show a progress dialog and calls presenter.login,
 * which reads the fields through getAccount and getPassword and answers through showError,
 * showPhoneError or showSuccess. Each of those callbacks dismisses the dialog first. The register
 * and reset links both open UserPhoneRegisterOne. An event on the bus under "login" closes the
 * screen.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ValidateUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.platform.utils.text.TextWatcherFactory;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserContract;
import com.eldero.android.product.base.user.mvp.UserPresenterImpl;
import com.eldero.android.product.view.TopToolBar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserPhoneLogin extends BaseActivity<UserContract.UserPresenter>
        implements UserContract.UserView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;

    @ViewInject(R.id.user_register_txt)
    private TextView registerText;

    @ViewInject(R.id.user_updatepass_txt)
    private TextView updatePassText;

    @ViewInject(R.id.user_login_account)
    private EditTextWithDelete accountInput;

    @ViewInject(R.id.user_login_password)
    private EditTextWithDelete passwordInput;

    @ViewInject(R.id.user_login_btn)
    private Button loginButton;

    /**
     * Last progress dialog shown. It is null until the first login attempt and is not cleared
     * after being dismissed.
     */
    private ProgressDialog progressDialog;

    /**
     * The watchers are kept in fields for the life of the activity. What they do is decided by
     * TextWatcherFactory.
     */
    private TextWatcher accountWatcher;
    private TextWatcher passwordWatcher;

    @Override
    public String getNickname() {
        return "";
    }

    @Override
    public String getVerifyCode() {
        return "";
    }

    /**
     * Account length must be exactly 11 and the password must not be empty. For example,
     * "1380000000" (10 characters) with any password gives false.
     */
    static Boolean isLoginInputValid(CharSequence account, CharSequence password) {
        return account.length() == 11 && password.length() > 0;
    }

    /**
     * The enabled state and the background drawable change together, so the button's look always
     * matches whether it can be clicked.
     */
    void setLoginButtonEnabled(Boolean enabled) {
        loginButton.setEnabled(enabled);
        loginButton.setBackgroundResource(enabled
                ? R.drawable.general_btn_selector
                : R.drawable.user_btn_unclickable_selector);
    }

    private void bindTextWatchers() {
        // Both watchers are built with the same argument, 3, and each is bound to the input it is
        // attached to.
        accountWatcher = TextWatcherFactory.create(3,
                accountInput);
        passwordWatcher = TextWatcherFactory.create(3,
                passwordInput);
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    private void bindInputValidity() {
        // textChanges emits the current text on subscribe, so combineLatest sets the button state
        // right away, before any typing.
        Observable.combineLatest(RxTextView.textChanges(accountInput),
                RxTextView.textChanges(passwordInput),
                UserPhoneLogin::isLoginInputValid)
                .compose(bindToLifecycle())
                .subscribe(this::setLoginButtonEnabled);
    }

    /**
     * The Void parameter matches the items emitted by RxView.clicks, so this method can be
     * subscribed directly as a method reference.
     */
    void openUpdatePass(Void aVoid) {
        // A reset is started only for a number that ValidateUtils.isMobile accepts. The phoneStr
        // extra makes UserPhoneRegisterOne lock the number and skip its own length check.
        if (!ValidateUtils.isMobile(getAccount())) {
            showPhoneError();
        } else {
            startActivity(new Intent(this, UserPhoneRegisterOne.class)
                    .putExtra("phoneStr", getAccount()));
        }
    }

    void startLogin(Void aVoid) {
        // The dialog appears only while the window has focus, but presenter.login("1") runs either
        // way.
        if (hasWindowFocus()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(true);
        }
        presenter.login("1");

    }

    void openRegister(Void aVoid) {
        startActivity(new Intent(this, UserPhoneRegisterOne.class));
    }

    private void bindClicks() {
        // The toolbar's left action closes the screen directly.
        topToolBar.setOnLeftClickListener(() -> finish());
        // Each click stream is bound to the lifecycle, so clicks stop being delivered once the
        // activity is torn down.
        RxView.clicks(loginButton)
                .compose(bindToLifecycle())
                .subscribe(this::startLogin);
        RxView.clicks(registerText)
                .compose(bindToLifecycle())
                .subscribe(this::openRegister);
        RxView.clicks(updatePassText)
                .compose(bindToLifecycle())
                .subscribe(this::openUpdatePass);
    }

    @Override
    public void initPresenter() {
        presenter = new UserPresenterImpl();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_login;
    }

    @Override
    protected void initView() {
        // The watchers and validity binding must run after the views are injected, because they
        // read the input fields.
        bindTextWatchers();
        bindInputValidity();
        bindClicks();
    }

    @Override
    protected void initData() {
        // Closes this screen when any event is posted under "login", such as the one
        // UserPhoneRegisterTwo posts after registering.
        RxBus.getInstance().toObservable("login")
                .compose(bindToLifecycle())
                .subscribe(this::finishOnEvent);
    }

    void finishOnEvent(BusEvent event) {
        finish();
    }

    @Override
    public String getAccount() {
        return accountInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public void showPhoneError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.show(R.string.user_phone_error);
    }

    @Override
    public void showCodeResult(String phoneCode) {

    }

    @Override
    public void showError(String errmessage) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Unlike UserGroupLogin, the message is passed to the toast without checking for null or
        // empty.
        ToastUtils.show(errmessage);
    }

    @Override
    public void showSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }
}
