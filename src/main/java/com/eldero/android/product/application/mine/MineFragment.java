/*
 * Drives the account screen: login state, avatar, shortcuts to other activities, font-size choice,
 * cache clearing and a no-pictures switch. initData asks the presenter for user info and cache
 * size, and the presenter answers through the MineView callbacks showUserInfo, showCacheSize and
 * onUploadHeadSuccess. Logout-button visibility doubles as the login flag: showUserInfo shows it,
 * confirmLogout hides it, and the avatar and subscribe clicks branch on it. Changing the avatar
 * runs showChoosePhotoDialog → permission check → camera or picker via startActivityForResult with
 * request codes 1 or 2 → onActivityResult → presenter upload → onUploadHeadSuccess. Font size and
 * the no-pictures switch persist in SPUtils under font_pos and issetting_saveflowopen.
 */
package com.eldero.android.product.application.mine;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.IntentUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.application.mvp.MinePresenterImpl;
import com.eldero.android.product.application.mvp.contract.MinePresenter;
import com.eldero.android.product.application.mvp.contract.MineView;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.user.activity.UserCommonLogin;
import com.eldero.android.product.base.user.activity.UserGroupLogin;
import com.eldero.android.product.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.base.user.activity.UserSocialLogin;
import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.product.base.user.mvp.UserPresenterImpl;
import com.eldero.android.common.FileUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

public class MineFragment extends BaseFragment<MinePresenter> implements View.OnClickListener, MineView {
    @ViewInject(R.id.mine_user_avatar)
    private ImageView avatarImage;
    @ViewInject(R.id.home_right_user_name)
    private TextView userNameText;
    @ViewInject(R.id.home_right_logout)
    private Button logoutButton;
    @ViewInject(R.id.user_avatar_linear)
    private LinearLayout avatarLayout;
    @ViewInject(R.id.mine_subscribe_tv)
    private TextView subscribeText;
    @ViewInject(R.id.mine_myfavor_tv)
    private TextView favorText;
    @ViewInject(R.id.mine_message_tv)
    private TextView messageText;
    @ViewInject(R.id.mine_offlinedownload_tv)
    private TextView offlineDownloadText;
    @ViewInject(R.id.mine_feedback_tv)
    private TextView feedbackText;
    @ViewInject(R.id.mine_setting_tv)
    private TextView settingText;
    /**
     * Created only when the activity window has focus, so it can be null or still hold an earlier
     * dialog; onUploadHeadSuccess checks for null before dismissing.
     */
    private ProgressDialog uploadProgressDialog;

    @ViewInject(R.id.fontsize_r1)
    private RelativeLayout fontSizeLayout;
    @ViewInject(R.id.mine_clear_cache)
    private RelativeLayout clearCacheLayout;
    @ViewInject(R.id.tv_cache)
    private TextView cacheSizeText;
    @ViewInject(R.id.xiao)
    private TextView smallFontText;
    @ViewInject(R.id.zhong)
    private TextView mediumFontText;
    @ViewInject(R.id.da)
    private TextView largeFontText;
    @ViewInject(R.id.iv_choose_nopic)
    private ImageView noPictureImage;
    /**
     * Read from the login_type preference in initData, defaulting to "1"; goToLogin uses it to
     * pick the login activity.
     */
    private String loginType;
    /**
     * Set only by showUserInfo; the upload, subscribe and logout paths call getLoginid or getType
     * on it, so they depend on user info having arrived first.
     */
    private UserInfo userInfo;
    /**
     * Target file of the camera capture, chosen in onCameraPermissionResult and read back in
     * onActivityResult for request code 1.
     */
    private String photoPath;
    /**
     * Shown while the cache is being cleared; dismissed only in showCacheSize.
     */
    private ProgressDialog cacheProgressDialog;
    private Boolean pushOpen;
    /**
     * Boxed no-pictures state, unboxed by the if in toggleNoPicture, which flips it and writes it
     * back to issetting_saveflowopen.
     */
    private Boolean saveFlowOpen;

    @Override
    protected int getContentViewId() {
        return R.layout.product_mine_fragment_sd;
    }

