/*
 * Hosts an Apache Cordova web view inside a support-library fragment, and the fragment is itself
 * the CordovaInterface that the view's plugins call back into. newInstance stores the page URL, a
 * title and two display flags as arguments. onCreateView parses the Cordova config and builds and
 * initialises a CordovaWebViewImpl over the layout's SystemWebView. initView then reads the
 * arguments, styles the status bar and top bar, wires the close, refresh and back buttons and
 * loads the URL. The nested web view client shares hasError and errorUrl with the refresh button
 * to show the error overlay and retry the failed address, and it intercepts some URLs before
 * Cordova's default handling.
 */
package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;

public class JssdkWebViewFragment extends Fragment implements CordovaInterface {

    /**
     * Created in onCreateView. onActivityResult and onRequestPermissionsResult forward to it, so
     * they rely on the view having been created first.
     */
    protected CordovaInterfaceImpl cordovaInterface;
    /**
     * Plugin that receives forwarded activity results. It is set by startActivityForResult or
     * setActivityResultCallback and is not cleared here after a result arrives.
     */
    protected CordovaPlugin activityResultPlugin = null;
    /**
     * Starts true. startActivityForResult copies it into activityResultKeepRunning and sets it to
     * false whenever a non-null plugin starts an activity.
     */
    protected boolean keepRunning = true;
    /**
     * Cached pool handed to plugins through getThreadPool. It creates threads on demand and reuses
     * idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    protected boolean activityResultKeepRunning;
    /**
     * Cordova wrapper around systemWebView. initView casts its engine back to SystemWebViewEngine
     * to build the custom client, so the engine type is fixed by onCreateView.
     */
    protected CordovaWebView webView;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    private SystemWebView systemWebView;
    /**
     * Set by onReceivedError and cleared by the refresh button. onPageFinished reads it to decide
     * whether the error overlay stays visible.
     */
    private boolean hasError = false;

    private String url = "";

    private String title = "";
    /**
     * A value of "1" makes the back button finish the activity at once instead of walking the web
     * history.
     */
    private String isGoBack = "";
    /**
     * A value of "1" hides the whole top bar. Any other value, including null, leaves it visible.
     */
    private String topType = "";
    /**
     * Address of the last failed load. It is cleared only when a page finishes without an error,
     * so refresh retries this address instead of reloading the current page.
     */
    private String errorUrl;
    private RelativeLayout errorLayout;

