/*
 * Passes each WebView download to whatever app handles a VIEW intent for its URL. The user agent,
 * content disposition, MIME type and length are ignored.
 */
package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

/**
 * 网页下载监听：下载链接交给系统（浏览器或下载管理）处理
 */
public class WebviewDownloadListener implements DownloadListener {
    private final Activity activity;

    public WebviewDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
        }
    }
}
