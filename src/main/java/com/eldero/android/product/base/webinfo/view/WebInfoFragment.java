package com.eldero.android.product.base.webinfo.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.ArticleJsBridge;
import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.content.ArticleContract;
import com.eldero.android.product.base.content.ArticlePresenter;
import com.eldero.android.product.config.AppConfig;

import org.xutils.view.annotation.ViewInject;

/**
 *  单页面fragment
 */
public class WebInfoFragment extends BaseFragment<ArticleContract.Presenter> implements ArticleContract.View {

    private String resourceId;
    @ViewInject(R.id.webview_linearlayout)
    private LinearLayout webViewContainer;
    @ViewInject(R.id.nodata_tv)
    private TextView nodatatxt;
    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar loadbar;

    /**
     * Stays null until showContent runs initWebView; releaseWebView checks for that.
     */
    WebView webView;
    /**
     * Both stay empty unless initData matches font_pos 0, 1 or 2.
     */
    String fontSizeCss = "";
    String lineHeightCss = "";

    /**
     * Builds a WebView on the context from Utils.getContext, adds it to the container, then
     * configures its settings and a client that takes over link handling.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){

        webView = new WebView(Utils.getContext());
        webViewContainer.addView(webView);
        // 移除系统注入的JS接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // 隐藏垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        WebSettings webSettings = webView.getSettings();
        // 不保存密码
        webSettings.setSavePassword(false);
        // 启用WebView DomStorage缓存(对H5的离线存储,进行必要的设置处理）
        webSettings.setDomStorageEnabled(true);
        // 设置为不使用WIDE VIEWPORT方式,默认false
        webSettings.setUseWideViewPort(false);
        // 设置为使用overview方式载入页面，默认false
        webSettings.setLoadWithOverviewMode(true);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        // 设置允许缩放
        webSettings.setSupportZoom(true);
        // 设置使用内置缩放机制
        webSettings.setBuiltInZoomControls(true);
        // 设置不显示缩放控制器
        webSettings.setDisplayZoomControls(false);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 可以执行JS
        webSettings.setJavaScriptEnabled(true);
        // 支持通过js打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // shouldOverrideUrlLoading always returns true, so the WebView itself never follows a link
        // and every URL goes through the branches below.
        webView.setWebViewClient(new WebViewClient() {


            // Closes the confirmation dialog, then hands the URL to whatever activity handles
            // ACTION_VIEW; when none exists the exception is swallowed and nothing happens.
            void openLink(String url, DialogInterface dialog, int which) {
                dialog.dismiss();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有能打开该链接的应用，不处理
                }
            }
            void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the two strings from initData as quoted JavaScript arguments; the zoom
                // only applies if the loaded HTML defines doZoom.
                webView.loadUrl("javascript:doZoom('" + fontSizeCss + "', '" + lineHeightCss + "')");
            }
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                if (url.startsWith("js://")) {
                    Uri uri = Uri.parse(url);
                    ArticleJsBridge jsBridge = new ArticleJsBridge(getActivity());
                    jsBridge.openImageBrowser(uri.getQueryParameter("arg1"), uri
                            .getQueryParameter("arg2"), uri.getQueryParameter("arg3"));

                } else if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") || url.endsWith(".pdf") || url.endsWith(".xlsx") || url.endsWith(".docx") || url.endsWith(".pptx") || url.endsWith(".rar") || url.endsWith(".zip")) {// 资源型文件下载并调用本地打开
                    new AlertDialog.Builder(getActivity()).setMessage(
                            R.string.article_is_download).setPositiveButton(
                            R.string.sure, (dialog, which) -> openLink(url, dialog, which)
                    ).setNegativeButton(R.string.cancle,
                            (dialog, which) -> dismissDialog(dialog, which)
                    ).show();
                } else if (url.endsWith("jpg") || url.endsWith("png")) {
                    // 图片链接不做处理
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用，不处理
                    }
                }
                return true;
            }
        });
    }

    /**
     * Does nothing before showContent has created the WebView; the view is detached from its
     * container before being destroyed.
     */
    private void releaseWebView(){
        if(webView!=null){
            // 将WebView从原始的View上移除
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Creates the fragment with RESOURCE_ID in its arguments; initData reads them with
     * getArguments, so a fragment built without them would fail there.
     */
    public static WebInfoFragment newInstance(String resourceId) {
        Bundle bundle = new Bundle();
        bundle.putString("RESOURCE_ID", resourceId);
        WebInfoFragment fragment = new WebInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_info_fragment;
    }

    @Override
    protected void initData() {
        resourceId = getArguments().getString("RESOURCE_ID", "");
        int fontsize = SPUtils.getInstance().getInt(
                "font_pos", 1);
        // For example, position 0 gives fontSizeTitle and fontSizeHuge; any value outside 0 to 2
        // leaves both strings empty, so doZoom receives two empty arguments.
        switch (fontsize) {
            case 0:
                fontSizeCss = AppConfig.fontSizeTitle;
                lineHeightCss = AppConfig.fontSizeHuge;
                break;
            case 1:
                fontSizeCss = AppConfig.fontSizeSubtitle;
                lineHeightCss = AppConfig.fontSizeLarge;
                break;
            case 2:
                fontSizeCss = AppConfig.fontSizeBody;
                lineHeightCss = AppConfig.fontSizeHeading;
                break;
        }
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData() {
        presenter.loadArticle(resourceId);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void showContent(ArticleData data, String html) {
        loadbar.setVisibility(View.GONE);
        // The WebView is created only here, so a load that ends in showError never builds one.
        initWebView();
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    @Override
    public void showError(String errMsg) {
        ToastUtils.showShort(errMsg);
        // On error the loading bar is hidden and the no-data text shown; the container stays
        // empty.
        loadbar.setVisibility(View.GONE);
        nodatatxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void createPresenter() {
        presenter = new ArticlePresenter();
    }


    @Override
    public void onPause() {
        super.onPause();
        // getView() is normally still non-null in onPause and onStop, so these branches release
        // only when the view is already gone; onDestroyView releases in every case.
        if (getView() == null) {
            releaseWebView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getView() == null) {
            releaseWebView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseWebView();
    }
}
