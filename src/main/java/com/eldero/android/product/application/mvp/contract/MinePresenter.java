/*
 * Actions of the user pane, implemented by MinePresenterImpl, which answers through MineView's
 * callbacks.
 */
package com.eldero.android.product.application.mvp.contract;

import com.eldero.android.platform.base.BasePresenter;

import java.io.File;

/**
 * 我的：用户信息、头像上传、缓存、退出登录
 */
public interface MinePresenter extends BasePresenter<MineView> {
    void requestUserInfo();

    void requestCacheSize();

    void clearCache();

    void uploadAvatar(String loginid, File file);

    void logout(String type);
}