    /**
     * The argument keys must match the ones initView reads, including the "TOP_TYOE" spelling, or
     * that flag arrives as null.
     */
    public static JssdkWebViewFragment newInstance(String url, String title, String isGoBack, String topType) {
        Bundle args = new Bundle();
        args.putString("URL", url);
        args.putString("TITLE", title);
        args.putString("ISGOBACK", isGoBack);
        args.putString("TOP_TYOE", topType);
        JssdkWebViewFragment fragment = new JssdkWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through CordovaContextWrapper gives every view in the layout a context that is
        // also a CordovaInterface delegating to this fragment. Calls that need the activity still
        // reach the hosting activity.
        View view = inflater.cloneInContext(new CordovaContextWrapper(getActivity(), this))
                .inflate(R.layout.jssdk_webview, container, false);

        cordovaInterface = new CordovaInterfaceImpl(this.getActivity());

        // On recreation, state saved by the Cordova interface is restored before the web view and
        // plugins are set up again.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

        systemWebView = (SystemWebView) view.findViewById(R.id.cordova_webview);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        // The hosting activity's intent extras become the preference bundle. The user agent suffix
        // is added before webView.init, which reads the completed preferences.
        preferences.setPreferencesBundle(this.getActivity().getIntent().getExtras());
        preferences.set("AppendUserAgent", "eldero_1.4.2");
        pluginEntries = parser.getPluginEntries();
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
        // A freshly built CordovaWebViewImpl is not yet initialised, so this check only guards
        // against initialising the same instance twice.
        if (!webView.isInitialized()) {
            webView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Hands the plugin manager to the interface so restored plugin state and forwarded results
        // can reach plugins. It must follow init, which creates the plugin manager.
        cordovaInterface.onCordovaInit(webView.getPluginManager());

        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the Cordova web view and its plugins together with the fragment's view. A
        // later onCreateView builds a new one.
        webView.handleDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result goes first to the Cordova interface and then to the plugin recorded in
        // activityResultPlugin, so both mechanisms see every result.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = this.activityResultPlugin;

        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Delegates each CordovaInterface call to the fragment passed in. Its permission methods match
     * the fragment's own: the requests do nothing and hasPermission reports false.
     */
    private class CordovaContextWrapper extends ContextWrapper implements CordovaInterface {
        CordovaInterface cordova;
        public CordovaContextWrapper(Context base, CordovaInterface cordova) {
            super(base);
            this.cordova = cordova;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            cordova.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            cordova.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
            return cordova.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return cordova.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return cordova.getThreadPool();
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        }

        @Override
        public boolean hasPermission(String permission) {
            return false;
        }
    }
    /**
     * If the fragment has no arguments, the fields keep their "" defaults. A missing key yields
     * null, which the URL check at the end allows for.
     */
    protected void initView(View view){
        Bundle args = getArguments();
        if (args != null){
            url = args.getString("URL");
            title = args.getString("TITLE");
            isGoBack = args.getString("ISGOBACK");
            topType = args.getString("TOP_TYOE");
        }
        errorLayout = (RelativeLayout) view.findViewById(R.id.error_rl);
        // The error view is inflated with attachToRoot false and then added explicitly, so
        // errorLayout gets its layout params. Its visibility is switched later in onPageFinished.
        View errorLayoutView = LayoutInflater.from(getActivity()).inflate(R.layout.jssdk_webview_errorview,errorLayout,false);
        errorLayout.addView(errorLayoutView);
        RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.top_rl);
        topLayout.setVisibility("1".equals(topType)?View.GONE:View.VISIBLE);
        View statusBarPlace = view.findViewById(R.id.view_status_bar_place);

        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar becomes transparent and the placeholder view is
            // painted in the top-bar colour. If that colour is white, dark status icons are
            // requested on MIUI, Flyme or Android M and later. On other devices the colour falls
            // back to light gray so white icons stay readable; for example, a white top bar on a
            // non-MIUI, non-Flyme Lollipop device gets an LTGRAY placeholder.
            StatusBarUtils.transparentStatusBar(getActivity());
            int color = ContextCompat.getColor(getActivity(), R.color.jssdk_layout_top);
            if (color == Color.WHITE){
                if (RomUtils.isMiui()){
                    StatusBarUtils.setMiuiStatusBarLightMode(getActivity(),true);
                }else if (RomUtils.isFlyme()){
                    StatusBarUtils.setFlymeStatusBarLightMode(getActivity(),true);
                }else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
                    StatusBarUtils.setStatusBarLightMode(getActivity(),true);
                }else {
                    color = Color.LTGRAY;
                }
            }
            statusBarPlace.setBackgroundColor(color);
        }else {
            // Before KitKat the status bar cannot be made transparent, so the placeholder is
            // hidden.
            statusBarPlace.setVisibility(View.GONE);
        }

