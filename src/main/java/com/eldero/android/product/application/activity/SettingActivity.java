/*
 * Settings screen for push notifications, the image-saving mode and the font size; each choice is
 * stored in SPUtils preferences. Turning push on registers it and sends the result to the main
 * thread through SettingHandler. Turning push off unregisters it, and the result comes back as an
 * RxBus "push" event that initData subscribes to for the life of the activity. Two fields mirror
 * the stored flags and are read in initView, so the toggles switch from their values.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.product.R;
import com.eldero.android.product.view.TopToolBar;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;

    @ViewInject(R.id.push_chooseimg)
    private ImageView pushCheckImage;

    @ViewInject(R.id.saveflow_chooseimg)
    private ImageView saveFlowCheckImage;

    @ViewInject(R.id.xiao)
    private TextView smallFontText;

    @ViewInject(R.id.zhong)
    private TextView mediumFontText;

    @ViewInject(R.id.da)
    private TextView largeFontText;

    /**
     * Dialog shown while push is being turned off; onPushClosed or the back button dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Dialog shown while push is being turned on. It is static so that the static SettingHandler
     * can dismiss it without holding the activity.
     */
    private static ProgressDialog pushProgressDialog;

    private Boolean pushEnabled;

    private Boolean saveFlowEnabled;

    private SettingHandler handler;

    /**
     * Static and holding only a weak reference, so pending messages do not keep a closed activity
     * from being freed. It runs on the looper of the thread that created it in initView.
     */
    private static class SettingHandler extends Handler {
        private WeakReference<SettingActivity> activityRef;

        private SettingHandler(SettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 means registration succeeded: close the dialog, show the box as checked and
            // confirm with a toast. What 2 means it failed, and only closes the dialog, because
            // onFail already showed the error.
            if (msg.what == 1) {
                if (pushProgressDialog != null) {
                    pushProgressDialog.dismiss();
                }
                activityRef.get().pushCheckImage.setImageResource(R.drawable.checkbox_setting_on);
                ToastUtils.show(R.string.setting_pushinfo_open);
            } else if (msg.what == 2) {
                if (pushProgressDialog != null) {
                    pushProgressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Handles the RxBus "push" event, whose content is a Boolean that is true when unregistering
     * worked. The flag and preference change only on success; on failure they stay enabled.
     */
    void onPushClosed(BusEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if ((Boolean) event.content) {
            pushEnabled = false;
            SPUtils.getInstance().put("issetting_pushopen", false);
            pushCheckImage.setImageResource(R.drawable.checkbox_setting_off);
            ToastUtils.show(R.string.setting_pushinfo_close);
        } else {
            ToastUtils.show(R.string.setting_pushinfo_close_error);
        }
    }

    private void updateFontButtons() {

        // Stored as 2 for small, 1 for medium and 0 for large, with medium as the default. Exactly
        // one button is highlighted.
        int fontPos = SPUtils.getInstance().getInt("font_pos", 1);

        smallFontText.setBackgroundResource(fontPos == 2 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);
        mediumFontText.setBackgroundResource(fontPos == 1 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);
        largeFontText.setBackgroundResource(fontPos == 0 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);

        smallFontText.setTextColor(fontPos == 2 ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.app_theme_color));
        mediumFontText.setTextColor(fontPos == 1 ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.app_theme_color));
        largeFontText.setTextColor(fontPos == 0 ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.app_theme_color));
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.product_setting;
    }

    @Override
    protected void initView() {
        handler = new SettingHandler(this);
        // These Boolean fields are unboxed later by the toggles, so they must be set here before
        // any click arrives.
        pushEnabled = SPUtils.getInstance().getBoolean("issetting_pushopen", false);
        saveFlowEnabled = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);

        pushCheckImage.setImageResource(pushEnabled ? R.drawable.checkbox_setting_on :R.drawable.checkbox_setting_off );
        saveFlowCheckImage.setImageResource(!saveFlowEnabled ? R.drawable.checkbox_setting_off : R.drawable.checkbox_setting_on);

        updateFontButtons();

        smallFontText.setOnClickListener(this);
        mediumFontText.setOnClickListener(this);
        largeFontText.setOnClickListener(this);

        pushCheckImage.setOnClickListener(this);
        saveFlowCheckImage.setOnClickListener(this);

        // Closes a pending turn-off dialog before leaving so that it does not outlive the screen.
        toolbar.setOnLeftClickListener(()->{
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            onBackPressed();
        });
    }

    @Override
    protected void initData() {
        //订阅推送注销结果的消息
        RxBus.getInstance().toObservable("push").compose(bindToLifecycle()).subscribe(event -> onPushClosed(event));
    }

    /**
     * Chooses the action from the cached flag, not from the checkbox image. Turning off is
     * completed in onPushClosed, and turning on in the callback below plus the handler.
     */
    public void togglePush() {
        if (pushEnabled) {
            if (hasWindowFocus()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            XGPushManager.unregisterPush(Utils.getContext());
        } else {
            if (hasWindowFocus()) {
                pushProgressDialog = new ProgressDialog(this);
                pushProgressDialog.setMessage(getString(R.string.please_wait));
                pushProgressDialog.setCanceledOnTouchOutside(false);
                pushProgressDialog.show();
            }
            XGPushManager.registerPush(Utils.getContext(), new XGIOperateCallback() {
                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.log(errCode + "====onFail====" + msg);
                    // The preference is left unchanged on failure, so the stored state matches
                    // what it was before the attempt.
                    pushEnabled = false;
                    ToastUtils.show(R.string.setting_pushinfo_open_fail);
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onSuccess(Object data, int flag) {
                    pushEnabled = true;
                    SPUtils.getInstance().put("issetting_pushopen", true);
                    // The callback only updates state and then posts to the handler, which does
                    // the view and dialog work.
                    handler.sendEmptyMessage(1);
                }

            });
        }
    }

    /**
     * Switches the cached flag and the image together, then saves the new value, so the next
     * initView shows the same state.
     */
    public void toggleSaveFlow() {
        if (saveFlowEnabled) {
            saveFlowCheckImage.setImageResource(R.drawable.checkbox_setting_off);
            saveFlowEnabled = false;
            ToastUtils.show(R.string.setting_nopictures_close);
        } else {
            saveFlowCheckImage.setImageResource(R.drawable.checkbox_setting_on);
            saveFlowEnabled = true;
            ToastUtils.show(R.string.setting_nopictures_open);
        }
        SPUtils.getInstance().put("issetting_saveflowopen", saveFlowEnabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xiao:
                // The font buttons write the value and redraw the highlight at once; screens that
                // read "font_pos" use the new size from then on.
                SPUtils.getInstance().put("font_pos", 2);
                updateFontButtons();
                break;
            case R.id.zhong:
                SPUtils.getInstance().put("font_pos", 1);
                updateFontButtons();
                break;
            case R.id.da:
                SPUtils.getInstance().put("font_pos", 0);
                updateFontButtons();
                break;
            case R.id.saveflow_chooseimg:
                toggleSaveFlow();
                break;
            case R.id.push_chooseimg:
                togglePush();
                break;
        }

    }
}
