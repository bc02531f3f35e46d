/*
 * Registration form taking an email, a password, its confirmation and a nickname. The four text
 * streams are combined through RegisterInputFunc and sent to RegisterEnableAction. The submit
 * button runs onSubmitClick through RegisterClickListener, which validates in a fixed order and
 * only then calls presenter.submitRegistration. On success the screen posts to the RxBus "login"
 * topic that UserCommonLogin listens on and closes itself.
 */
package com.eldero.android.product.base.user.activity;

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

public class UserCommonRegister extends BaseActivity<UserContract.UserPresenter>
    implements UserContract.UserView {

  @ViewInject(R.id.top_toolbar) private TopToolBar toolbar;
  @ViewInject(R.id.user_register_email) private EditTextWithDelete emailInput;
  @ViewInject(R.id.user_register_password) private EditTextWithDelete passwordInput;
  @ViewInject(R.id.user_register_confirm_password) private EditTextWithDelete confirmPasswordInput;
  @ViewInject(R.id.user_register_nickname) private EditTextWithDelete nicknameInput;
  @ViewInject(R.id.user_register_submit) private Button submitButton;

  private TextWatcher emailWatcher;
  private TextWatcher nicknameWatcher;
  private TextWatcher passwordWatcher;
  private TextWatcher confirmPasswordWatcher;

  /**
   * Checks run in order and only the first failure shows a toast: email format, nickname
   * characters, nickname length, password length of at least 6, password characters, then an exact
   * match with the confirmation. For example, "secret1" and "Secret1" fail the match because the
   * comparison is case-sensitive and nothing is trimmed.
   */
  void onSubmitClick(View view) {
    String passwordInputString = getPassword();
    String confirmPassword = confirmPasswordInput.getText().toString();
    if (!ValidateUtils.isEmail(emailInput.getText())) {
      ToastUtils.show(R.string.user_email_error);
    } else if (ValidateUtils.containsChinese(nicknameInput.getText().toString()) ||
        ValidateUtils.containsSpecialChars(nicknameInput.getText().toString())) {
      ToastUtils.show(R.string.user_common_register_nickname_error);
    } else if (nicknameInput.getText().length() < 4 || nicknameInput.getText().length() > 10) {
      ToastUtils.show(R.string.user_common_register_nickname_error_length);
    } else if (passwordInput.getText().length() < 6) {
      ToastUtils.show(R.string.user_common_register_password_error_length);
    } else if (ValidateUtils.containsSpecialChars(passwordInput.getText().toString())
              || ValidateUtils.containsChinese(passwordInput.getText().toString())) {
      ToastUtils.show(R.string.user_common_register_password_error);
    } else if (!passwordInputString.equals(confirmPassword)) {
      ToastUtils.show(R.string.user_confirm_password_fail);
    } else {
      // UserCommonUpdatePass makes the same call with false.
      presenter.submitRegistration("0", true);
    }
  }

  void setSubmitEnabled(Boolean enabled) {
    submitButton.setEnabled(enabled);
    submitButton.setBackgroundResource(enabled ? R.drawable.general_btn_selector
        : R.drawable.user_btn_unclickable_selector);
  }

  /**
   * True only when all four inputs hold at least one character; format and length rules are left
   * to onSubmitClick.
   */
  static Boolean areInputsFilled(CharSequence email, CharSequence password,
      CharSequence confirmPassword, CharSequence nickname) {
    return email.length() > 0 && password.length() > 0 && confirmPassword.length() > 0 && nickname.length() > 0;
  }

  private void bindInputWatchers() {
    emailWatcher = TextWatcherFactory.create(3, emailInput);
    nicknameWatcher = TextWatcherFactory.create(2, nicknameInput);
    passwordWatcher = TextWatcherFactory.create(3, passwordInput);
    confirmPasswordWatcher = TextWatcherFactory.create(3, confirmPasswordInput);

    emailInput.addTextChangedListener(emailWatcher);
    nicknameInput.addTextChangedListener(nicknameWatcher);
    passwordInput.addTextChangedListener(passwordWatcher);
    confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);
  }

  private void bindSubmitObservables() {
    // Because textChanges emits each field's current text on subscription, the combined stream
    // fires immediately and sets the submit state before any input.
    Observable.combineLatest(
        RxTextView.textChanges(emailInput),
        RxTextView.textChanges(passwordInput),
        RxTextView.textChanges(confirmPasswordInput),
        RxTextView.textChanges(nicknameInput),
        RegisterInputFunc.getInstance())
        .compose(bindToLifecycle())
        .subscribe(RegisterEnableAction.create(this));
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
    return R.layout.user_common_register;
  }

  @Override protected void initView() {
    bindInputWatchers();
    bindSubmitObservables();
    toolbar.setOnLeftClickListener(RegisterBackListener.create(this));
    submitButton.setOnClickListener(RegisterClickListener.create(this));
  }

  @Override protected void initEvent() {
  }

  @Override public String getAccount() {
    return emailInput.getText().toString();
  }

  @Override public String getPassword() {
    return passwordInput.getText().toString();
  }

  @Override public String getNickname() {
    return nicknameInput.getText().toString();
  }

  /**
   * Registration sends no code, so an empty string is returned rather than null.
   */
  @Override public String getVerifyCode() {
    return "";
  }

  @Override public void showPhoneError() {
    ToastUtils.show(R.string.user_email_error);
  }

  @Override public void showSuccess() {
    // Posts on the "login" topic that UserCommonLogin subscribes to in initEvent, then closes this
    // screen without setting a result.
    RxBus.getInstance().post("login", null);
    finish();
  }
}
