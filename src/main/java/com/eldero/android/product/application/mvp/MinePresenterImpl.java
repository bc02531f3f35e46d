/*
 * Presenter for the user pane. User info comes from the user saved in UserRepository, cache size
 * and clearing reuse the static helpers of NavigationPresenterImpl, and logout is passed to the
 * repository. uploadAvatar posts a multipart form with the image file and fixed client fields. A
 * reply whose result is "true" with a non-empty headurl updates the saved user's avatar and
 * notifies the view. Any other reply, a parse error or a network error shows the failure toast.
 */
package com.eldero.android.product.application.mvp;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.contract.MinePresenter;
import com.eldero.android.product.application.mvp.contract.MineView;
import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.product.base.user.mvp.UserRepository;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的：保存的用户、缓存（与侧边导航同为应用的缓存目录）、头像上传（multipart 到 uploadheadpic.do）、退出登录
 */
public class MinePresenterImpl extends BasePresenterImpl<MineView> implements MinePresenter {
    private final UserRepository repository = new UserRepository();

    @Override
    public void requestUserInfo() {
        UserInfo user = repository.getSavedUser();
        // With no saved user, the view is left untouched.
        if (user != null) {
            view.showUserInfo(user);
        }
    }

    @Override
    public void requestCacheSize() {
        view.showCacheSize(NavigationPresenterImpl.cacheSize());
    }

    @Override
    public void clearCache() {
        NavigationPresenterImpl.deleteCache();
        // Re-reads the size after deleting, so the view shows what is left.
        requestCacheSize();
    }

    @Override
    public void uploadAvatar(final String loginid, File file) {
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getUploadHeadPicUrl());
        params.setMultipart(true);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", "3");
        params.addBodyParameter("uuid", AppConfig.deviceId);
        params.addBodyParameter("loginid", loginid);
        // Sent as a file part of the multipart body.
        params.addBodyParameter("picfile", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing headurl reads as empty, which counts as a failure below.
                    String headurl = json.optString("headurl", "");
                    if ("true".equals(json.optString("result")) && !"".equals(headurl)) {
                        UserInfo user = repository.getSavedUser();
                        // The view still gets the new URL when there is no saved user to update.
                        if (user != null) {
                            user.setHeadurl(headurl);
                            repository.saveUser(user);
                        }
                        view.onUploadHeadSuccess(headurl);
                        // Returning here skips the failure toast at the end of the method.
                        return;
                    }
                } catch (Exception e) {
                    // A malformed reply falls through to the same toast as a rejected one.
                    e.printStackTrace();
                }
                ToastUtils.show(R.string.uploadhead_fail);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(R.string.uploadhead_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void logout(String type) {
        repository.logout(type);
    }
}
