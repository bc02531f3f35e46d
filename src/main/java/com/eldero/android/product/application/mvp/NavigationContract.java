/*
 * MVP pair for the side navigation: the presenter measures or clears the cache and hands a
 * formatted size string to showCacheSize.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

/**
 * 侧边导航：缓存大小与清除缓存
 */
public interface NavigationContract {

    interface NavigationPresenter extends BasePresenter<NavigationView> {
        void getCacheSize();

        void clearCache();
    }

    interface NavigationView extends BaseView {
        void showCacheSize(String size);
    }
}
