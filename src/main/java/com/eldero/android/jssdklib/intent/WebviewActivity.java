package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.RomUtils;
import com.fenghj.android.utilslibrary.StatusBarUtils;
import com.eldero.android.jssdklib.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 页面跳转类
 */
public class WebviewActivity extends CordovaActivity {

    private RelativeLayout errorLayout;
    private View statusBarPlace;
    private SystemWebView webView;
    private RelativeLayout closeContainer;
    private TextView titleView;
    private String url = "";
    private String failedUrl;
    private String title = "";
    private String goBackFlag = "";
    private String topType = "";
    private boolean loadFailed = false;

    /**
     * 跳转webview方法
     * @param context 所在activity
     * @param url     加载的路径
     * @param title   页面标题
     * @param ISGOBACK 返回前一个界面还是关闭该界面
     * @param TOP_TYOE 头部展示类型
     */
    public static void start(Activity context, String url, String title, String ISGOBACK, String TOP_TYOE) {
        Intent intent = new Intent();
        intent.setClass(context, WebviewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("ISGOBACK", ISGOBACK);
        intent.putExtra("TOP_TYOE", TOP_TYOE);
        context.startActivity(intent);
    }

    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("TITLE");
            goBackFlag = intent.getStringExtra("ISGOBACK");
            topType = intent.getStringExtra("TOP_TYOE");
        }
        loadUrl(url);
        errorLayout = (RelativeLayout) findViewById(R.id.error_rl);
        View errorView = LayoutInflater.from(this).inflate(R.layout.jssdk_webview_errorview,
                errorLayout, false);
        errorLayout.addView(errorView);
        statusBarPlace = findViewById(R.id.view_status_bar_place);
        ViewGroup.LayoutParams statusPlaceParams = statusBarPlace.getLayoutParams();
        statusPlaceParams.height = StatusBarUtils.getStatusBarHeight();
        statusBarPlace.setLayoutParams(statusPlaceParams);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_rl);
        if ("1".equals(topType)) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }
        closeContainer = (RelativeLayout) findViewById(R.id.top_close_r1);
        titleView = (TextView) findViewById(R.id.webview_title);
        titleView.setText(title);
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.top_refresh_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailed = false;
                if (failedUrl == null || "".equals(failedUrl)) {
                    webView.reload();
                } else {
                    webView.loadUrl(failedUrl);
                }
            }
        });
        findViewById(R.id.top_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(goBackFlag)) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void createViews() {
        appView.getView().requestFocusFromTouch();
        webView.setWebViewClient(new WebClient((SystemWebViewEngine) appView.getEngine()));
        //实现子类的下载监听器
        webView.setDownloadListener(new WebviewDownloadListener(this));
    }

    @Override
    protected CordovaWebView makeWebView() {
        webView = (SystemWebView) findViewById(R.id.cordova_webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //添加user-Agent
        preferences.set("AppendUserAgent", "eldero_1.4.2");
        setContentView(R.layout.jssdk_webview);

        //初始化一些CDVActivity中的变量
        super.init();
        initViews();

        //android 4.4以上，支持修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparentStatusBar(this);
            int barColor = ContextCompat.getColor(this, R.color.jssdk_layout_top);
            if (barColor == -1) {//状态栏颜色为白色
                if (RomUtils.isMiui()) {
                    StatusBarUtils.setMiuiStatusBarLightMode(this, true);
                } else if (RomUtils.isFlyme()) {
                    StatusBarUtils.setFlymeStatusBarLightMode(this, true);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StatusBarUtils.setDarkStatusBarIcons(this, true);
                    } else {//不支持改颜色就单纯设置一个颜色
                        barColor = Color.LTGRAY;
                    }
                }
            }
            if (statusBarPlace != null) {
                statusBarPlace.setBackgroundColor(barColor);
            }
        } else {
            if (statusBarPlace != null) {
                statusBarPlace.setVisibility(View.GONE);
            }
        }
    }
    //自定义加载监听器
    private class WebClient extends SystemWebViewClient {
        WebClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadFailed) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
                failedUrl = null;
            }
            if (view != null) {
                if (view.canGoBack()) {
                    closeContainer.setVisibility(View.VISIBLE);
                } else {
                    closeContainer.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(view.getTitle());
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            failedUrl = failingUrl;
            loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            boolean flag = true;
            if (url.startsWith("alipays:")) {
                //特殊处理支付宝h5支付，当H5页面跳转支付宝页面的时候处理
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") ||
                    url.endsWith(".pdf") || url.endsWith(".xlsx") || url.endsWith(".docx")
                    || url.endsWith(".pptx") || url.endsWith(".rar") || url.endsWith(".zip")) {
                //特殊处理附件，附件交给系统处理
                new android.support.v7.app.AlertDialog.Builder(WebviewActivity.this).setMessage("是否下载此附件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(WebviewActivity.this, "没有可打开此附件的应用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return flag;
            } else if (url.endsWith("jpg") || url.endsWith("png")) {
                //不加载图片
                return flag;
            } else if (url.endsWith("/back")) {
                //拦截网页返回按钮的点击，关闭WebView所在的Activity
                finish();
                return flag;
            } else {
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }
    }
}
