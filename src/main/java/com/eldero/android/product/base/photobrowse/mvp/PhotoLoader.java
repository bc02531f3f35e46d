/*
 * Issues asynchronous GET requests through the xUtils HTTP client and reports outcomes through the
 * contract callbacks. loadDetail builds the detail URL from the info and resource ids and relies
 * on PhotoDetail's parser annotation to turn the body into an object. downloadFile writes a URL's
 * body to a given path and returns the file's absolute path. The onCancelled and onFinished
 * handlers are empty, so those events are not forwarded to the contract callbacks.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhotoLoader {
    public void loadDetail(String resourceId,String infoId,PhotoContract.DataCallback callback){
        String picUrl = ApiUrlBuilder.getInstance().getPicUrl(infoId,resourceId);
        RequestParams params =new RequestParams(picUrl);
        x.http().get(params, new Callback.CommonCallback<PhotoDetail>() {
            @Override
            public void onSuccess(PhotoDetail photoDetail) {
                callback.onDetailLoaded(photoDetail);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every error the client reports, from the network or from parsing, becomes the
                // same localized data-error text; the Throwable itself is not passed on.
                String error = Utils.getContext().getString(R.string.data_error);
                callback.onError(error);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void downloadFile(String url, String savePath, PhotoContract.FileCallback callback){
        RequestParams params = new RequestParams(url);
        // With a save path set, the library writes the body to that file and delivers a File
        // instead of parsed content.
        params.setSaveFilePath(savePath);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                callback.onSuccess(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
