/*
 * Runs the launch screen: a cached background image, an optional caption and link from the server,
 * and a round progress bar that counts down for about four seconds before opening
 * HomeSlideActivity. initView shows the cached image and wires up the save button.
 * requestPermission asks for phone-state access and, whatever the answer, starts the timer, the
 * update check and the data load. The presenter calls back into showSplash and showImage. The
 * timer and the skip button lead to the home screen, and onStop cancels the timer and finishes the
 * screen 500 ms later.
 */
package com.eldero.android.product.base.splash;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.BarUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.platform.widget.RoundProgressBar;
import com.eldero.android.product.R;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.product.base.splash.SplashContract.SplashPresenter;
import com.eldero.android.product.base.splash.SplashContract.SplashView;
import com.eldero.android.product.base.update.UpdateChecker;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;

/**
 * 启动页界面
 */
public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView {

    @ViewInject(R.id.splash_jump_rl)
    private RelativeLayout jumpLayout;

    @ViewInject(R.id.splash_round_pb)
    private RoundProgressBar progressBar;

    @ViewInject(R.id.splash_bg_iv)
    private ImageView bgImage;

    @ViewInject(R.id.splash_title_tv)
    private TextView titleText;

    @ViewInject(R.id.splash_download_iv)
    private ImageView downloadImage;

    /**
     * Target of a tap on the link. It stays empty until showSplash sets it, and gotolinkOnClick
     * ignores it while it is null or empty.
     */
    private String linkUrl = "";

    /**
     * Created only once the phone-state permission has been answered, so it can still be null when
     * skip, onStop or onDestroy run.
     */
    private SplashTimer countDownTimer;

    private RxPermissions permissionRequester;

    /**
     * Runs for each throttled click on the download icon, once the storage permission has been
     * answered.
     */
    private void handleSavePermission(Boolean granted) {
        if (granted) {
            presenter.saveImage();
        } else {
            ToastUtils.show("您没有授权，请在设置中打开授权");
        }
    }

    /**
     * Runs once per permission answer. This is where the countdown starts, so the skip layout only
     * appears after the permission dialog closes.
     */
    private void handleSplashPermission(Boolean granted) {
        // 未授权时设备id另取（AppConfig.deviceId），启动页照常计时
        jumpLayout.setVisibility(View.VISIBLE);
        // 4000 ms in total with a tick every 40 ms gives roughly 100 onTick calls, so tickCount
        // climbs towards 100, and onFinish then sets exactly 100.
        countDownTimer = new SplashTimer(4000, 40, SplashActivity.this);
        countDownTimer.start();
        checkUpdate();
        loadSplashData();
    }

    private void checkUpdate() {
        UpdateChecker.getInstance().checkUpdate("splash", this, null);
    }

    private void loadSplashData() {
        presenter.loadSplash();
    }

    @Override
    public void createPresenter() {
        presenter = new SplashPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        BarUtils.setStatusBarVisibility(this, false);
        permissionRequester = new RxPermissions(this);
        // Stays hidden until handleSplashPermission shows it, at the same time as it starts the
        // timer.
        jumpLayout.setVisibility(View.GONE);
        //显示缓存图片
        presenter.showCachedImage();
        bindSaveButton();
    }

    @Override
    protected void requestPermission() {
        // bindToLifecycle ends the subscription together with the activity, so an answer that
        // arrives late does not touch a destroyed screen.
        permissionRequester.request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .compose(bindToLifecycle())
                .subscribe(granted -> handleSplashPermission(granted));
    }

    /**
     * 点击跳转链接
     */
    public void gotolinkOnClick(View view) {
        if (linkUrl != null && !"".equals(linkUrl)) {
            WebviewActivity.start(this, linkUrl, "", "", "0");
        }
    }

    /**
     * 点击跳过事件
     *
     * @param view 控件
     */
    public void jumpRlOnClick(View view) {
        // The timer is cancelled first so that its onFinish cannot call jumpToHome a second time.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        jumpToHome();
    }

    private void jumpToHome() {
        // Records that the launch screen has run. finish() afterwards keeps the back button from
        // returning here.
        SPUtils.getInstance().put("isFirst", true);
        Intent intent = new Intent(SplashActivity.this, HomeSlideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showSplash(SplashEntity entity) {
        // Nothing changes when the server sent no pictures, and linkUrl stays empty.
        if (entity.getPics() == null || entity.getPics().isEmpty()) {
            return;
        }
        // Only the first picture supplies the link and the caption.
        SplashEntity.SplashPic splashPic = entity.getPics().get(0);
        linkUrl = splashPic.getLink();
        if (splashPic.getText() != null && !"".equals(splashPic.getText())) {
            titleText.setText(splashPic.getText());
            // The caption fades in from fully transparent to opaque over 500 ms.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(500L);
            animationSet.addAnimation(alpha);
            titleText.startAnimation(animationSet);
        }
    }

    public void bindSaveButton() {
        // throttleFirst drops any further clicks within 500 ms of one that passed. ensure then
        // asks for the storage permission for each click that remains.
        RxView.clicks(downloadImage)
                .compose(bindToLifecycle())
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .compose(permissionRequester.ensure(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                .subscribe(granted -> handleSavePermission(granted));
    }

    @Override
    public void showImage(String imagePath) {
        // A non-empty path shows the image and the save icon. A null or empty path, such as the
        // cache miss from getSplashPath, hides the icon and falls back to the window's default
        // background.
        if (imagePath != null && !"".equals(imagePath)) {
            downloadImage.setVisibility(View.VISIBLE);
            new ImageRequest()
                    .setImageView(bgImage)
                    .setUrl(imagePath)
                    .load();
        } else {
            downloadImage.setVisibility(View.GONE);
            bgImage.setImageDrawable(null);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_defaule_bg);
        }
    }

    @Override
    public void showSaveSuccess() {
        Snackbar.make(downloadImage, "图片已保存", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showSaveFailure() {
        Snackbar.make(downloadImage, "图片保存失败", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        presenter.release();
        bgImage = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The screen is finished shortly after it leaves the foreground, so returning to the app
        // does not show it again.
        new Handler().postDelayed(() -> finish(), 500);
    }

    /**
     * Advances the progress bar by one step per tick and opens the home screen when the time runs
     * out. Because the activity is held weakly, each callback does nothing once the activity is
     * gone.
     */
    private static class SplashTimer extends CountDownTimer {

        // 弱引用持有启动页
        private WeakReference<SplashActivity> activityRef;
        private int tickCount = 0;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        SplashTimer(long millisInFuture, long countDownInterval, SplashActivity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Counts only the ticks delivered while the activity is alive, so the value is a
            // number of ticks, not elapsed time.
            if (activityRef.get() != null) {
                tickCount++;
                activityRef.get().progressBar.setProgress(this.tickCount);
            }
        }

        @Override
        public void onFinish() {
            if (activityRef.get() != null) {
                activityRef.get().progressBar.setProgress(100);
                activityRef.get().jumpToHome();
            }
        }
    }
}
