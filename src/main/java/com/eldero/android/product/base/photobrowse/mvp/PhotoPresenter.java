/*
 * Drives the photo-browse screen by forwarding each view request to one of three helpers built in
 * the constructor: a PhotoLoader for detail and downloads, a FavoriteModel for favorite state and
 * a PraiseLoader for counts. Results are pushed back through the inherited view field. Network
 * results arrive asynchronously, so those view updates happen later, from the callbacks, not
 * inside the request methods.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.favorite.model.FavoriteModel;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.base.praise.PraiseCallback;
import com.eldero.android.product.base.praise.PraiseInfo;
import com.eldero.android.product.base.praise.PraiseLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PhotoPresenter extends BasePresenterImpl<PhotoContract.PhotoView> implements PhotoContract.Presenter {
    private PhotoLoader photoLoader;
    private FavoriteModel favoriteManager;
    private PraiseLoader praiseLoader;

    public PhotoPresenter() {
        photoLoader = new PhotoLoader();
        favoriteManager = new FavoriteModel();
        praiseLoader = new PraiseLoader();
    }


    @Override
    public void addFavorite(InfoPage.InfoItem item) {
        favoriteManager.addFavorite(item);
    }

    @Override
    public void loadFavorite(String infoId) {
        boolean isFavorite = favoriteManager.isFavorite(infoId);
        // The favorite lookup returns its answer directly, so the view is updated before this
        // method returns.
        view.setFavorited(isFavorite);
    }

    @Override
    public void loadPhotoDetail(String resourceId, String infoId) {
        photoLoader.loadDetail(resourceId, infoId, new PhotoContract.DataCallback() {
            @Override
            public void onDetailLoaded(PhotoDetail photoDetail) {
                // Flattens the pictures into their URLs in list order. For example, three pics
                // give a three-entry list whose indexes match getPics(), so the view can page
                // through the URLs alongside the detail.
                ArrayList<String> urlList = new ArrayList<>();
                for (PhotoDetail.PhotoPic pic : photoDetail.getPics()) {
                    urlList.add(pic.getUrl());
                }
                view.showPhotoDetail(photoDetail, urlList);
            }

            @Override
            public void onError(String error) {
                view.showError(error);
            }
        });
    }

    @Override
    public void loadPraise(String infoId, String resourceId, int type) {
        praiseLoader.loadPraiseInfo(infoId, resourceId, type, new PraiseCallback() {
            @Override
            public void onPraised() {

            }

            @Override
            public void onInfoLoaded(PraiseInfo praiseInfo) {
                String commentnum = praiseInfo.getCommentnum();
                // A count is shown only when it is present and not zero. Null, empty or "0" leave
                // the view unchanged, while "12" is passed on as the raw string.
                if (commentnum != null && !"".equals(commentnum) && !"0".equals(commentnum)) {
                    view.showCommentCount(praiseInfo.getCommentnum());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void removeFavorite(String resourceId) {
        favoriteManager.removeFavorite(resourceId);
    }

    @Override
    public void sharePhoto(String name, String shareImgUrl) {
        // Share images are cached in a share folder under the pictures directory, named after the
        // given name with a png suffix. For example, name "a1" gives .../share/a1.png.
        String IMAGE_CACHE_PATH = StorageUtils.getDirPath(Environment.DIRECTORY_PICTURES) + "/share/";
        String fileName = IMAGE_CACHE_PATH + name + ".png";
        File file = FileUtils.getFileByPath(fileName);
        // Download the share image only if it is not cached yet
        if (!FileUtils.isFileExists(file)) {
            photoLoader.downloadFile(shareImgUrl, fileName, new PhotoContract.FileCallback() {
                @Override
                public void onSuccess(String path) {
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    @Override
    public void savePhoto(final String url) {
        // The file name carries the time to the second. Saves a second apart give two files, and
        // two saves in the same second share one path.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        // The target is a folder named after the app's package under the external Pictures
        // directory, with the formatted time plus .jpg as the file name.
        String filePath = Environment.getExternalStorageDirectory().getPath()+ "/Pictures/" + Utils.getContext().getPackageName()+"/"+format.format(new Date())+".jpg";
        photoLoader.downloadFile(url, filePath, new PhotoContract.FileCallback() {
            @Override
            public void onSuccess(String path) {
                try {
                    // From API 19 a per-file media scan is requested for the new image; older
                    // versions instead broadcast a media-mounted event for the whole external
                    // storage root.
                    if (Build.VERSION.SDK_INT >= 19) {
                        //通知相册更新
                        Intent in = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        in.setData(Uri.fromFile(new File(path)));
                        Utils.getContext().sendBroadcast(in);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                        Utils.getContext().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.showMessage("保存路径为：" + path);
            }

            @Override
            public void onFailure() {
                view.showMessage("保存失败");
            }
        });
    }
}
