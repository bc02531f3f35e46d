/*
 * Fetches launch-screen data, caches its picture in a file whose name carries the server's flag,
 * and copies that file into the public pictures folder on request. loadSplashInfo sends the stored
 * flag to the server. When the answer carries a different flag, the new flag is stored first, and
 * downloadImage then writes to the path built from it, so getSplashPath and saveToAlbum find the
 * same file. Results reach the presenter through SplashModelCallback, and cancelRequest cancels
 * the latest request.
 */
package com.eldero.android.product.base.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.PathUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.base.splash.SplashContract.SplashModelCallback;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashModel {

    /**
     * Holds only the most recent request, because downloadImage replaces the handle that
     * loadSplashInfo stored.
     */
    private Callback.Cancelable requestCallback;

    /**
     * Stays empty when no external pictures directory is available, which makes every cache path
     * bare, for example "splash3.jpg".
     */
    private String picDir = "";

    //初始化启动页图片路径
    public SplashModel() {
        String dir = PathUtils.getExternalDirPath(Environment.DIRECTORY_PICTURES);
        if (dir != null && !"".equals(dir)) {
            picDir = dir + "/splash/";
        }
    }

    //获取缓存图片路径
    public String getSplashPath() {
        String flag = SPUtils.getInstance().getString("splash_flag", "");
        // Example: flag "7" gives picDir + "splash7.jpg". An empty string is returned when that
        // file does not exist.
        String picPath = picDir + "splash" + flag + ".jpg";
        if (FileUtils.isFileExists(picPath)) {
            return picPath;
        }
        return "";
    }

    //加载启动页数据
    public void loadSplashInfo(SplashModelCallback callback) {
        // The default here is "-1", but the path helpers default to "". Before any flag is stored,
        // the request sends -1 while the cache file name carries no flag.
        String oldFlag = SPUtils.getInstance().getString("splash_flag", "-1");
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getSplashUrl(oldFlag));
        requestCallback = x.http().get(params, new Callback.CommonCallback<SplashEntity>() {
            @Override
            public void onSuccess(SplashEntity result) {
                // The parser yields null for an empty or "{}" body.
                if (result == null) {   // 空应答
                    callback.onFailure();
                    return;
                }
                if (result.getLogintype() != null)
                    SPUtils.getInstance().put("login_type", result.getLogintype());
                // The same flag, or no flag, means the cached picture is still current. It is
                // downloaded only if the file is missing and the response has a picture.
                if ((result.getFlag() == null) || (result.getFlag().equals(oldFlag))) {
                    String picPath = getSplashPath();
                    if ((picPath == null || "".equals(picPath)) && result.getPics() != null && result.getPics().size() > 0) {
                        downloadImage(result.getPics().get(0).getPic(), callback);
                    }
                } else {
                    // The flag is saved before downloadImage runs, because downloadImage reads it
                    // back to build the target path. Any existing file under the new name is
                    // deleted so that auto-resume does not continue from it.
                    SPUtils.getInstance().put("splash_flag", result.getFlag());
                    FileUtils.deleteFile(picDir + "splash" + result.getFlag() + ".jpg");
                    if (result.getPics() != null && result.getPics().size() > 0) {
                        downloadImage(result.getPics().get(0).getPic(), callback);
                    } else {
                        // With no picture under a new flag, null makes the view show the default
                        // background.
                        callback.onImageLoaded(null);
                    }
                }

                // Runs right after a download has only started, so showSplash can run before the
                // image arrives.
                callback.onDataLoaded(result);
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

    //下载启动页图片
    public void downloadImage(String url, SplashModelCallback callback) {
        String flag = SPUtils.getInstance().getString("splash_flag", "");
        String filepath = picDir + "splash" + flag + ".jpg";
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);// 是否在下载是自动断点续传；
        params.setSaveFilePath(filepath);
        // Success reports the saved file's absolute path. An error calls onFinished, which the
        // presenter ignores, so the screen keeps whatever image it already shows.
        requestCallback = x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                callback.onImageLoaded(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFinished();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                File[] files = new File(filepath).listFiles();
                if (files != null) {
                    for (File f : files) {
                        FileUtils.delete(f);
                    }
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //保存到手机相册中
    public boolean saveToAlbum() {
        // The name is the current time to the second, so two saves within the same second target
        // the same file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String dstPath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/" + formatter.format(curDate) + ".jpg";
        String srcPath = picDir + "splash" + SPUtils.getInstance().getString("splash_flag", "") + ".jpg";
        boolean status = FileUtils.copyFile(srcPath, dstPath);
        try {
            // From KitKat onwards only the new file is scanned. Earlier versions ask for a rescan
            // of the whole storage through ACTION_MEDIA_MOUNTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(dstPath));
                scanIntent.setData(contentUri);
                Utils.getContext().sendBroadcast(scanIntent);
            } else {
                Utils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the copy result is returned. A failed media scan is printed but does not turn a
        // successful copy into a failure.
        return status;
    }

    public void cancelRequest() {
        if (requestCallback != null) {
            requestCallback.cancel();
        }
    }
}
