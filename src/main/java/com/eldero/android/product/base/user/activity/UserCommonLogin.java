/*
 * Email-and-password login screen built on the user presenter. Text changes on both inputs are
 * combined through LoginInputFunc and fed to LoginEnableAction. The button click checks that the
 * account is an email before calling presenter.login. It also subscribes to the "login" topic on
 * RxBus, passing events to LoginResultAction; UserCommonRegister and UserCommonUpdatePass post to
 * that topic on success.
 */
package com.eldero.android.product.base.user.activity;

import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.platform.utils.text.TextWatcherFactory;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserContract;
import com.eldero.android.product.base.user.mvp.UserPresenterImpl;
import com.eldero.android.product.view.TopToolBar;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.fenghj.android.utilslibrary.ValidateUtils;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserCommonLogin extends BaseActivity<UserContract.UserPresenter>
    implements View.OnClickListener, UserContract.UserView {

  @ViewInject(R.id.top_toolbar) private TopToolBar toolbar;
  @ViewInject(R.id.user_login_account) private EditTextWithDelete accountInput;
  @ViewInject(R.id.user_login_password) private EditTextWithDelete passwordInput;
  @ViewInject(R.id.user_login_btn) private Button loginButton;
  @ViewInject(R.id.user_register_btn) private TextView registerButton;
  @ViewInject(R.id.user_updatepass_txt) private TextView forgotPasswordView;

  private TextWatcher accountWatcher;
  private TextWatcher passwordWatcher;

  /**
   * Sets RESULT_OK before finish so the caller sees a successful login; the event itself is not
   * read.
   */
  void onLoginSuccess(BusEvent event) {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Keeps the enabled flag and the background drawable in step; a null Boolean would throw on
   * unboxing.
   */
  void setLoginButtonEnabled(Boolean enabled) {
    loginButton.setEnabled(enabled);
    loginButton.setBackgroundResource(
        enabled ? R.drawable.general_btn_selector :
            R.drawable.user_btn_unclickable_selector);
  }

  /**
   * True only when both fields hold at least one character, so ("a", "") gives false; email format
   * is checked later, on click.
   */
  static Boolean areInputsFilled(CharSequence account, CharSequence password) {
    return account.length() > 0 && password.length() > 0;
  }

  private void bindInputWatchers() {
    accountWatcher = TextWatcherFactory.create(1, accountInput);
    passwordWatcher = TextWatcherFactory.create(1, passwordInput);
    accountInput.addTextChangedListener(accountWatcher);
    passwordInput.addTextChangedListener(passwordWatcher);
  }

  private void bindLoginObservables() {
    // RxTextView.textChanges emits the current text as soon as it is subscribed, so the combined
    // stream fires once at start and the button state is set before any typing.
    Observable.combineLatest(
        RxTextView.textChanges(accountInput),
        RxTextView.textChanges(passwordInput),
        LoginInputFunc.getInstance())
        .compose(bindToLifecycle())
        .subscribe(LoginEnableAction.create(this));
  }

  @Override public void showCodeResult(String result) {
  }

  @Override public void showError(String msg) {
    ToastUtils.show(msg);
  }

  @Override public void initPresenter() {
    presenter = new UserPresenterImpl();
  }

  @Override protected int getLayoutId() {
    return R.layout.user_common_login;
  }

  @Override protected void initView() {
    bindInputWatchers();
    bindLoginObservables();
    loginButton.setOnClickListener(this);
    registerButton.setOnClickListener(this);
    forgotPasswordView.setOnClickListener(this);
    toolbar.setOnLeftClickListener(LoginBackListener.create(this));
  }

  @Override protected void initEvent() {
    RxBus.getInstance().toObservable("login")
        .compose(bindToLifecycle())
        .subscribe(LoginResultAction.create(this));
  }

  @Override public String getAccount() {
    return accountInput.getText().toString();
  }

  @Override public String getPassword() {
    return passwordInput.getText().toString();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.user_login_btn:
        // Only a valid email reaches the presenter; anything else shows a toast and stays on this
        // screen.
        if (!ValidateUtils.isEmail(accountInput.getText().toString())) {
          ToastUtils.show(R.string.user_common_login_email_error);
        } else {
          presenter.login("0");
        }
        break;
      case R.id.user_register_btn:
        startActivity(new Intent(this, UserCommonRegister.class));
        break;
      case R.id.user_updatepass_txt:
        // The typed account is passed under "loginEmail" so the reset screen can prefill it, and
        // both inputs are cleared after the launch.
        Intent intent = new Intent(UserCommonLogin.this, UserCommonUpdatePass.class);
        intent.putExtra("loginEmail", getAccount());
        startActivity(intent);
        accountInput.setText("");
        passwordInput.setText("");
        break;
      default:
        break;
    }
  }

  @Override public String getNickname() {
    return null;
  }

  @Override public String getVerifyCode() {
    return null;
  }

  @Override public void showPhoneError() {
    ToastUtils.show(R.string.user_email_error);
  }

  /**
   * Same outcome as onLoginSuccess: RESULT_OK, then finish.
   */
  @Override public void showSuccess() {
    setResult(RESULT_OK);
    finish();
  }
}
