/*
 * Maps the article JSON reply onto an ArticleData, treating any non-null modecode as an error
 * reply that carries only a message.
 */
package com.eldero.android.product.base.article.model;

import org.json.JSONObject;

public class ArticleParser {

    public ArticleData parse(String str) {
        ArticleData articleData = new ArticleData();

        try {
            JSONObject object = new JSONObject(str);
            // isNull is true both for an absent key and for a JSON null, so only a modecode with a
            // real value takes the error path. For example, {"modecode":1,"message":"x"} gives
            // message "x" and no content.
            if (!object.isNull("modecode")) {
                articleData.setMessage(object.optString("message", ""));
            } else {
                articleData.setTitleId(object.optString("titleid", ""));
                articleData.setTitleText(object.optString("titletext", ""));
                articleData.setSubtitle(object.optString("subtitle", ""));
                articleData.setTime(object.optString("time", ""));
                articleData.setSource(object.optString("source", ""));
                articleData.setTitleContent(object.optString("titlecontent", ""));
                articleData.setTitleSubtext(object.optString("titlesubtext", ""));
                articleData.setUrl(object.optString("url", ""));
                articleData.setDownUrl(object.optString("downurl", ""));
                articleData.setCommentNum(object.optString("commentnum", ""));
                articleData.setReadNum(object.optString("readnum", ""));
                articleData.setPoiType(object.optString("poitype", ""));
                articleData.setPoiLocation(object.optString("poilocation", ""));
                articleData.setAddress(object.optString("address", ""));
            }
        } catch (Exception e) {
            // Unparseable input is logged, and the ArticleData is returned as constructed. The
            // loader reports it as a failure when its content is null or empty.
            e.printStackTrace();
        }
        return articleData;
    }
}
