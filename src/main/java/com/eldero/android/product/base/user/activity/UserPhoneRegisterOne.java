/*
 * Runs the first step of both registration and password reset: it collects a phone number and asks
 * the presenter to send a code. The mode is fixed in initView by the phoneStr extra. When the
 * extra is present, the number is prefilled and locked and the send button starts enabled.
 * Otherwise the button is enabled only while the input has 11 characters. The presenter reports
 * through showCodeResult, which on a null or empty result moves to UserPhoneUpdatePass or
 * UserPhoneRegisterTwo, depending on the mode, and finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.content.Intent;
import android.widget.Button;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserContract;
import com.eldero.android.product.base.user.mvp.UserPresenterImpl;
import com.eldero.android.product.view.TopToolBar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

public class UserPhoneRegisterOne extends BaseActivity<UserContract.UserPresenter>
        implements UserContract.UserView {
    /**
     * Read once in initView. It is non-empty only in reset mode, and showCodeResult checks it
     * again to choose the next screen.
     */
    private String phonestr;
    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;
    @ViewInject(R.id.user_register_phone)
    private EditTextWithDelete phoneInput;
    @ViewInject(R.id.user_sendcode_btn)
    private Button sendCodeButton;

    /**
     * Accepts any 11 characters. For example, "12345678901" passes and "1234567890" fails.
     */
    static Boolean isPhoneValid(CharSequence phone) {
        return phone.length() == 11;
    }

    void setSendCodeEnabled(Boolean enabled) {
        sendCodeButton.setEnabled(enabled);
        sendCodeButton.setBackgroundResource(enabled
                ? R.drawable.general_btn_selector
                : R.drawable.user_btn_unclickable_selector);
    }

    void requestCode(Void aVoid) {
        // The presenter sends a code for the number it reads through getAccount.
        presenter.sendRegisterCode();
    }

    @Override
    public String getAccount() {
        return phoneInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public void showPhoneError() {
        ToastUtils.show(R.string.user_phone_error);
    }

    @Override
    public String getNickname() {
        return "";
    }

    @Override
    public String getVerifyCode() {
        return "";
    }

    @Override
    public void showCodeResult(String errror) {
        // A null or empty result means the code was sent. Any other value is treated as an error
        // message and shown as a toast.
        if (errror == null || "".equals(errror)) {
            if (phonestr != null && !"".equals(phonestr)){
                // The reset screen receives the number under "phone", while UserPhoneRegisterTwo
                // reads it under "phoneStr" in its initView, so each key must match what its
                // receiver reads.
                startActivity(new Intent(this, UserPhoneUpdatePass.class)
                        .putExtra("phone",getAccount()));
            }else {
                startActivity(new Intent(this, UserPhoneRegisterTwo.class)
                        .putExtra("phoneStr", getAccount()));
            }
            // Finishing removes this step, so going back from the next screen does not return
            // here.
            finish();
        } else {
            showError(errror);
        }
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showError(String errmessage) {
        ToastUtils.show(errmessage);
    }

    @Override
    public void initPresenter() {
        presenter = new UserPresenterImpl();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_register_writephone;
    }

    @Override
    protected void initView() {
        phonestr = getIntent().getStringExtra("phoneStr");
        // A phone number handed in means the password-reset flow
        if (phonestr != null && !"".equals(phonestr)){
            topToolBar.setTitle("获取");
            phoneInput.setText(phonestr);
            phoneInput.setEnabled(false);
            // Clears all four compound drawables, so the locked field shows no icon.
            phoneInput.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            sendCodeButton.setBackgroundResource(R.drawable.general_btn_selector);
            sendCodeButton.setEnabled(true);
        }else {
            topToolBar.setTitle(R.string.user_register_title);
            // textChanges emits the current empty text first, so the send button starts disabled
            // until 11 characters are typed.
            RxTextView.textChanges(phoneInput)
                    .compose(bindToLifecycle())
                    .map(UserPhoneRegisterOne::isPhoneValid)
                    .subscribe(this::setSendCodeEnabled);
        }
        // The click binding is shared by both modes, and each click requests a code through the
        // presenter.
        RxView.clicks(sendCodeButton)
                .compose(bindToLifecycle())
                .subscribe(this::requestCode);
        topToolBar.setOnLeftClickListener(() -> finish());

    }

    @Override
    protected void initData() {

    }

}
