/*
 * Connects SplashActivity to SplashModel: each presenter method calls one model method and passes
 * its result to the view. Load results arrive through a SplashModelCallback whose onFailure and
 * onFinished do nothing. A failed load or download therefore leaves the screen as it was, showing
 * the cached image or the default background.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.splash.SplashContract.SplashModelCallback;
import com.eldero.android.product.base.splash.SplashContract.SplashPresenter;
import com.eldero.android.product.base.splash.SplashContract.SplashView;

class SplashPresenterImpl extends BasePresenterImpl<SplashView> implements SplashPresenter {

    private SplashModel splashModel;

    SplashPresenterImpl() {
        splashModel = new SplashModel();
    }

    @Override
    public void showCachedImage() {
        // An empty path here makes the view fall back to the default background.
        view.showImage(splashModel.getSplashPath());
    }

    @Override
    public void loadSplash() {
        splashModel.loadSplashInfo(new SplashModelCallback() {
            @Override
            public void onDataLoaded(SplashEntity splash) {
                view.showSplash(splash);
            }

            @Override
            public void onImageLoaded(String imagePath) {
                view.showImage(imagePath);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void saveImage() {
        // saveToAlbum copies the file on the calling thread, and its boolean result picks which
        // message the view shows.
        if (splashModel.saveToAlbum()) {
            view.showSaveSuccess();
        } else {
            view.showSaveFailure();
        }
    }


    @Override
    public void release() {
        // Cancels only the model's most recent request.
        splashModel.cancelRequest();
    }
}
