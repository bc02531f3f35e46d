/*
 * Groups the photo-browse screen's view and presenter interfaces with two callbacks that carry
 * loader results back to the presenter. The presenter takes requests such as loading detail,
 * counts or favorite state, and answers through the view methods. DataCallback delivers a parsed
 * detail or an error text. FileCallback reports a downloaded file's absolute path or a failure.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.infolist.model.InfoPage;

import java.util.ArrayList;

public class PhotoContract {
    public interface PhotoView extends BaseView{
        void showPhotoDetail(PhotoDetail photoDetail, ArrayList<String> urlList);

        void showCommentCount(String count);

        void showError(String error);

        void showMessage(String message);

        void setFavorited(boolean isFavorite);
    }

    public interface  Presenter extends BasePresenter<PhotoView>{
        void loadFavorite(String infoId);

        void loadPhotoDetail(String resourceId, String infoId);

        void loadPraise(String infoId, String resourceId, int type);

        void addFavorite(InfoPage.InfoItem item);

        void removeFavorite(String resourceId);

        void sharePhoto(String name,String shareImgUrl);

        void savePhoto(String url);
    }

    public interface FileCallback{
        void onSuccess(String path);

        void onFailure();
    }

    public interface  DataCallback{
        void onDetailLoaded(PhotoDetail photoDetail);

        void onError(String error);
    }
}
