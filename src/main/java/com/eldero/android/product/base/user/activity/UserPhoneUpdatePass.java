/*
 * Screen for setting a new password with a verification code, for the phone number passed in the
 * intent. Text changes in the three fields are combined with combineLatest into areInputsValid,
 * whose result enables or disables submit. Submitting checks the password locally before calling
 * the presenter. The send-code button is disabled on tap, and the presenter's reply through
 * showCodeResult either restores it or starts a 60-second countdown whose completion re-enables
 * it. On success a "login" event is posted on RxBus and the screen finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.fenghj.android.utilslibrary.StringUtils;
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
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;

/***
 * 修改密码
 */
public class UserPhoneUpdatePass extends BaseActivity<UserContract.UserPresenter> implements UserContract.UserView {
	
    @ViewInject(R.id.user_register_code)
    private EditTextWithDelete codeInput;
    @ViewInject(R.id.sendcode_btn)
    private Button sendCodeButton;
    @ViewInject(R.id.user_register_password)
    private EditTextWithDelete passwordInput;
    @ViewInject(R.id.user_updatepass_confirm)
    private EditTextWithDelete confirmPasswordInput;
    @ViewInject(R.id.user_register_submit)
    private Button submitButton;
    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;

    /**
     * Phone number read from the intent in initView and returned by getAccount; it becomes null if
     * the intent has no phone extra.
     */
    private String phone="";
    
    /***
     * TextWatcher
     */
    private TextWatcher codeWatcher, passwordWatcher, confirmPasswordWatcher;
    /**
	 * 监听提交按钮
	 */
    private void onSubmitClick(View view) {
        // Checks run in order and stop at the first failure: empty or blank, then shorter than 6
        // characters, then a mismatch with the confirmation; for example "abc12" passes the first
        // check but fails the length check.
        if (StringUtils.isEmpty(getPassword()) || StringUtils.isBlank(getPassword())) {
            ToastUtils.show(R.string.user_phone_updatepass_error);
        } else if (getPassword().length()<6) {
        	ToastUtils.show(R.string.user_phone_updatepass_error_length);
        } else if (!getPassword().equals(confirmPasswordInput.getText().toString())) {
            //密码与重复密码是否一致
            ToastUtils.show(R.string.user_confirm_password_fail);
        } else {
            presenter.submitRegistration("1",false);
        }
    }
    
