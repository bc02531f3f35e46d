/*
 * Hosts a Cordova web view that shows the page named in the launch Intent and records usage
 * statistics for it. setupPage reads the extras and builds the top bar. It then either loads the
 * page at once or, when ApiConfig.useRemoteConfig is set, first runs ConfigTask to fetch a key and
 * secret. Location lookup and every report depend on that key being non-empty. PageViewClient and
 * PageChromeClient count navigations in pageCount and report 404 and 500 errors at most once each.
 * messageHandler reports the located city, and onDestroy sends the page count with the start and
 * end times.
 */
package com.eldero.android.jssdklib.intent;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.BarUtils;
import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.PhoneUtils;
import com.fenghj.android.utilslibrary.RomUtils;
import com.eldero.android.common.ApiConfig;
import com.eldero.android.common.IoUtils;
import com.eldero.android.location.LoadingController;
import com.eldero.android.jssdklib.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开放的活动Activity，可以打开页面，并统计访问信息，需要请求远程接口获取
 */
public class WebviewCountActivity extends CordovaActivity {

    private SystemWebView webView;
    private LoadingController loadingController;

    /**
     * Fires once, 5 s after startLoading. It is cancelled when either location message arrives and
     * again in onDestroy.
     */
    private Timer timeoutTimer;
    private String url = "";
    private String title = "";
    private String isGoBack ="";
    private String topType = "";
    /**
     * Written by onReceivedError and read in onPageFinished to choose between the error view and
     * the page; the refresh button clears it before reloading.
     */
    private boolean loadFailed = false;  //页面加载失败
    private RelativeLayout errorLayout;
    private View statusBarView;
    private String appId = "";
    /**
     * Captured once in setupPage and sent only with the location report.
     */
    private String networkType;
    private String networkOperator;
    /**
     * Milliseconds since the epoch as text, taken in setupPage. It is sent with the location
     * report and as starttime in the session report from onDestroy.
     */
    private String startTime = "";
    /**
     * Starts at 1 for the first page and grows by one on every shouldOverrideUrlLoading call,
     * whichever branch then handles the link. For example, two tapped links give pageNumber 3 in
     * the session report.
     */
    private int pageCount = 1;
    private boolean hasError = false;
    /**
     * One-shot flags, so the 404 and 500 reports each go out at most once per activity, whether
     * detected from an HTTP status or from a page title.
     */
    private boolean notFoundReported = false;
    private boolean serverErrorReported = false;
    /**
     * Stays null unless ConfigTask sets it. Every report path requires it to be non-empty, so
     * without remote configuration nothing is reported.
     */
    private String appKey;
    private String secret;
    /**
     * URL of the last failed load. The refresh button loads it instead of reloading the current
     * page, and a load that finishes without error clears it.
     */
    private String failedUrl;
    private TextView titleView;
    private RelativeLayout closeLayout;
    /**
     * Starts the location lookup and a 5 s watchdog. Either location message stops both. The timer
     * task runs on the Timer's own thread, so it posts through messageHandler to reach the main
     * thread.
     */
    private void startLoading() {
        loadingController = new LoadingController(messageHandler);
        loadingController.startLocation();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = LoadingController.MSG_FAILED;
                messageHandler.sendMessage(msg);
            }
        }, 1000 * 5);
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views and start tasks.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LoadingController.MSG_FAILED://超时
                    if(loadingController != null){
                        loadingController.stopLocation();
                    }
                    if(timeoutTimer != null){
                        timeoutTimer.cancel();
                    }
                    break;
                // Reports the city as the region, along with the network type, operator and start
                // time; the other fields are sent blank. An empty city is still reported, after a
                // toast is shown.
                case LoadingController.MSG_LOCATED:
                    if(loadingController != null){
                        loadingController.stopLocation();
                    }
                    if(timeoutTimer != null){
                        timeoutTimer.cancel();
                    }
                    Bundle bundle = msg.getData();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("cityName", bundle.getString("city", ""));
                        String city = bundle.getString("city","");
                        if("".equals(city)){
                            Toast.makeText(WebviewCountActivity.this,"",Toast.LENGTH_SHORT).show();
                        }
                        StatisticsReporter.report(getApplicationContext(),"", appKey,secret, appId, city, "", networkType, networkOperator, "", "", startTime, "", "","","");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 网络请求配置
     */
    private class ConfigTask extends AsyncTask {
        /**
         * Page address sent to the config service, and the URL loaded once the returned
         * configuration is accepted.
         */
        private String url;

        private ConfigTask(String url) {
            this.url = url;
        }

        /**
         * 请求配置文件
         *
         * @param params
         * @return
         */
        protected String fetchConfig(String... params) {
            // Returns the raw response body on HTTP 200, and "false" for any other status. Any
            // exception also gives "false"; for example, a null url makes URLEncoder.encode throw.
            String result = "";
            try {
                long uniquecode = System.currentTimeMillis();
                String uuidToken = EncryptUtils.encrypt(uniquecode + "");

                HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.configUrl).openConnection();

                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                conn.setDoOutput(true);

                // Only the page URL is percent-encoded. The timestamp and its EncryptUtils token
                // are built the same way as in StatisticsReporter.
                String bodyData = "appUrl=" + URLEncoder.encode(url, "UTF-8") + "&udid=863654024080715&uniquecode=" + uniquecode + "&tokenuuid=" + uuidToken;
                byte[] data = bodyData.getBytes();

                conn.getOutputStream().write(data);

                if (conn.getResponseCode() == 200) {
                    result = IoUtils.readStream(conn.getInputStream());
                } else {
                    result = "false";
                }
            } catch (Exception e) {
                result = "false";
            }
            return result;
        }

        /**
         * 运用网络请求进行配置
         *
         * @param result
         */
        protected void applyConfig(String result) {
            super.onPostExecute(result);

            // The "false" string stands for a network failure, a non-200 status or a body that is
            // literally false. In each case the activity closes.
            if ("false".equals(result)) {
                Toast.makeText(WebviewCountActivity.this, "", Toast.LENGTH_SHORT).show();
                finish(); //结束当前页面
            } else {
                try {
                    JSONObject json = new JSONObject(result);

                    // key and secret are overwritten only when present and non-null in the JSON,
                    // so missing fields leave the previous values, which are null on the first
                    // run.
                    if (!json.isNull("key")) {
                        appKey = json.optString("key", "");
                    }

                    if (!json.isNull("secret")) {
                        secret = json.optString("secret", "");
                    }
                    if (!json.isNull("modules")) {
                        JSONArray modulesJson = json.optJSONArray("modules");
                        if (modulesJson != null && modulesJson.length() > 0) {
                            for (int i = 0; i < modulesJson.length(); i++) {
                                modulesJson.getJSONObject(i);
                            }
                        }
                    }

                    // The page loads and location starts only with a non-empty key. Otherwise, or
                    // when the body is not valid JSON, the activity finishes without loading
                    // anything.
                    if (!TextUtils.isEmpty(appKey)) {
                        loadUrl(url); //加载url页面，并且开始计时
                        startLoading();
                    } else {
                        Toast.makeText(WebviewCountActivity.this, "", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // 执行网络请求
            return fetchConfig((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // 运用配置数据
            applyConfig((String) result);
        }
    }

    @Override
    protected CordovaWebView makeWebView() {

        // Reuses the SystemWebView from the layout, so setContentView must run before
        // super.init(), which builds the web view by calling this method.
        webView = (SystemWebView) findViewById(R.id.cordova_webview);
        // 设置页面的webview
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Stops the web view from offering to save passwords typed into its pages.
        webView.getSettings().setSavePassword(false);

        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }
    /**
     * Called from onCreate after super.init(). It reads the launch extras, captures the statistics
     * baseline, wires up the top bar and then starts the first load.
     */
    public void setupPage() {
        Intent intent = getIntent();
        if (intent != null) {
            // Any extra may be missing and is then null. With remote config on, a null url makes
            // ConfigTask fail and closes the activity. A null title lets onPageFinished show the
            // page's own title.
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("TITLE");
            isGoBack = intent.getStringExtra("ISGOBACK");
            topType = intent.getStringExtra("TOP_TYOE");
        }
        //统计初始化
        startTime = String.valueOf(System.currentTimeMillis());
        appId = IoUtils.getAppId(getApplicationContext());
        networkType = NetworkUtils.getNetworkType();
        networkOperator = PhoneUtils.getNetworkOperator();
        errorLayout = (RelativeLayout) findViewById(R.id.error_rl);
        View errorView = LayoutInflater.from(this).inflate(R.layout.jssdk_webview_errorview,
                errorLayout, false);
        errorLayout.addView(errorView);
        statusBarView = findViewById(R.id.view_status_bar_place);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        // Gives the placeholder the status bar's height, so the top bar sits below the transparent
        // status bar set up in onCreate.
        params.height = BarUtils.getStatusBarHeight(); // 设置view的高度
        statusBarView.setLayoutParams(params);
        RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.top_rl);
        // A TOP_TYOE of "1" hides the top bar; any other value, including null, shows it.
        topLayout.setVisibility("1".equals(topType) ? View.GONE:View.VISIBLE);
        closeLayout = (RelativeLayout)findViewById(R.id.top_close_r1);
        titleView = (TextView)findViewById(R.id.webview_title);
        titleView.setText(title);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        findViewById(R.id.top_refresh_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailed = false;
                // Retries the URL that last failed if there is one; otherwise reloads the current
                // page.
                if(failedUrl != null && !"".equals(failedUrl)){
                    webView.loadUrl(failedUrl);
                }else{
                    webView.reload();
                }
            }
        });
        findViewById(R.id.top_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ISGOBACK of "1" makes back close the activity at once. Otherwise back steps
                // through web view history first and closes only when there is none.
                if("1".equals(isGoBack)){
                    finish();
                }else{
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }

            }
        });
        // Without remote configuration appKey stays null, so the page loads but location and every
        // report are skipped.
        if (ApiConfig.useRemoteConfig) {
            new ConfigTask(url).execute(new String[0]);
        } else {
            loadUrl(url);
        }
    }

    /**
     * Replaces Cordova's default view setup to install this activity's clients and download
     * listener. appView exists here because init() builds it before calling this method.
     */
    @Override
    protected void createViews() {
        appView.getView().requestFocusFromTouch();
        webView.setWebViewClient(new PageViewClient((SystemWebViewEngine) this.appView.getEngine()));
        webView.setWebChromeClient(new PageChromeClient((SystemWebViewEngine) this.appView.getEngine()));
        webView.setDownloadListener(new WebviewDownloadListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before super.init() so the extra user-agent token is in place when the web view is
        // built.
        preferences.set("AppendUserAgent", "eldero_1.4.2");
        setContentView(R.layout.jssdk_webview);
        super.init();
        setupPage();
        // From KitKat on, the status bar is made transparent and the placeholder is painted with
        // the top-bar colour; on older versions the placeholder is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BarUtils.setTransparentStatusBar(this);
            int color = ContextCompat.getColor(this, R.color.jssdk_layout_top);
            // A white top bar needs dark status-bar icons, supplied by the vendor-specific helpers
            // or the API 23 flag. When none of them applies, the bar is painted light grey instead
            // so light icons stay visible.
            if (color == Color.WHITE) {
                if (RomUtils.isMiui()) {
                    BarUtils.setMiuiStatusBarDarkMode(this, true);
                } else if (RomUtils.isFlyme()) {
                    BarUtils.setFlymeStatusBarDarkMode(this, true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BarUtils.setStatusBarDarkMode(this, true);
                } else {
                    color = Color.LTGRAY;
                }
            }
            if (statusBarView != null)
                statusBarView.setBackgroundColor(color);
        } else {
            // 4.4以下版本视为没有顶部
            if (statusBarView != null)
                statusBarView.setVisibility(View.GONE);
        }
    }
    /**
     * Stops the watchdog and the location lookup along with the activity. It then sends the
     * session report with pageCount, startTime and the current time as end time, but only when a
     * key was configured.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeoutTimer != null){
            timeoutTimer.cancel();
        }
        if(loadingController != null){
            loadingController.release();
        }
        if (appKey == null || "".equals(appKey)) {

        } else {
            StatisticsReporter.report(getApplicationContext(),"", appKey,secret, appId, "", "", "", "", "", pageCount+"", startTime, String.valueOf(System.currentTimeMillis()), "","","");
        }

    }
    /**
     * Shares loadFailed and failedUrl with the activity: onReceivedError writes them, and
     * onPageFinished and the refresh button consume them.
     */
    private class PageViewClient extends SystemWebViewClient {
        PageViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }
        /**
         * 页面加载完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // loadFailed, set by onReceivedError during this load, decides whether the error view
            // covers the page. A load without error also forgets failedUrl.
            if(loadFailed){
                errorLayout.setVisibility(View.VISIBLE);
            }else{
                errorLayout.setVisibility(View.GONE);
                failedUrl = null;
            }
            if (view != null) {
                // The close button appears only when back would step through history instead of
                // closing the activity.
                if(view.canGoBack()){
                    closeLayout.setVisibility(View.VISIBLE);
                }else{
                    closeLayout.setVisibility(View.GONE);
                }

                if(TextUtils.isEmpty(title)){
                    titleView.setText(view.getTitle());
                }

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            failedUrl = failingUrl;
            loadFailed = true;

        }
        /**
         * Called only on API 23 and above, and for any resource rather than just the page, so a
         * missing image returning 404 also triggers a report. Each status is reported once, only
         * when a key exists, and only the error time is filled in.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            LogUtils.log("==statusCode==" + statusCode);
            if (!notFoundReported
                    && appKey != null && !("").equals(appKey)
                    && statusCode == 404) {
                StatisticsReporter.report(getApplicationContext(),"", appKey,secret, "", "", "", "", "", "", "", "", "", "", String.valueOf(System.currentTimeMillis()), "");


                notFoundReported = true;
                hasError = true;
            }

            if (!serverErrorReported
                    && appKey != null && !("").equals(appKey)
                    && statusCode == 500) {

                StatisticsReporter.report(getApplicationContext(),"", appKey,secret, "", "", "", "", "", "", "", "", "", "", String.valueOf(System.currentTimeMillis()), "");


                serverErrorReported = true;
                hasError = true;
            }
        }
        /**
         * Every branch except the last ends by returning true, which keeps the web view from
         * loading the URL itself. The extension checks are case-sensitive, so "FILE.PDF" falls
         * through to the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // 页面内点击新增页面数
            pageCount += 1;
            // 支付宝链接交给系统打开
            if (url.startsWith("alipays:")) {
                try {
                    // Parses the link as an intent URI, adds BROWSABLE and clears the explicit
                    // component and selector, so it resolves only to activities that accept
                    // browsable links. A parse failure or a missing handler is only logged.
                    Intent intent = Intent
                            .parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.endsWith(".xls") || url.endsWith(".doc")
                    || url.endsWith(".ppt") || url.endsWith(".pdf")
                    || url.endsWith(".xlsx") || url.endsWith(".docx")
                    || url.endsWith(".pptx")|| url.endsWith(".rar")
                    || url.endsWith(".zip")) {
                // Asks before passing the link to another app with ACTION_VIEW. The web view does
                // not load the link whichever button is pressed.
                new AlertDialog.Builder(WebviewCountActivity.this).setMessage("是否下载此附件？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(WebviewCountActivity.this, "没有可打开此附件的应用", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return true;
            } else if (url.endsWith("jpg") || url.endsWith("png")) {
            } else if (url.endsWith("/back")) {
                // A link ending in /back closes the activity.
                finish();
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }
    }
    private class PageChromeClient extends SystemWebChromeClient {
        private PageChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        /**
         * 页面标题，6.0以下版需要通过title判断404错误页面
         */
        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);

            // Below API 23 onReceivedHttpError is never called, so error pages are guessed from
            // the title instead. For example, "Error 500" matches both checks ("error" in lower
            // case and "500") and sends both reports, while "404 Not Found" sends only the first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (!notFoundReported
                        && appKey != null && !("").equals(appKey)
                        && ((pageTitle.contains("404") || pageTitle.toLowerCase().contains("error")))) {

                    StatisticsReporter.report(getApplicationContext(),"", appKey,secret, "", "", "", "", "", "", "", "", "", "", String.valueOf(System.currentTimeMillis()), "");



                    notFoundReported = true;
                    hasError = true;
                }

                if (!serverErrorReported
                        && appKey != null && !("").equals(appKey)
                        && (pageTitle.contains("500"))) {

                    StatisticsReporter.report(getApplicationContext(),"", appKey,secret, "", "", "", "", "", "", "", "", "", "", String.valueOf(System.currentTimeMillis()), "");


                    serverErrorReported = true;
                    hasError = true;
                }
            }
        }
    }
}
