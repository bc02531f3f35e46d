/*
 * Shows a driving route in a WebView, from the user's current position to a destination passed in
 * the arguments. initView reads the destination, configures the WebView and shows a progress
 * dialog. initData asks for coarse location permission and, if it is granted, starts a locator
 * that reports back through a handler. The handler stores the position and posts a second message,
 * which builds the route URL and loads it. After each page, the WebView client closes the dialog
 * and updates the back and forward button images. onDestroyView destroys the WebView and releases
 * the locator.
 */
package com.eldero.android.product.base.traffic.lbsMap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.location.LoadingController;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.CoordinateConverter;
import com.eldero.android.product.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class LBSMapFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.webview_goback_btn)
    private ImageView goBackButton;
    @ViewInject(R.id.webview_forword_btn)
    private ImageView forwardButton;
    @ViewInject(R.id.webview_refresh_btn)
    private ImageView refreshButton;

    private ProgressDialog progressDialog;

    /**
     * Set in initView, before initData can start locating, because the locator is built around
     * this handler.
     */
    private LBSMapHandler handler;
    private LoadingController locator;

    private String destLatitude;
    private String destLongitude;
    private String destAddress;

    /**
     * Empty strings mean no position has been received yet; loadRoute checks for exactly that.
     */
    private String userLongitude = "";
    private String userLatitude = "";
    private String userAddress = "";

    public static LBSMapFragment newInstance(String latitude, String longitude, String address) {
        Bundle args = new Bundle();
        args.putString("LATITUDE", latitude);
        args.putString("LONGITUDE", longitude);
        args.putString("ADDRESS", address);
        LBSMapFragment fragment = new LBSMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.lbs_map_activity;
    }

    @Override
    protected void initView() {

        readArguments();

        setupWebView();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("请稍候...");
        // Closed when permission is refused, when location succeeds or fails, or when a page
        // finishes loading.
        progressDialog.show();

        handler = new LBSMapHandler(this);

        goBackButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        RxPermissions rxPermission = new RxPermissions(getActivity());
        rxPermission.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .compose(bindToLifecycle())
                .subscribe(this::onLocationPermission);

    }

    private void onLocationPermission(Boolean granted) {
        if (granted) {
            startLocating();
        } else {
            // Permission refusal ends here; no route is requested and the WebView stays empty.
            progressDialog.dismiss();
            ToastUtils.show("定位权限申请失败");
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            destLatitude = args.getString("LATITUDE");
            destLongitude = args.getString("LONGITUDE");
            destAddress = args.getString("ADDRESS");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // 移除系统注入的 JS 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // JavaScript and DOM storage are enabled for the route page loaded into this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new LBSWebViewClient());
    }

    private void startLocating() {
        locator = new LoadingController(handler);
        locator.startLocation();
    }

    private void loadRoute() {

        // This is also reached after a failed location, because MSG_FAILED still posts message
        // 111. For example, userLatitude "" stops here with a toast.
        if ("".equals(userLatitude) || "".equals(userLongitude)) {
            ToastUtils.show("对不起，系统不能获取到您所在位置的经纬度。");
            return;
        }
        // Only the user position is converted before use; the destination values go into the URL
        // exactly as they arrived in the arguments.
        CoordinateConverter.Point p = CoordinateConverter.convert(Double.valueOf(userLatitude),
                Double.valueOf(userLongitude));
        String url = "http://api.map.baidu.com/direction?origin=latlng:" +
                p.getLatitude() + "," + p.getLongitude() +
                "|name:" + userAddress +
                "&destination=latlng:" + destLatitude + "," + destLongitude +
                "|name:" + destAddress +
                "&mode=driving&region=南京&output=html&src=示例科技|微门户3.0.0";

        // Loading a blank page first clears any previous route before the new request starts.
        webView.loadUrl("about:blank");
        webView.loadUrl(url);

    }

    @Override
    public void initPresenter() {

    }

    private static class LBSMapHandler extends Handler {

        /**
         * A weak reference keeps pending messages from holding the fragment after it is gone.
         */
        private WeakReference<LBSMapFragment> fragment;

        private LBSMapHandler(LBSMapFragment ref) {
            this.fragment = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the fragment is collected or its view has been destroyed.
            if (fragment.get() == null || fragment.get().getView() == null) {
                return; // 已离开地图页面
            }
            // Every handled message stops the locator, including 111, so only the first reported
            // fix is used.
            fragment.get().locator.stopLocation();
            switch (msg.what) {
                // 定位成功
                case LoadingController.MSG_LOCATED:
                    fragment.get().progressDialog.dismiss();
                    // The double values become strings; for example, 118.78 becomes "118.78",
                    // which loadRoute parses back with Double.valueOf.
                    fragment.get().userLongitude = String.valueOf(msg.getData()
                            .getDouble("longitude"));
                    fragment.get().userLatitude = String.valueOf(msg.getData()
                            .getDouble("latitude"));
                    fragment.get().userAddress = msg.getData()
                            .getString("addrStr");
                    // The route is loaded through message 111 rather than a direct call, so it
                    // runs in a later pass of this handler.
                    fragment.get().handler.sendEmptyMessage(111);
                    break;
                // 加载路线
                case 111:
                    fragment.get().loadRoute();
                    break;
                // 未取得位置
                case LoadingController.MSG_FAILED:
                    fragment.get().progressDialog.dismiss();
                    // Failure still posts 111; loadRoute then finds the coordinates empty and
                    // shows its toast.
                    fragment.get().handler.sendEmptyMessage(111);
                    break;
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private class LBSWebViewClient extends WebViewClient {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageFinished(WebView view, String url) {
            progressDialog.dismiss();
            // Each button image reflects whether the WebView history allows moving in that
            // direction.
            if (webView.canGoBack()) {
                goBackButton.setImageResource(R.drawable.article_link_goback_selector);
            } else {
                goBackButton.setImageResource(R.drawable.article_link_nogoback);
            }
            if (webView.canGoForward()) {
                forwardButton.setImageResource(R.drawable.article_link_goforword_selector);
            } else {
                forwardButton.setImageResource(R.drawable.article_link_nogoforword);
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onClick(View view) {

        // Back and forward do nothing without matching history; refresh always reloads the current
        // page.
        if (view.getId() == R.id.webview_goback_btn) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (view.getId() == R.id.webview_forword_btn) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (view.getId() == R.id.webview_refresh_btn) {
            webView.reload();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != webView) {
            // The WebView is torn down together with the view. The locator is released only if
            // permission was granted, since it is created only then.
            webView.removeAllViews();
            webView.destroy();
        }
        if (locator != null) {
            locator.release();
        }
    }

}