	/**
	 * 设置提交按钮点击状态
	 *
	 * @param enabled 是否可点击
	 */
	private void setSubmitEnabled(Boolean enabled) {
		submitButton.setEnabled(enabled);
		// The enabled flag and the background follow the same value, so a disabled button also
		// looks unclickable; a null value would throw on unboxing.
		submitButton.setBackgroundResource(enabled ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
	}
	
	
	/**
	 * 检查输入框是否已填
	 *
	 * @param code 验证码
	 * @param password 新密码
	 * @param confirmPassword 确认密码
	 * @return 是否已填
	 */
	static Boolean areInputsValid(CharSequence code, CharSequence password,CharSequence confirmPassword) {
	    // The code must be exactly 6 characters, both passwords non-empty and the confirmation not
	    // blank; the new password may still be blank here, which onSubmitClick rejects. Example:
	    // code "12345" gives false whatever the passwords.
	    return code.length()==6
	    		&& password.length() > 0
	               && confirmPassword.length()> 0
	               && !StringUtils.isBlank(confirmPassword.toString());
	}
	
	/**
	 * 监听获取验证码按钮
	 */
	private void onSendCodeClick(View view) {
		// Disabled before the request so repeated taps cannot send again; showCodeResult either
		// re-enables it or keeps it off during the countdown.
		sendCodeButton.setEnabled(false);
		presenter.sendRegisterCode();
	}
	
	/*绑定输入框的TextWatcher*/
	private void bindTextWatchers() {
		codeWatcher = TextWatcherFactory.create(3, codeInput);
		passwordWatcher = TextWatcherFactory.create(3, passwordInput);
		confirmPasswordWatcher = TextWatcherFactory.create(3, confirmPasswordInput);
		codeInput.addTextChangedListener(codeWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);
	}
	
	/**
	 * 绑定输入框输入事件
	 */
	private void bindInputObservables() {
		//绑定输入事件，组合为观察者，返回按钮是否可点击
		Observable.combineLatest(RxTextView.textChanges(codeInput), RxTextView.textChanges(passwordInput),
		            RxTextView.textChanges(confirmPasswordInput),
		            (code, password, rePassword) -> areInputsValid(code, password, rePassword))
		    .compose(bindToLifecycle())
		    .subscribe(isValid -> setSubmitEnabled(isValid))//订阅输入事件，设置按钮是否可点击
		    ;
	}
	
	/**
	 * 60秒倒计时
	 */
	private void startCountdown() {
		// Composed with bindToLifecycle from the base activity; doOnSubscribe puts 60 on the
		// button before any value arrives, onNext shows each received value and onCompleted
		// restores the button through resetSendCodeButton.
		RxCountDown.countdown(60).compose(bindToLifecycle())
				.doOnSubscribe(this::showInitialCountdown)//设置初始倒计时文字
				.subscribe(new Subscriber<Integer>() {
					@Override
					public void onNext(Integer integer) {
						showCountdown(integer);
					}
					
					/***
					 * 设置倒计时状态
					 * @param seconds 剩余秒数
					 */
					public void showCountdown(Integer seconds) {
						// The seconds value fills the format placeholder in user_code_countdown;
						// showInitialCountdown uses the same string with 60.
						sendCodeButton.setText(String.format(getString(R.string.user_code_countdown), seconds));
					}
					
					@Override
					public void onCompleted() {
						//倒计时结束，重置按钮状态
						resetSendCodeButton();
					}
					
					@Override
					public void onError(Throwable e) {
					
					}
				});
	}
	
	/**
	 * 重置获取验证码按钮状态
	 */
	private void resetSendCodeButton() {
        // Pressed state gets white and every other state the theme color; the empty state set
        // matches anything, so it must stay last, because ColorStateList uses the first matching
        // entry.
        int[] colors = new int[]{Color.parseColor("#ffffff"), ContextCompat.getColor(this, R.color.app_theme_color)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        sendCodeButton.setTextColor(colorList);
		
		// Text, enabled flag and background are all restored, undoing what showCodeResult sets
		// when a code is sent.
		sendCodeButton.setText(R.string.user_phone_register_regain_code);
		sendCodeButton.setEnabled(true);
		sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
	}
	
	/**
	 * 60秒倒计时初始化
	 */
	final void showInitialCountdown() {
		// Also the doOnSubscribe hook of startCountdown, showing the same 60 that the countdown
		// starts from.
		sendCodeButton.setText(String.format(getString(R.string.user_code_countdown), 60));
	}

	@Override
	public void showCodeResult(String msg) {
    	//返回信息不为空表示获取失败，提示并恢复按钮；为空则按钮置灰并开始倒计时
        if (msg != null && !"".equals(msg)) {
            showError(msg);
            resetSendCodeButton();
        }else {
        	// These gray, disabled settings hold until the countdown's onCompleted calls
        	// resetSendCodeButton.
        	sendCodeButton.setTextColor(Color.parseColor("#C8CED4"));
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
            startCountdown();//倒计时
        }
	}

	@Override
	public void showError(String error) {
		ToastUtils.show(error);
	}

	@Override
	public void initPresenter() {
		presenter = new UserPresenterImpl();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.user_phone_update_pass;
	}

	@Override
	protected void initView() {
		// getStringExtra gives null when no phone extra was sent, replacing the empty default.
		phone=getIntent().getStringExtra("phone");
		//绑定输入框监听事件
		bindTextWatchers();//绑定TextWatcher
		bindInputObservables();//提交按钮状态
		sendCodeButton.setOnClickListener(view -> onSendCodeClick(view));
		submitButton.setOnClickListener(view -> onSubmitClick(view));
		//返回按钮点击事件
		topToolBar.setOnLeftClickListener(() -> onBackPressed());
	}
	
	@Override
	protected void initData() {
		// Unlike the path through showCodeResult, this start does not disable the button or change
		// its colors; only the text counts down until onCompleted resets it.
		startCountdown();//进入倒计时界面后立即倒计时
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
	public String getNickname() {
		return null;
	}
	
	@Override
	public String getVerifyCode() {
		return codeInput.getText().toString();
	}
	
	@Override
	public void showPhoneError() {
		
	}
	
	@Override
	public void showSuccess() {
        //提交成功后发送登录事件，并结束本界面
        RxBus.getInstance().post("login", null);
        finish();
	}
    
}
