/*
 * Cordova plugin with two actions. One opens a page through WebviewActivity.start, with back,
 * title and top-bar options taken from the JavaScript arguments. The other finishes the hosting
 * activity. Both answer through callbackContext.
 */
package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * WebViewActivity页面的插件
 */
public class WebviewUrlPlugin extends BaseCordovaPlugin {

  /**
   * 打开新页面
   * @param url
   */
  private void openPage(String isGoBack, String url, String title,String top) {
    // Nothing opens for a null or empty url.
    if (!TextUtils.isEmpty(url)) {
      WebviewActivity.start(cordova.getActivity(), url, title, isGoBack,top);
    }

  }

  @Override
  protected boolean handleAction(String action, JSONArray args) throws JSONException {
    boolean result = true;
    if ("showOrHiddenNav".endsWith(action)) {
        // Arguments are read in the order isGoBack, url, title, top. getString throws
        // JSONException when fewer than four are given.
        openPage(args.getString(0),args.getString(1), args.getString(2),args.getString(3));
        callbackContext.success("打开新容器成功");
    } else if ("closeWebView".endsWith(action)) {
      cordova.getActivity().finish();
      callbackContext.success("关闭容器成功");
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only request code 111 with RESULT_OK answers the callback; other results leave it
    // unanswered.
    if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
       callbackContext.success("success");
    }
  }
}