    @Override
    protected void initView() {
        avatarLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        subscribeText.setOnClickListener(this);
        favorText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        offlineDownloadText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        noPictureImage.setOnClickListener(this);
        smallFontText.setOnClickListener(this);
        mediumFontText.setOnClickListener(this);
        largeFontText.setOnClickListener(this);

        pushOpen = SPUtils.getInstance().getBoolean("issetting_pushopen", false);
        saveFlowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);

        noPictureImage.setImageResource(pushOpen ? R.drawable.checkbox_setting_on : R.drawable.checkbox_setting_off);
        // Because this call comes last, the checkbox starts in the state stored under
        // issetting_saveflowopen.
        noPictureImage.setImageResource(saveFlowOpen ? R.drawable.checkbox_setting_on : R.drawable.checkbox_setting_off);

        // Highlights the font button stored in font_pos when the view is first built.
        updateFontSizeButtons();
    }

    @Override
    protected void initData() {
        // Both requests complete asynchronously; their results arrive in showUserInfo and
        // showCacheSize.
        presenter.requestUserInfo();
        presenter.requestCacheSize();
        loginType = SPUtils.getInstance().getString("login_type", "1");
    }

    /**
     * Request code 2 comes from the album picker and carries the chosen image Uri in data; code 1
     * comes from the camera, which writes to photoPath, so its result Intent is not read. Any
     * exception thrown while handling the result, such as from a null data Intent, is caught and
     * printed instead of crashing the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    File photoFile = FileUtils.getFileFromUri(getActivity(), selectedUri);
                    // The file must exist before uploading; otherwise the result is silently
                    // ignored and no progress dialog appears.
                    if (photoFile.exists()) {
                        // The progress dialog opens before the upload starts and is closed in
                        // onUploadHeadSuccess.
                        showUploadProgress();
                        this.presenter.uploadAvatar(userInfo.getLoginid(), photoFile);
                    }
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                File photoFile = new File(photoPath);
                if (photoFile.exists()) {
                    showUploadProgress();
                    this.presenter.uploadAvatar(userInfo.getLoginid(), photoFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        logoutButton.setVisibility(View.VISIBLE);
        userNameText.setText(userInfo.getName());
        loadAvatar(userInfo.getHeadurl(), avatarImage);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-reads font_pos when the fragment becomes visible again, so the highlight matches the
        // stored value.
        if (!hidden) {
            updateFontSizeButtons();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onUploadHeadSuccess(String newHeadUrl) {
        // Shows the new avatar URL immediately, without requesting user info again.
        loadAvatar(newHeadUrl, avatarImage);
        if (uploadProgressDialog != null) {
            uploadProgressDialog.dismiss();
        }
        ToastUtils.show(R.string.uploadhead_success);
    }

    @Override
    public void showCacheSize(String cacheSize) {
        // Any result from the presenter closes the clearing dialog before the new size text is
        // shown.
        if (cacheProgressDialog != null) {
            cacheProgressDialog.dismiss();
        }
        cacheSizeText.setText(cacheSize);
    }

    @Override
    public void initPresenter() {
        presenter = new MinePresenterImpl();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before the request, so one user change triggers exactly one
        // reload here.
        if (UserPresenterImpl.userChanged) {
            UserPresenterImpl.userChanged = false;
            presenter.requestUserInfo();
        }
        updateFontSizeButtons();
    }

    private void loadAvatar(String userHeadUrl, ImageView userHeadImg) {
        // Placeholder and error image are the same default avatar, so a missing or failing URL
        // shows the default, cropped to a circle like a loaded image.
        new ImageRequest().setImageView(userHeadImg).setUrl(userHeadUrl).setCircular(true).setPlaceholder(R.drawable.mine_user_avatar).setErrorImage(R.drawable.mine_user_avatar).load();
    }

    @Override
    public void onClick(View view) {
        // All listeners registered in initView land here and are told apart by view id.
        switch (view.getId()) {
            case R.id.user_avatar_linear:
                // A hidden logout button means no user is logged in, so the avatar opens the login
                // screen instead of the photo chooser.
                if (logoutButton.getVisibility() == View.GONE) {
                    goToLogin();
                } else {
                    showChoosePhotoDialog();
                }
                break;
            case R.id.home_right_logout:
                // Logout happens only through the positive button's LogoutClickListener; the
                // negative button just dismisses the dialog.
                new AlertDialog.Builder(getActivity()).setTitle(R.string.mine_logout_title).setMessage(R.string.mine_logout_message).setPositiveButton(R.string.sure, LogoutClickListener.create(this)).setNegativeButton(R.string.cancle, CancelClickListener.getInstance()).show();
                break;
            case R.id.xiao:
                // Stores the size index (2 small, 1 medium, 0 large) and refreshes the highlight
                // immediately, without waiting for onResume.
                SPUtils.getInstance().put("font_pos", 2);
                updateFontSizeButtons();
                break;
            case R.id.zhong:
                SPUtils.getInstance().put("font_pos", 1);
                updateFontSizeButtons();
                break;
            case R.id.da:
                SPUtils.getInstance().put("font_pos", 0);
                updateFontSizeButtons();
                break;
            case R.id.mine_subscribe_tv:
                if (logoutButton.getVisibility() == View.GONE) {
                    goToLogin();
                } else {
                    SubscribeMyListActivity.start(getActivity(), userInfo.getLoginid());
                }
                break;
            case R.id.mine_myfavor_tv:
                startActivity(new Intent(getActivity(), FavoriteActivity.class));
                break;
            case R.id.mine_message_tv:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.mine_offlinedownload_tv:
                startActivity(new Intent(getActivity(), OfflineMyList.class));
                break;
            case R.id.mine_setting_tv:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.mine_feedback_tv:
                startActivity(new Intent(getActivity(), OpinionActivity.class));
                break;
            case R.id.mine_clear_cache:
                // An empty size text skips the presenter call and only shows the success toast.
                if (StringUtils.isEmpty(cacheSizeText.getText().toString())) {
                    ToastUtils.show(R.string.navigation_clearcache_success);
                    break;
                }
                // The progress dialog is shown only if the activity is attached and focused, but
                // clearCache runs either way; showCacheSize copes with a null dialog.
                if (getActivity() != null && getActivity().hasWindowFocus()) {
                    cacheProgressDialog = new ProgressDialog(getActivity());
                    cacheProgressDialog.setMessage(getString(R.string.navigation_clearcache_loading));
                    cacheProgressDialog.show();
                }
                presenter.clearCache();
                break;
            case R.id.iv_choose_nopic:
                toggleNoPicture();
                break;
            default:
                break;
        }
    }

    // font_pos: 2 = small, 1 = medium, 0 = large
    private void updateFontSizeButtons() {
        // A missing key defaults to 1, so medium starts selected. Each button is selected when pos
        // equals its index, e.g. pos 2 gives small a selected background and white text, and
        // medium and large the plain background and theme color; a stored value outside 0 to 2
        // leaves all three unselected.
        int pos = SPUtils.getInstance().getInt("font_pos", 1);
        smallFontText.setBackgroundResource(pos == 2 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);
        mediumFontText.setBackgroundResource(pos == 1 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);
        largeFontText.setBackgroundResource(pos == 0 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);

        smallFontText.setTextColor(pos == 2 ? ContextCompat.getColor(getActivity(), R.color.white) : ContextCompat.getColor(getActivity(), R.color.app_theme_color));
        mediumFontText.setTextColor(pos == 1 ? ContextCompat.getColor(getActivity(), R.color.white) : ContextCompat.getColor(getActivity(), R.color.app_theme_color));
        largeFontText.setTextColor(pos == 0 ? ContextCompat.getColor(getActivity(), R.color.white) : ContextCompat.getColor(getActivity(), R.color.app_theme_color));
    }

    /**
     * Flips saveFlowOpen, swaps the checkbox icon, shows the matching toast and then persists the
     * new value, so the stored preference always matches the icon after a click.
     */
    public void toggleNoPicture() {
        if (saveFlowOpen) {
            noPictureImage.setImageResource(R.drawable.checkbox_setting_off);
            saveFlowOpen = false;
            ToastUtils.show(R.string.setting_nopictures_close);
        } else {
            noPictureImage.setImageResource(R.drawable.checkbox_setting_on);
            saveFlowOpen = true;
            ToastUtils.show(R.string.setting_nopictures_open);
        }
        SPUtils.getInstance().put("issetting_saveflowopen", saveFlowOpen);
    }

    /**
     * Maps loginType "1" to UserPhoneLogin, "2" to UserCommonLogin, "3" to UserSocialLogin and "4"
     * to UserGroupLogin.
     */
    private void goToLogin() {
        Intent intent = new Intent();
        if ("2".equals(loginType)) {
            intent.setClass(getActivity(), UserCommonLogin.class);
        } else if ("1".equals(loginType)) {
            intent.setClass(getActivity(), UserPhoneLogin.class);
        } else if ("3".equals(loginType)) {
            intent.setClass(getActivity(), UserSocialLogin.class);
        } else if ("4".equals(loginType)) {
            intent.setClass(getActivity(), UserGroupLogin.class);
        }
        startActivity(intent);
    }

    /**
     * Builds a full-width dialog docked at the bottom with take-photo, album and cancel buttons;
     * each button's handler dismisses it.
     */
    public void showChoosePhotoDialog() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        // Nothing is shown when the window is null. show() runs before setContentView so the
        // custom layout replaces the content the dialog installs when it is shown.
        if (window != null) {
            alertDialog.show();
            window.setContentView(R.layout.submit_choose_bottom_dialog);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager windowManager = getActivity().getWindowManager();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Spans the full screen width and docks to the bottom edge.
            params.width = metrics.widthPixels;
            params.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.GeneralDialogAnimation);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);
            // Clicks are bound to the fragment lifecycle, so the subscription ends with it; ensure
            // requests camera and storage permissions and emits true only when both are granted.
            RxView.clicks(window.findViewById(R.id.takephoto)).compose(bindToLifecycle()).compose(rxPermissions.ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(CameraPermissionAction.create(this, alertDialog));
            // Picking from the album needs only the storage permission.
            RxView.clicks(window.findViewById(R.id.album)).compose(bindToLifecycle()).compose(rxPermissions.ensure(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})).subscribe(AlbumPermissionAction.create(this, alertDialog));
            window.findViewById(R.id.cancle).setOnClickListener(DismissClickListener.create(alertDialog));
        }
    }

    /**
     * Closes the chooser whatever the outcome. With permission, photoPath becomes <pictures
     * dir>/<current millis>.jpg; if the public pictures directory is null, nothing starts and no
     * message is shown.
     */
    void onCameraPermissionResult(AlertDialog dialog, Boolean granted) {
        dialog.dismiss();
        if (granted) {
            File fileDir = StorageUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES);
            if (fileDir != null) {
                photoPath = fileDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                // Request code 1 is what onActivityResult matches to read photoPath back.
                startActivityForResult(IntentUtils.getCaptureIntent(new File(photoPath)), 1);
            }
        } else {
            ToastUtils.show("相机权限申请失败");
        }
    }

    void onAlbumPermissionResult(AlertDialog dialog, Boolean granted) {
        dialog.dismiss();
        if (granted) {
            // Request code 2 is what onActivityResult matches to read the picked image Uri.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
        } else {
            ToastUtils.show("您没有授权，请在设置中打开授权");
        }
    }

    public void showUploadProgress() {
        // Without window focus no dialog is created, and the upload still proceeds.
        if (getActivity().hasWindowFocus()) {
            uploadProgressDialog = new ProgressDialog(getActivity());
            uploadProgressDialog.setMessage(getString(R.string.please_wait_uploadhead));
            uploadProgressDialog.setCanceledOnTouchOutside(false);
            uploadProgressDialog.show();
        }
    }

    /**
     * Asks the presenter to log out with the user's type, then resets the screen locally. Hiding
     * logoutButton makes later avatar and subscribe clicks route to goToLogin.
     */
    final void confirmLogout(DialogInterface dialog, int which) {
        presenter.logout(userInfo.getType());
        logoutButton.setVisibility(View.GONE);
        avatarImage.setImageResource(R.drawable.mine_user_avatar);
        userNameText.setText("立即登录");
        dialog.dismiss();
    }
}
