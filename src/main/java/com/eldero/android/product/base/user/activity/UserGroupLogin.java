/*
 * Runs a login screen with an account and password form, third-party sign-in buttons, and links to
 * registration and password reset. The login button is enabled only while both inputs pass a
 * length check. Each login attempt may show a progress dialog and then hands off to the presenter,
 * which reads the fields back through getAccount and getPassword and answers through showError,
 * showPhoneError or showSuccess. Each of those callbacks dismisses the shared progressDialog
 * before acting. The screen closes on success, or when any event arrives on the bus under the
 * "login" tag.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenghj.android.utilslibrary.ValidateUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserContract;
import com.eldero.android.product.base.user.mvp.UserPresenterImpl;
import com.eldero.android.product.view.TopToolBar;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserGroupLogin extends BaseActivity<UserContract.UserPresenter>
        implements UserContract.UserView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;

    @ViewInject(R.id.user_login_account)
    private EditTextWithDelete accountInput;

    @ViewInject(R.id.user_login_password)
    private EditTextWithDelete passwordInput;

    @ViewInject(R.id.user_login_btn)
    private Button loginButton;

    /**
     * Holds the most recent progress dialog. It is null until the first attempt and stays set
     * after being dismissed, so the null checks below only matter before any dialog has been
     * shown.
     */
    private ProgressDialog progressDialog;

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public String getVerifyCode() {
        return null;
    }

    /**
     * Checks length only, not the characters: the account must be exactly 11 characters long and
     * the password must not be empty. For example, a 10-character account gives false whatever the
     * password is.
     */
    static Boolean isLoginInputValid(CharSequence account, CharSequence password) {
        return account.length() == 11 && password.length() > 0;
    }

    /**
     * Sets the enabled flag and the background together, so the button refuses clicks and also
     * looks disabled.
     */
    void setLoginButtonEnabled(Boolean enabled) {
        loginButton.setEnabled(enabled);
        loginButton.setBackgroundResource(enabled
                ? R.drawable.general_btn_selector
                : R.drawable.user_btn_unclickable_selector);
    }

    private void bindInputs() {
        // combineLatest waits until each text stream has emitted once, and textChanges emits the
        // current text on subscribe, so the button state is set as soon as binding happens.
        // bindToLifecycle ends the subscription along with the activity.
        Observable.combineLatest(RxTextView.textChanges(accountInput),
                RxTextView.textChanges(passwordInput),
                UserGroupLogin::isLoginInputValid)
                .compose(bindToLifecycle())
                .subscribe(this::setLoginButtonEnabled);
    }

    @Override
    public void initPresenter() {
        presenter = new UserPresenterImpl();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_group_login;
    }

    @Override
    protected void initView() {
        topToolBar.setOnLeftClickListener(() -> finish());
        bindInputs();
    }

    @Override
    protected void initData() {
        // Any event posted under "login" closes this screen, including the null-payload post that
        // UserPhoneRegisterTwo makes on successful registration.
        RxBus.getInstance().toObservable("login")
                .compose(bindToLifecycle())
                .subscribe(this::finishOnEvent);
    }

    /**
     * A dialog is created only while the window has focus. Without focus the presenter call still
     * runs, but progressDialog keeps pointing at any earlier dialog.
     */
    private void startLogin(String type, String unionCode) {
        if (hasWindowFocus()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // type is the sharing SDK's platform name, and unionCode is passed to the presenter
        // unchanged.
        presenter.authorizeThirdParty(type, unionCode);
    }

    void finishOnEvent(BusEvent event) {
        finish();
    }

    /**
     * Unlike startLogin, this shows the dialog without checking window focus.
     */
    public void loginClick(View view) {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(true);
        presenter.login("1");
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

    public void registerClick(View view) {
        startActivity(new Intent(this, UserPhoneRegisterOne.class));
    }

    /**
     * Opens the next screen only when ValidateUtils.isMobile accepts the typed account. The
     * phoneStr extra switches UserPhoneRegisterOne into its reset mode, with the number prefilled
     * and locked.
     */
    public void updatepassClick(View view) {
        if (!ValidateUtils.isMobile(getAccount())) {
            showPhoneError();
        } else {
            startActivity(new Intent(this, UserPhoneRegisterOne.class)
                    .putExtra("phoneStr", getAccount()));
        }
    }

    public void wechatClick(View view) {
        try {
            // getPackageInfo throws when the named package is not installed, so the catch block
            // shows the same not-installed toast as the null branch.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if (packageInfo == null) {
                ToastUtils.show(R.string.userlogin_install_noapp);
            } else {
                startLogin(Wechat.NAME, "5");
            }
        } catch (Exception e) {
            ToastUtils.show(R.string.userlogin_install_noapp);
        }

    }

    public void qqClick(View view) {
        startLogin(QQ.NAME, "2");
    }

    public void sinaClick(View view) {
        startLogin(SinaWeibo.NAME, "3");
    }

    @Override
    public void showCodeResult(String result) {

    }

    @Override
    public void showError(String errmessage) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null or empty message only dismisses the dialog, without showing a toast.
        if (errmessage != null && !"".equals(errmessage)) {
            ToastUtils.show(errmessage);
        }
    }

    @Override
    public void showSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground dismisses any open dialog, even if the presenter has not
        // reported a result yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
