/*
 * Declares the roles of the launch screen: SplashModel reports to a SplashModelCallback,
 * SplashPresenterImpl implements SplashPresenter on top of the model, and SplashActivity
 * implements SplashView to receive results. The interface is package-private.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

interface SplashContract {
    interface SplashModelCallback {
        void onDataLoaded(SplashEntity splash);

        void onImageLoaded(String imagePath);

        void onFailure();

        void onFinished();

    }

    interface SplashPresenter extends BasePresenter<SplashView> {

        void showCachedImage();

        void loadSplash();

        void saveImage();

        void release();
    }

    interface SplashView extends BaseView {
        void showSplash(SplashEntity splashEntity);

        void showImage(String imagePath);

        void showSaveSuccess();

        void showSaveFailure();
    }
}
