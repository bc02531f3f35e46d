/*
 * Turns downloaded article data into a full HTML page for a WebView. parseArticleJson copies an
 * article JSON into an OfflineTaskInfo. sendContent points relative image paths at the local
 * download folder, wraps the body with buildHtml, and posts the page as message 101. buildHtml
 * adds a title header, a time and source line, and a script that makes each img call
 * window.methods.getUrl, which matches ImageBrowserBridge.getUrl.
 */
package com.eldero.android.product.base.offlineDownLoad.control.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineDetail;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineTaskInfo;
import com.eldero.android.product.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析当篇文章
 */
public class ArticleRenderer {

    private Activity activity;
    private Handler handler;
    /**
     * Overwritten by each parseArticleJson call; holds the last result.
     */
    private OfflineTaskInfo articleInfo;
    private JSONObject jsonInfo;
    private double density;
    private int screenWidth;


    public ArticleRenderer(Activity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
    }

    /**
     * Title and source are HTML-escaped before insertion. A null title shows as "null" through
     * String.valueOf.
     */
    private String buildHtml(String html, OfflineDetail data) {
        initDisplayMetrics();
        String title = TextUtils.htmlEncode(String.valueOf(data.getTitleText()));
        // The key lands inside a single-quoted JS string, hence the JS escaping.
        // ImageBrowserBridge later splits it on ';'.
        String res=escapeJsString(buildKey(data));
        String author=data.getSource();
        // A null or empty source becomes "", so nothing null reaches htmlEncode.
        if(author==null || "".equals(author)){
            author="";
        }
        author = TextUtils.htmlEncode(author);
        // The time must be a decimal long, or Long.parseLong throws NumberFormatException.
        String time = TimeUtils.formatTime(Long.parseLong(data.getTime()));

        String htmlStr ="<html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'>" +
                "<script type=\"text/javascript\">function doZoom(fontSize){ var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;}</script>" +
                 "<style type=\"text/css\">body {margin: 0px;line-height: "+ AppConfig.fontSizeLarge+";font-family: KannadaSangamMN;font-color: #333333;word-wrap: break-word;overflow: auto;background: #F6F6F6; }img {border:1px solid #eee;height:auto;max-width: 100%;width:expression(this.width > 100% ? '100%' : this.width+'px');}a {text-decoration: none;}* {-webkit-tap-highlight-color: rgba(0,0,0,0);}</style></head><body>" +
                "<br>" +
                "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"4\" valign=\"middle\" bgcolor=\""+ AppConfig.primaryColor+"\"></td><td valign=\"middle\">" +
                "<div style=\"padding-left:10px;padding-right:10px;font-size: "+ AppConfig.fontSizeMedium+";color: #333333;\">" + title + "</div>" +
                "</td></tr><tr><td width=\"4\"></td><td valign=\"middle\">" +
                "<div style=\"padding:10px;font-size: "+ AppConfig.fontSizeCaption+";color: #808080;\">" + time +"&nbsp&nbsp"+ author + "</div></td></tr></table>" +
                "<center style='padding-right: 15px; padding-left: 15px;'><input style=\"width:100%; outline: none;BORDER-BOTTOM: 0px; BORDER-LEFT: 0px;BORDER-TOP: 0px; BORDER-RIGHT: 0px\" type=\"image\" src=\"file:///android_asset/images/line.png\" /></center>"+
                "<div id='zoom' style='color: #333333;font-size: "+ AppConfig.fontSizeSubtitle+"; padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;'><p>" + html + "</p></div>"+
                "</body></html>";
        // Builds list as each img src followed by ';' (for example "a.jpg;b.jpg;"). It then sets
        // each image's onclick to pass list, the clicked src and the key. The script is appended
        // after the body markup, so the images already exist when it runs.
        String jsStr = "<script type=\"text/javascript\">var picBrowseNeed = '"+res+"';var list = '';var images = document.getElementsByTagName(\"img\");for (var k = 0; k < images.length; k++){list = list + images[k].src+';';}c();function c(){for (var j = 0; j < images.length; j++){images[j].onclick = function test() {window.methods.getUrl(list,this.src,picBrowseNeed);}}}</script>";
        htmlStr = htmlStr + jsStr;
        return htmlStr;
    }

