/*
 * Shows a web page in a WebView with a title bar, a progress bar and back, forward and refresh
 * buttons. initView reads the title and the "hudongurl" address from the intent, then sets up the
 * WebView settings, clients and listeners and loads the address. WebPageClient keeps links in this
 * view, updates the back and forward icons after each page and swaps in the no-data layout on load
 * errors. ProgressChromeClient drives the progress bar and asks the user before granting
 * geolocation. Downloads are handed to another app through a view intent, and the WebView is
 * destroyed with the activity.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;

import org.xutils.view.annotation.ViewInject;

public class OfflineWebview extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.back_btn)
    private RelativeLayout backButton;
    @ViewInject(R.id.title_txt)
    private TextView titleText;
    @ViewInject(R.id.content_webview)
    private WebView webView;
    @ViewInject(R.id.webview_progress)
    private ProgressBar progressBar;
    @ViewInject(R.id.webview_goback_btn)
    private ImageView goBackButton;
    @ViewInject(R.id.webview_forword_btn)
    private ImageView goForwardButton;
    @ViewInject(R.id.webview_refresh_btn)
    private ImageView refreshButton;
    /** xml中的无数据提示 */
    @ViewInject(R.id.content_nodata)
    protected LinearLayout noDataLayout;

    private String title = "";
    private String linkUrl = "";
    protected boolean titleVisible = true;
    protected boolean backVisible = true;

    /** ProgressBar加载的完成度 */
    private int progress = 0;



    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress = newProgress;
            // 100 means done and hides the bar; any lower value shows the bar if it is hidden and
            // sets its progress.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {

            // Permission is granted or denied by the user's choice; the third argument false means
            // the decision is not kept, so the prompt returns on the next request.
            new AlertDialog.Builder(OfflineWebview.this)
                    .setMessage(getString(R.string.offline_location_ask, origin))
                    .setPositiveButton(R.string.sure, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(R.string.cancle, (dialog, which) -> callback.invoke(origin, false, false))
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    @SuppressLint("ResourceAsColor")
    class WebPageClient extends WebViewClient {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageFinished(WebView view, String url) {

            // The icons reflect whether history allows going back or forward from the page just
            // loaded.
            if (webView.canGoBack()) {
                goBackButton.setBackgroundResource(R.drawable.article_link_goback);
            } else {
                goBackButton.setBackgroundResource(R.drawable.article_link_nogoback);
            }
            if (webView.canGoForward()) {
                goForwardButton.setBackgroundResource(R.drawable.article_link_goforword);
            } else {
                goForwardButton
                        .setBackgroundResource(R.drawable.article_link_nogoforword);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the page and shows the no-data layout; the toolbar buttons show the page again
            // when they navigate.
            webView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A host lookup failure usually means there is no network, so only that case shows the
            // bad-network toast.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                Toast.makeText(OfflineWebview.this, getString(R.string.bad_net),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView; returning true stops the default handling.
            view.loadUrl(url);
            return true;
        }
    }

    /** 设置标题 */
    private void showTitle() {
        titleText.setText(this.title);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Default text size 17 applies where the page sets none.
        settings.setDefaultFontSize(17);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pinch zoom works through the built-in zoom, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        settings.setDatabaseEnabled(true);
        // Geolocation requests reach onGeolocationPermissionsShowPrompt in ProgressChromeClient.
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setLongClickable(true);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Download links go to whatever app handles the URL; with none,
                // ActivityNotFoundException is caught and nothing happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有能打开该文件的应用，不处理
                }
            }
        });
        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // A null or empty address loads nothing and shows the no-link toast instead.
        if(linkUrl!=null&&!"".equals(linkUrl)){
            webView.clearView();
            webView.loadUrl(linkUrl);
        }else{
            Toast.makeText(this, getString(R.string.article_no_link), Toast.LENGTH_SHORT)
                    .show();
        }

        backButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        goForwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    public void showEmptyView() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.offline_link_webview_content;
    }

    @Override
    protected void initView() {
        // readIntent must run first because showTitle and initWebSettings use title and linkUrl.
        readIntent();
        showTitle();
        initWebSettings();

    }

    protected void afterInit() {

    }

    /**
     * @category 读取传入参数
     */
    public void readIntent() {
        try {
            // getStringExtra gives null for a missing extra, which the later linkUrl checks
            // handle.
            title = getIntent().getStringExtra("title");
            linkUrl = getIntent().getStringExtra("hudongurl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //后退
            case R.id.webview_goback_btn:
                // Navigating restores the WebView that an earlier load error may have hidden.
                if (webView.canGoBack()) {
                    // 显示webView,隐藏“无数据”
                    webView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    webView.goBack();
                }
                break;
            // 前进
            case R.id.webview_forword_btn:
                if (webView.canGoForward()) {
                    // 显示webView,隐藏“无数据”
                    webView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    webView.goForward();
                }
                break;
            // 刷新链接
            case R.id.webview_refresh_btn:
                // reload reloads the current page, which after navigation may not be linkUrl.
                if(linkUrl!=null&&!"".equals(linkUrl)){
                    // 显示webView,隐藏“无数据”
                    webView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    webView.reload();
                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        // The WebView is paused and destroyed so it stops work and frees its resources when the
        // activity ends.
        super.onDestroy();
        webView.onPause();
        webView.destroy();
    }
}
