/*
 * Turns the semicolon-joined arguments that page script sends into a photo browser launch. The
 * first two parts of the title string become the title and the description. Images equal to the
 * line.png asset are dropped, and the index of the current image is recomputed against the
 * filtered list.
 */
package com.eldero.android.product.base.article;

import android.app.Activity;

import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;

import java.util.ArrayList;

/**
 * 用于与Webview交互的JSBridge
 */
public class ArticleJsBridge {
    private String title;
    private String description;
    private boolean hasLinePng = false;
    private int position;
    private Activity activity;

    public ArticleJsBridge(Activity activity){
        this.activity = activity;
    }

    //浏览图片
    public void openImageBrowser(String imgs,String current,String TitleAndDescription){
        String[] TA = TitleAndDescription.split(";");
        if (TA.length>0)
            title = TA[0];
        if (TA.length>1)
            description = TA[1];

        String[] strImgs = imgs.split(";");
        ArrayList<String> imgArray = new ArrayList<>();
        for (int i = 0;i<strImgs.length;i++){
            if(!"file:///android_asset/images/line.png".equals(strImgs[i])){
                imgArray.add(strImgs[i]);
            }else
                hasLinePng = true;
            // Once a line.png has been seen, the index becomes the filtered list's last slot. For
            // example, imgs "a;line.png;b" with current "b" gives [a, b] and position 1 instead of
            // 2.
            if (current.equals(strImgs[i])){
                if(hasLinePng) position = imgArray.size()-1;
                else position = i;
            }
        }
        //启动图片浏览器
        PhotoBrowseActivity.start(activity,imgArray, description, title, position);
    }
}
