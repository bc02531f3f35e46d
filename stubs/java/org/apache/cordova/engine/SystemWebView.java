// Stand-in for Apache Cordova's engine.SystemWebView (the maker's patched Cordova), written for this app.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The android.webkit.WebView a SystemWebViewEngine drives; usable in layout XML. */
public class SystemWebView extends WebView {
    WebViewClient viewClient;
    WebChromeClient chromeClient;

    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        viewClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }
}
