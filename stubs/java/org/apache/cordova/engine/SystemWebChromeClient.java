// Stand-in for Apache Cordova's engine.SystemWebChromeClient (the maker's patched Cordova), written for this app.
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

/** WebChromeClient of a Cordova page; the app subclasses it (onReceivedTitle). */
public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
