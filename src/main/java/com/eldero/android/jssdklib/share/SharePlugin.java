/*
 * Shows the ShareSDK one-key share menu for the web page. onMenuShare copies the title, link, text
 * and image URL from the first argument object into fields, then showShareMenu builds the menu
 * from them.
 */
package com.eldero.android.jssdklib.share;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova分享插件
 */
public class SharePlugin extends BaseCordovaPlugin {

    //默认分享参数
    private String shareTitle = "";
    private String shareUrl = "";
    private String shareText = "";
    private String shareImageUrl = "";

    private void showShareMenu() {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(shareTitle);
        // The same link serves as both the title link and the content link set below.
        oks.setTitleUrl(shareUrl);
        oks.setText(shareText);
        oks.setImageUrl(shareImageUrl);
        oks.setUrl(shareUrl);
        oks.setSilent(false);
        oks.show(cordova.getActivity());
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        boolean result = false;
        if ("onMenuShare".equals(action)) {
            JSONObject shareInfo = args.optJSONObject(0);
            // A missing key yields an empty string, so every field is replaced on each call rather
            // than keeping a previous share's value.
            shareTitle = shareInfo.optString("titleStr", "");
            shareUrl = shareInfo.optString("shareUrlStr", "");
            shareText = shareInfo.optString("contentStr", "");
            shareImageUrl = shareInfo.optString("imageStr", "");
            showShareMenu();
            result = true;
        }
        return result;
    }
}
