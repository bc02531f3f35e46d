/*
 * Third-party login screen: each platform click calls authorize, which shows a progress dialog if
 * the window has focus and asks the presenter to authorize with a platform name and type code. The
 * presenter answers through showError or showSuccess, and both dismiss the dialog. On success the
 * screen opens the activity named by the "tragetName" extra, if one was given, forwarding the
 * "tragetBundle" extra, then finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserContract;
import com.eldero.android.product.base.user.mvp.UserPresenterImpl;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

/**
 * 第三方登录页面
 *
 */
public class UserSocialLogin extends BaseActivity<UserContract.UserPresenter> implements UserContract.UserView {
	
	private String targetName;//点击事件回传
	private Bundle targetBundle;//点击事件回传
	@ViewInject(R.id.top_toolbar)
	private TopToolBar topToolBar;
	private ProgressDialog progressDialog;
	
	
	private void authorize(String name, String type) {
		// Without window focus no dialog is shown and progressDialog keeps its previous value,
		// which may be null; the authorization request is sent either way.
		if (this.hasWindowFocus()) {
			// 发起登录授权的时候就进行提示
			progressDialog = ProgressDialog.show(UserSocialLogin.this, "", getString(R.string.please_wait));
			progressDialog.setCanceledOnTouchOutside(true);
		}
		presenter.authorizeThirdParty(name, type);
	}
	
	@Override
	public void showCodeResult(String msg) {
	
	}
	
	@Override
	public void showError(String error) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Null or empty errors only dismiss the dialog, with no toast.
		if (error != null && ! "".equals(error)) {
			ToastUtils.show(error);
		}
	}
	
	@Override
	public void initPresenter() {
		presenter = new UserPresenterImpl();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.user_social_login;
	}
	
	@Override
	protected void initView() {
		//返回按钮点击事件
		topToolBar.setOnLeftClickListener(() -> onBackPressed());
	}
	
	@Override
	protected void initData() {
		//获取点击授权事件传过来的值
		targetName = getIntent().getStringExtra("tragetName");
		targetBundle = getIntent().getBundleExtra("tragetBundle");
	}
	
	@Override
	public String getAccount() {
		return null;
	}
	
	@Override
	public String getPassword() {
		return null;
	}
	
	@Override
	public String getNickname() {
		return null;
	}
	
	@Override
	public String getVerifyCode() {
		return null;
	}
	
	/**
	 * 第三方登录授权
	 */
	public void qqClick(View view) {
		authorize(QQ.NAME, "2");
	}
	
	@Override
	public void showPhoneError() {
	
	}
	
	@Override
	public void showSuccess() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (targetName != null && ! "".equals(targetName)) {
			Intent intent = new Intent();
			// targetName is used as a full class name inside this app's own package.
			intent.setComponent(new ComponentName(getPackageName(), targetName));
			intent.putExtra("tragetBundle", targetBundle);
			startActivity(intent);
		}
		finish();
		
	}
	
	/**
	 * 授权
	 */
	public void sinaClick(View view) {
		authorize(SinaWeibo.NAME, "3");
	}
	
	public void wechatClick(View view) {
		try {
			// getPackageInfo throws NameNotFoundException when the app is absent, so the catch
			// block, which shows the same message as the null branch, covers the not-installed
			// case.
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
			if (packageInfo == null) {
				ToastUtils.show(R.string.userlogin_install_noapp);
			}else {
				authorize(Wechat.NAME, "5");
			}
		}catch (Exception e) {
			ToastUtils.show(R.string.userlogin_install_noapp);
		}
	}
}