    /**
     * Returns value with risky characters escaped for a JS string literal; other characters pass
     * through unchanged. value must be non-null.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void initDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both operands are ints, so 480 dpi gives 3.0 and 240 dpi gives 1.0, which is then raised
        // to 1.5.
        density = dm.densityDpi / 160;
        if (density <= 1) {
            density = 1.5;
        }
        screenWidth = dm.widthPixels;
    }
    /**
     * Plain substring test; org must be non-null, which sendContent checks first.
     */
    public static boolean containsText(String org,String trg){
        return org.contains(trg);
    }

    /**
     * Each key is copied only when present and not JSON null; absent keys keep the OfflineTaskInfo
     * defaults. Malformed JSON is logged and an empty object is returned.
     */
    public OfflineTaskInfo parseArticleJson(String aticleJson) {

        articleInfo = new OfflineTaskInfo();

        try {

            jsonInfo = new JSONObject(aticleJson);

            if (!jsonInfo.isNull("address")) {
                articleInfo.setAddress(jsonInfo.getString("address"));
            }

            if (!jsonInfo.isNull("author")) {
                articleInfo.setAuthor(jsonInfo.getString("author"));
            }

            if (!jsonInfo.isNull("downurl")) {
                articleInfo.setDownUrl(jsonInfo.getString("downurl"));
            }

            if (!jsonInfo.isNull("iscomment")) {
                articleInfo.setIsComment(jsonInfo.getString("iscomment"));
            }

            if (!jsonInfo.isNull("orderid")) {
                articleInfo.setOrderId(jsonInfo.getString("orderid"));
            }

            if (!jsonInfo.isNull("poilocation")) {
                // Spaces are removed, so "120.1, 30.2" becomes "120.1,30.2".
                articleInfo.setPoiLocation(jsonInfo.getString("poilocation").replaceAll(" ", ""));
            }

            if (!jsonInfo.isNull("poitype")) {
                articleInfo.setPoiType(jsonInfo.getString("poitype"));
            }

            if (!jsonInfo.isNull("source")) {
                articleInfo.setSource(jsonInfo.getString("source"));
            }

            if (!jsonInfo.isNull("subtitle")) {
                articleInfo.setSubtitle(jsonInfo.getString("subtitle"));
            }

            if (!jsonInfo.isNull("time")) {
                articleInfo.setTime(jsonInfo.getString("time"));
            }

            if (!jsonInfo.isNull("titlecontent")) {
                articleInfo.setTitleContent(jsonInfo.getString("titlecontent"));
            }

            if (!jsonInfo.isNull("titleid")) {
                articleInfo.setTitleId(jsonInfo.getString("titleid"));
            }

            if (!jsonInfo.isNull("titlesubtext")) {
                articleInfo.setTitleSubtext(jsonInfo.getString("titlesubtext"));
            }

            if (!jsonInfo.isNull("titletext")) {
                articleInfo.setTitleText(jsonInfo.getString("titletext"));
            }

            if (!jsonInfo.isNull("topid")) {
                articleInfo.setTopId(jsonInfo.getString("topid"));
            }

            if (!jsonInfo.isNull("url")) {
                articleInfo.setUrl(jsonInfo.getString("url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articleInfo;

    }

    /**
     * Returns "subtext;title", for example "Lobby;Welcome". A null part appears as the text null,
     * since StringBuffer.append writes it that way.
     */
    public String buildKey(OfflineDetail data) {

        StringBuffer resource = new StringBuffer();

        String title = data.getTitleText();

        return String.valueOf(resource.append(data.getTitleSubtext()).append(";").append(title));

    }

    /**
     * Image paths use ids from data, while the body comes from info. The message carries the full
     * page, or the content unchanged when it is null or empty.
     */
    public void sendContent(OfflineDetail data,OfflineTaskInfo info) {

        String resId = String.valueOf(data.getResourceId());

        String titleId = String.valueOf(info.getTitleId());

        String infoContent = info.getTitleContent();

        // With resource id 7 and title id 42, src="./a.jpg" becomes src=" + downloadDir +
        // res7/7/info42/a.jpg": only the leading dot is replaced and its slash is kept.
        if(infoContent != null && containsText(infoContent," src=\".")){
            infoContent=infoContent.replace(" src=\".", " src=\""+AppConfig.downloadDir+"res"+resId+"/"+resId+"/info"+data.getTitleId());
        }

        String pageContent = infoContent;
        if (pageContent != null && !"".equals(pageContent)) {
            pageContent =buildHtml(pageContent, data);
        }

        Message msg = new Message();
        msg.obj = pageContent;
        msg.what = 101;
        handler.sendMessage(msg);
    }

}
