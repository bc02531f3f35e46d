/*
 * Password reset flow: the user enters an email, requests a code, then enters the six-character
 * code and a new password twice. The send button calls presenter.sendResetCode. showCodeResult
 * then either starts a 60-second SendCodeTimer that keeps the button disabled and shows the
 * remaining seconds, or restores the button and shows the error. Four text streams combined
 * through UpdatePassFunc drive UpdatePassResultAction, and submission goes through onSubmitClick
 * to presenter.submitRegistration with false. The email may arrive prefilled from UserCommonLogin.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.eldero.android.platform.base.BaseActivity;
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

public class UserCommonUpdatePass
    extends BaseActivity<UserContract.UserPresenter>
    implements UserContract.UserView {

  @ViewInject(R.id.top_toolbar) private TopToolBar toolbar;
  @ViewInject(R.id.user_loginname) public EditTextWithDelete loginNameInput;
  @ViewInject(R.id.user_register_code) public EditTextWithDelete codeInput;
  @ViewInject(R.id.user_register_password) public EditTextWithDelete passwordInput;
  @ViewInject(R.id.user_register_common_confirm_password) public EditTextWithDelete confirmPasswordInput;
  @ViewInject(R.id.sendcode_btn) public Button sendCodeButton;
  @ViewInject(R.id.user_register_submit) public Button submitButton;

  private TextWatcher loginNameWatcher;
  private TextWatcher codeWatcher;
  private TextWatcher passwordWatcher;
  private TextWatcher confirmPasswordWatcher;
  private SendCodeTimer sendCodeTimer;

  private String loginEmail;

  /**
   * The password rules are checked before the confirmation match, and only the first failure is
   * shown.
   */
  void onSubmitClick(View view) {
    if (ValidateUtils.containsSpecialChars(getPassword()) || ValidateUtils.containsChinese(getPassword())) {
      ToastUtils.show(R.string.user_common_updatepass_error);
    } else if (getPassword().length() < 6) {
      ToastUtils.show(R.string.user_common_updatepass_error_length);
    } else if (!getPassword().equals(confirmPasswordInput.getText().toString())) {
      ToastUtils.show(R.string.user_confirm_password_fail);
    } else {
      presenter.submitRegistration("0", false);
    }
  }

  void setSubmitEnabled(Boolean enabled) {
    submitButton.setEnabled(enabled);
    submitButton.setBackgroundResource(enabled ? R.drawable.general_btn_selector
        : R.drawable.user_btn_unclickable_selector);
  }

  /**
   * The code must be exactly six characters long, so a five- or seven-character code gives false
   * even when every other field is filled.
   */
  static Boolean areInputsValid(CharSequence loginName, CharSequence code, CharSequence password,
      CharSequence confirmPassword) {
    return loginName.length() > 0 && code.length() == 6 && password.length() > 0
        && confirmPassword.length() > 0;
  }

  /**
   * Created in initEvent with 60000 ms in total and 1000 ms steps; showCodeResult and onDestroy
   * use the field, so initEvent must have run before them.
   */
  private class SendCodeTimer extends CountDownTimer {
    private SendCodeTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override public void onFinish() {
      resetSendCodeButton();
    }

    @Override public void onTick(long millisUntilFinished) {
      // Integer division drops the fraction, so 42500 ms left shows "42 秒后重发 ".
      sendCodeButton.setText((millisUntilFinished / 1000) + " 秒后重发 ");
    }
  }

  /**
   * The button is disabled before the request so repeated taps cannot send twice while it runs;
   * showCodeResult later either keeps it disabled with the countdown or re-enables it.
   */
  void onSendCodeClick(View view) {
    if (ValidateUtils.isEmail(loginNameInput.getText())) {
      sendCodeButton.setEnabled(false);
      presenter.sendResetCode();
    } else {
      ToastUtils.show(R.string.user_email_error);
    }
  }

  private void bindObservables() {
    Observable.combineLatest(
        RxTextView.textChanges(loginNameInput),
        RxTextView.textChanges(codeInput),
        RxTextView.textChanges(passwordInput),
        RxTextView.textChanges(confirmPasswordInput),
        UpdatePassFunc.getInstance())
        .compose(bindToLifecycle())
        .subscribe(UpdatePassResultAction.create(this));
  }

  private void bindInputWatchers() {
    loginNameWatcher = TextWatcherFactory.create(1, loginNameInput);
    codeWatcher = TextWatcherFactory.create(3, codeInput);
    passwordWatcher = TextWatcherFactory.create(3, passwordInput);
    confirmPasswordWatcher = TextWatcherFactory.create(3, confirmPasswordInput);
    loginNameInput.addTextChangedListener(loginNameWatcher);
    codeInput.addTextChangedListener(codeWatcher);
    passwordInput.addTextChangedListener(passwordWatcher);
    confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);
  }

  private void resetSendCodeButton() {
    // The first state that matches wins and the empty state array matches any state, so pressed
    // text is white and every other state uses the theme color; swapping the rows would make the
    // theme color always win.
    int[] color = { Color.parseColor("#ffffff"), ContextCompat.getColor(this,
        R.color.app_theme_color) };
    int[][] state = new int[2][];
    state[0] = new int[] { android.R.attr.state_pressed };
    state[1] = new int[] {};
    ColorStateList colorList = new ColorStateList(state, color);
    sendCodeButton.setTextColor(colorList);
    sendCodeButton.setText(R.string.user_phone_register_regain_code);
    sendCodeButton.setEnabled(true);
    sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
  }

  @Override public void showCodeResult(String result) {
    // A null or empty result means the code was sent and the countdown starts; any other string is
    // treated as an error message, shown after the button is restored.
    if (result == null || "".equals(result)) {
      sendCodeTimer.start();
      sendCodeButton.setTextColor(Color.parseColor("#C8CED4"));
      sendCodeButton.setEnabled(false);
      sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
    } else {
      resetSendCodeButton();
      showError(result);
    }
  }

  @Override public void showError(String msg) {
    ToastUtils.show(msg);
  }

  @Override public void initPresenter() {
    presenter = new UserPresenterImpl();
  }

  @Override protected int getLayoutId() {
    return R.layout.user_common_update_pass;
  }

  @Override protected void initView() {
    // The email is trimmed before setText so setSelection puts the cursor after the last kept
    // character. It is set before the watchers are attached, so they do not see this prefill,
    // while textChanges still emits it on subscription.
    loginEmail = getIntent().getStringExtra("loginEmail");
    if (loginEmail != null) {
      loginEmail = loginEmail.trim();
      loginNameInput.setText(loginEmail);
      loginNameInput.setSelection(loginEmail.length());
    }
    bindObservables();
    bindInputWatchers();
    toolbar.setOnLeftClickListener(CommonUpdatePassBackListener.create(this));
    sendCodeButton.setOnClickListener(CommonUpdatePassSendCodeListener.create(this));
    submitButton.setOnClickListener(CommonUpdatePassSubmitListener.create(this));
  }

  @Override protected void initEvent() {
    sendCodeTimer = new SendCodeTimer(60000, 1000);
  }

  @Override public String getAccount() {
    return loginNameInput.getText().toString();
  }

  @Override public String getNickname() {
    return "";
  }

  @Override public String getVerifyCode() {
    return codeInput.getText().toString();
  }

  @Override public String getPassword() {
    return passwordInput.getText().toString();
  }

  @Override public void showPhoneError() {
  }

  @Override public void showSuccess() {
    RxBus.getInstance().post("login", null);
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancelling stops further onTick and onFinish calls from touching the button after the screen
    // is gone.
    sendCodeTimer.cancel();
  }
}
