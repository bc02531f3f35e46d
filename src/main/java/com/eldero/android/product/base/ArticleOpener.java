/*
 * Marks a tapped list item as read and opens the screen that matches its infotype. Callers such as
 * the favourites and search lists pass the item and a from tag, and every target except the web
 * page receives that tag.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Context;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.base.traffic.lbsMap.LBSMapActivity;
import com.eldero.android.product.base.traffic.lbsStreet.LBSStreetActivity;

/**
 * 列表点击的统一入口：按信息类型（infotype）打开对应页面
 * （3 图集，5 外链，6 视频，7 地图/街景（poitype 3 为街景），其他为文章）。
 */
public final class ArticleOpener {

    private ArticleOpener() {
    }

    public static void open(Context context, InfoItem item, String from) {
        // The read flag is set on the passed item before routing, so it is set whichever screen
        // opens.
        item.setRead(true);
        String infoType = item.getInfoType();
        if ("5".equals(infoType)) {
            // The context is cast to Activity here, so callers must pass an Activity for type 5
            // items. The last two arguments are fixed empty strings.
            WebviewActivity.start((Activity) context, item.getUrl(), item.getInfotitle(), "", "");
        } else if ("6".equals(infoType)) {
            // Video items use the longer ArticleActivity.start overload, which takes the type, url
            // and image url; the default branch does not pass these.
            ArticleActivity.start(context, item, infoType, item.getUrl(), item.getImageurl(), from);
        } else if ("7".equals(infoType)) {
            // poilocation: "纬度,经度"
            String[] location = item.getPoiLocation().split(",");
            // With poitype 3, both parts are parsed to double for the street view, so "30.5,114.3"
            // gives 30.5 and 114.3. Any other poitype passes the raw strings and the address to
            // the map.
            if ("3".equals(item.getPoitype())) {
                LBSStreetActivity.start(context, Double.parseDouble(location[0]), Double.parseDouble(location[1]), from);
            } else {
                LBSMapActivity.start(context, location[0], location[1], item.getAddress(), from);
            }
        } else if ("3".equals(infoType)) {
            PhotoBrowseActivity.startWithInfo(context, item, from);
        } else {
            ArticleActivity.start(context, item, from);
        }
    }
}