        // The close button's visibility is updated after each page load according to whether
        // history can go back.
        topCloseLayout = (RelativeLayout) view.findViewById(R.id.top_close_r1);
        titleView = (TextView) view.findViewById(R.id.webview_title);
        titleView.setText(title);
        // 关闭按钮监听
        topCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        //刷新监听
        View refreshLayout = view.findViewById(R.id.top_refresh_r1);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasError is cleared before the load, so onPageFinished hides the overlay unless
                // a new error is reported during this load.
                hasError = false;
                if (errorUrl == null || "".equals(errorUrl)){
                    systemWebView.reload();
                }else {
                    systemWebView.loadUrl(errorUrl);
                }
            }
        });
        // 返回按钮监听
        View backLayout = view.findViewById(R.id.top_back_rl);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" forces closing the activity. Otherwise the back button steps back in web
                // history and finishes the activity only when no history is left.
                if ("1".equals(isGoBack)){
                    getActivity().finish();
                }else {
                    // 网页后退按钮监听
                    if(systemWebView.canGoBack()) {
                        systemWebView.goBack();
                    }else{
                        getActivity().finish();
                    }
                }
            }
        });
        webView.getView().requestFocusFromTouch();
        systemWebView.getSettings().setUseWideViewPort(true);
        systemWebView.getSettings().setLoadWithOverviewMode(true);
        systemWebView.getSettings().setSavePassword(false);
        // The custom client extends SystemWebViewClient and calls super in each override, so
        // Cordova's own page handling is kept.
        systemWebView.setWebViewClient(new JssdkWebViewClient((SystemWebViewEngine) webView.getEngine()));
        systemWebView.setDownloadListener(new WebviewDownloadListener(getActivity()));
        // Nothing is loaded for a null or empty URL, so the web view stays blank.
        if (url != null && !"".equals(url))
            systemWebView.loadUrl(url);
    }
    private TextView titleView;
    private RelativeLayout topCloseLayout;
    /**
     * Inner class so it can reach the fragment's error state, the top-bar views and the hosting
     * activity.
     */
    private class JssdkWebViewClient extends SystemWebViewClient{
        JssdkWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }
        // 页面加载结束时回调
        @Override
        public void onPageFinished(WebView view, String url) {
            // After a failed load the overlay shows. After a clean load it hides and errorUrl is
            // forgotten. The close button appears only when the page has history to go back to,
            // and the page's own title fills the bar only when no title was passed in.
            super.onPageFinished(view, url);
            if (hasError){
                errorLayout.setVisibility(View.VISIBLE);
            }else {
                errorLayout.setVisibility(View.GONE);
                errorUrl = null;
            }
            if(view != null) {
                if(view.canGoBack()) {
                    topCloseLayout.setVisibility(View.VISIBLE);
                } else {
                    topCloseLayout.setVisibility(View.GONE);
                }
                if(TextUtils.isEmpty(title)) {
                    titleView.setText(view.getTitle());
                }
            }
        }

        // 页面加载错误时回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only records the failure. The overlay itself is shown when onPageFinished runs for
            // this load.
            errorUrl = failingUrl;
            hasError = true;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // An alipays: URL is parsed as an intent URI. Component and selector are cleared and
            // the BROWSABLE category added, so the system resolves it through browsable intent
            // filters rather than a component named in the URL. True is returned even when parsing
            // or launching throws, so the web view never tries to load it.
            if(url.startsWith("alipays:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    JssdkWebViewFragment.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if(url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") || url.endsWith(".pdf")
                    || url.endsWith(".xlsx") || url.endsWith(".docx") || url.endsWith(".pptx")
                    || url.endsWith(".rar") || url.endsWith(".zip")) {
                // The document suffix checks are case-sensitive and test the very end of the URL.
                // For example, ".../a.pdf" asks to download, while ".../a.PDF" or ".../a.pdf?x=1"
                // falls through to Cordova's default handling.
                new AlertDialog.Builder(getActivity())
                        .setMessage("是否下载此附件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                try {
                                    JssdkWebViewFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getActivity(), "没有可打开此附件的应用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
                return true;
            } else if(url.endsWith("jpg") || url.endsWith("png")) {
                // 图片链接直接拦截，不作处理
                return true;
            } else if (url.endsWith("/back")) {
                // A URL ending in "/back" is treated as a request to close the activity rather
                // than as a page to load.
                getActivity().finish();
                return true;
            }
            // Anything not matched above goes to Cordova's default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Permission results are forwarded to the Cordova interface. A JSONException raised
            // while a plugin handles them is only printed.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        // Plugins use this pool for work off the UI thread, and the context wrapper returns the
        // same pool.
        return this.threadPool;
    }
    @Override
    public boolean hasPermission(String permission) {
        // Reports every permission as not granted.
        return false;
    }
    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }
    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
    }
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        // Lets a plugin receive the next activity result without starting the activity through
        // this fragment.
        this.activityResultPlugin = plugin;
    }
    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        // The plugin and the previous keepRunning value are recorded before launch.
        // Fragment.startActivityForResult routes the result back to this fragment's
        // onActivityResult.
        this.activityResultPlugin = plugin;
        this.activityResultKeepRunning = this.keepRunning;
        if (plugin != null) {
            this.keepRunning = false;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public Object onMessage(String id, Object data) {
       // Messages from the web view get no reply from this fragment.
       return null;
    }

}
