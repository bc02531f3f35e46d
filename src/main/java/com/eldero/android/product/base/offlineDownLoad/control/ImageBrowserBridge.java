/*
 * JavaScript bridge that opens the offline photo viewer when an article image is tapped. It splits
 * the page's ';'-joined image list into an ArrayList, finds the tapped image's index, and starts
 * OfflinePhoto by class name with the list, index, caption and title in a Bundle.
 */
package com.eldero.android.product.base.offlineDownLoad.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;


import java.util.ArrayList;

public class ImageBrowserBridge {

    private Activity activity;
    private String currentUrl;
    private int currentPosition;
    private String pictureText;
    private String pictureTitle;
    /**
     * Never reset, so once any call has seen the divider, every later call takes the list-size
     * branch.
     */
    private boolean hasDivider = false;

    public ImageBrowserBridge(Activity context) {
        this.activity = context;
    }

    //图片浏览跳转
    @JavascriptInterface
    public void getUrl(String resources, String url, String text) {

        currentUrl = url;

        // text is "caption;title", as ArticleRenderer.buildKey makes it. When there are fewer
        // parts, the missing fields keep the values from an earlier call.
        String[] splitStr = text.split(";");

        if(splitStr.length > 0){
            pictureText = splitStr[0];
        }

        if(splitStr.length > 1){
            pictureTitle = splitStr[1];
        }

        Intent imgIntent = new Intent().setClassName(activity, "com.eldero.android.product.base.offlineDownLoad.activity.OfflinePhoto");
        String[] split = resources.split(";");
        ArrayList<String> imgList = new ArrayList<String>();
        for (int i = 0; i < split.length; i++) {
            // The divider image is dropped from the list, so later indexes shift down. For
            // example, "a;<divider>;b" with url b gives the list [a, b] and curPos 1, not 2.
            if (!"file:///android_asset/images/line.png".equals(split[i])) {
                imgList.add(split[i]);
            } else {
                hasDivider = true;
            }
            if (currentUrl.equals(split[i])) {
                if (hasDivider) {
                    currentPosition = imgList.size() - 1;
                } else {
                    currentPosition = i;
                }
            }
        }

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("pic_imgs", imgList);
        bundle.putInt("curPos", currentPosition);
        bundle.putString("picture_text", pictureText);
        bundle.putString("picture_title", pictureTitle);

        imgIntent.putExtra("bundle", bundle);
        imgIntent.putExtra("type", 13);
        activity.startActivity(imgIntent);

    }

}
