/*
 * Callbacks the user pane receives: saved user info, the formatted cache size, and the new avatar
 * URL after a successful upload.
 */
package com.eldero.android.product.application.mvp.contract;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.user.mvp.UserInfo;

public interface MineView extends BaseView {
    void showUserInfo(UserInfo userInfo);

    void showCacheSize(String cacheSize);

    void onUploadHeadSuccess(String newHeadUrl);
}
