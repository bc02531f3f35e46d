package com.eldero.android.product.base.article.model;

import com.fenghj.android.utilslibrary.TimeUtils;

import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleHtmlLoader {
    /**
     * Holds the item from the most recent load call. The initial empty item is replaced before any
     * buildHtml runs, since buildHtml is only reached from load's success callback.
     */
    private InfoItem info = new InfoItem();

    public void load(InfoItem info, final ArticleContract.LoadCallback callback) {
        this.info = info;
        final String infoId = info.getInfoId();
        // The content URL is built from the item id with an empty second argument. x.http().get is
        // asynchronous, so load returns before any callback fires.
        final String url = ApiUrlBuilder.getInstance().getInfoContentUrl(infoId, "");
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ArticleParser parser = new ArticleParser();
                ArticleData articleData = parser.parse(s);

                // An empty or null body counts as a failure. parse fills message only when the
                // reply carries a modecode, and that message is what onFailed receives.
                String content = articleData.getTitleContent();
                if (content == null || "".equals(content)) {
                    callback.onFailed(articleData.getMessage());
                } else {
                    String html = buildHtml(content, articleData);
                    callback.onLoaded(articleData, html);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Every transport error reports the same fixed network-failure text and discards
                // the throwable.
                callback.onFailed("当前网络不给力");
            }

            // Cancellation and completion are ignored here.
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds the page from a shared head plus a body picked by type, then appends the image-click
     * script. Every branch wraps the content in a div with id zoom, so the head's doZoom works for
     * any type.
     */
    private String buildHtml(String content, ArticleData articleData) {

        String htmlhRead = "";
        String type = info.getInfoType();
        // A missing type is treated as "1", the titled-table layout.
        if (type == null || "".equals(type)) {
            type = "1";
        }

        // escaped because the value is placed inside a JavaScript string literal
        String meta = buildMeta(articleData).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3C");
        String title = articleData.getTitleText();
        String source = articleData.getSource();
        String time = articleData.getTime();

        // A non-empty time must be a decimal long, which TimeUtils.formatTime turns into display
        // text; parseLong throws NumberFormatException on anything else. A null or empty time
        // prints as an empty string.
        if (time != null && !"".equals(time)) {
            long reTime = Long.parseLong(time);
            time = TimeUtils.formatTime(reTime);
        } else {
            time = "";
        }

        // The head is the same for all types. doZoom sets fontSize and lineHeight on the element
        // with id zoom, and the @font-face rule loads the bundled font from the app assets.
        String htmlHead = "" +
                "<!DOCTYPE  html>" +
                "<head>" +
                "<meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'>" +
                "<meta charset=\"utf-8\">" +
                "<script type=\"text/javascript\">" +
                "function doZoom(fontSize, lineHeight){ " +
                "var divNode = document.getElementById('zoom');" +
                "divNode.style.fontSize=fontSize;" +
                "divNode.style.lineHeight=lineHeight;" +
                "}" +
                "</script>" +
                "<style type=\"text/css\">" +
                "body {" +
                "padding:0px;" +
                "margin: 0px;" +
                "font-family: KannadaSangamMN;" +
                "font-color: #333333;" +
                "word-wrap: break-word;" +
                "overflow: auto;" +
                "background: #FFFFFF; " +
                "text-indent: 0em;" +
                "}" +
                "@font-face {" +
                "       font-family: KannadaSangamMN;" +
                "      src:url(file:///android_asset/fonts/fzltzh.ttf);" +
                "  }" +
                "img {" +
                "border:1px solid #eee;" +
                "height:auto;" +
                "max-width: 100%;" +
                "width:expression(this.width > 100% ? '100%' : this.width+'px');" +
                "}" +
                "a {" +
                "text-decoration: none;" +
                "}" +
                "* {" +
                "-webkit-tap-highlight-color: rgba(0,0,0,0);" +
                "}" +
                "</style>" +
                "</head>";

        // the page layout depends on the item's info type
        if ("1".equals(type)) {
            // Type 1 puts a colored bar at the left of the bold title, then time and source on one
            // line. A missing source shows as blank.
            if (source == null || "".equals(source)) {
                source = "";
            }

            // AppConfig values are concatenated as-is into inline CSS, and title, time, source and
            // content go into the markup unescaped, so content is inserted as HTML.
            htmlhRead = htmlHead + "<body><br><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"4\" valign=\"middle\" bgcolor=\"" + AppConfig.primaryColor + "\"></td><td valign=\"middle\">" +
                    "<div style=\"padding-left:" + AppConfig.fontSizeSmall + ";padding-right:" + AppConfig.fontSizeSmall + ";font-size: " + AppConfig.fontSizeMedium + ";" +
                    "color: #333333;font-weight:bold;line-height:34px;\">" + title + "</div></td></tr><tr><td width=\"4\"></td><td valign=\"middle\"><div style=\"padding:" + AppConfig.fontSizeSmall +
                    ";font-size: " + AppConfig.fontSizeCaption + ";color: #808080;\">" + time + "&nbsp&nbsp" + source + "</div></td></tr></table><div id='zoom' style='color: #333333;" +
                    "position: relative;line-height:27px;width: inherit;font-size: " + AppConfig.fontSizeSubtitle + "; " +
                    "padding-right:" + AppConfig.fontSizeSmall + "; padding-left: " + AppConfig.fontSizeSmall + ";" +
                    " position: relative;  width: inherit;'><p>" + content + "</p> " + "</div></body></html>";
        } else if ("2".equals(type)) {
            // Type 2 is the only layout that falls back to the item's resource name when the reply
            // has no source. It shows the source as a badge in the accent color and the time at
            // the top right.
            if (source == null || "".equals(source)) {
                source = info.getResName();
            }
            htmlhRead = htmlHead + "<body><table width='100%' border='0' cellspacing='0' cellpadding='1' height='4' bgcolor='" + AppConfig.accentColor + "'>" +
                    "<tr><td bgcolor='" + AppConfig.accentColor + "'></td></tr></table>" +
                    "<div style='background-color:" + AppConfig.accentColor + ";position:absolute; left:" + AppConfig.fontSizeSmall + "; width:inherit; height:30px'><font style='padding:5px 10px; text-align:center;line-height:27px;font-size: " + AppConfig.fontSizeCaption + ";' color='#fff'>" + source + "</font></div>" +
                    "<div style='position:absolute; right:16px;top:0px ;width:inherit;height:30px'><font align='right' style='line-height:27px;font-size: " + AppConfig.fontSizeCaption + ";color: #808080;'>" + time + "</font></div>" +
                    "<div align='left' style='color: #333333;font-weight:bold;line-height:34px;font-size: " + AppConfig.fontSizeMedium + "; padding-right: " + AppConfig.fontSizeSmall + "; padding-left: " + AppConfig.fontSizeSmall + ";top:45px;" +
                    " position: relative;  width: inherit;'>" + title + "</div><div id='zoom' style='color: #333333;" +
                    "line-height:27px;font-size: " + AppConfig.fontSizeSubtitle + "; padding-right: " + AppConfig.fontSizeSmall + "; padding-left: " + AppConfig.fontSizeSmall + ";top:45px;" +
                    " position: relative;  width: inherit;'><p>" + content + "</p></div></body></html>";
        } else if ("3".equals(type)) {
            // Type 3 picks one of the first five channelColors at random on every build, since
            // nextInt(5) yields 0 to 4. channelColors therefore needs at least five entries.
            int index = new Random().nextInt(5);
            if (source == null || "".equals(source)) {
                source = "";
            }
            htmlhRead = htmlHead + "<body><div style='background-color:" + AppConfig.channelColors[index] + ";padding-top:35px;" + "padding-bottom:30px;padding-left:" + AppConfig.fontSizeSmall + ";padding-right:" + AppConfig.fontSizeSmall + ";color:white'>" + "<div style='font-size: " + AppConfig.fontSizeMedium + ";font-weight:bold;line-height:34px;'>" + title + "</div>" + "<div>" + "<span style='font-size: " + AppConfig.fontSizeCaption + ";color:white;'>" + time + "</span>" + "<span>&nbsp;&nbsp;&nbsp;&nbsp;</span>" + "<span style='font-size:" + AppConfig.fontSizeCaption + ";color:white;'>" + source + "</span>" + "</div></div>" + "<div id='zoom' style='line-height:27px;font-size: " + AppConfig.fontSizeSubtitle + "; padding-right:" + AppConfig.fontSizeSmall + "; padding-left: " + AppConfig.fontSizeSmall + ";position: relative;width: inherit;'><p style='text-align:justify;text-justify:inter-ideograph;'>" + content + "</p></div></body></html>";
        } else {
            // Any other type value, such as "4", uses the type-1 header without its fixed line
            // height, followed by a divider drawn from the bundled line.png asset.
            htmlhRead = htmlHead + "<body><br><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"4\" valign=\"middle\" bgcolor=\"" + AppConfig.primaryColor + "\">" +
                    "</td><td valign=\"middle\"><div style=\"padding-left:" + AppConfig.fontSizeSmall + ";padding-right:" + AppConfig.fontSizeSmall + ";font-size: " + AppConfig.fontSizeMedium + ";" +
                    "color: #333333;font-weight:bold;\">" + title + "</div></td></tr><tr><td width=\"4\"></td><td valign=\"middle\"><div style=\"padding:" + AppConfig.fontSizeSmall + ";font-size: " + AppConfig.fontSizeCaption +
                    ";color: #808080;\">" + time + "&nbsp&nbsp" + source + "</div></td></tr></table><center style='padding-right: " + AppConfig.fontSizeSmall + "; padding-left: " + AppConfig.fontSizeSmall + ";'>" +
                    "<input style=\"width:100%; outline: none;BORDER-BOTTOM: 0px; BORDER-LEFT: 0px;BORDER-TOP: 0px; BORDER-RIGHT: 0px\" type=\"image\" src=\"file:///android_asset/images/line.png\" />" +
                    "</center><div id='zoom' style='color: #333333;position: relative;width: inherit;font-size: " + AppConfig.fontSizeSubtitle + "; padding-right:" + AppConfig.fontSizeSmall + "; padding-left: " + AppConfig.fontSizeSmall + ";" +
                    " position: relative;  width: inherit;'><p>" + content + "</p></div></body></html>";
        }
        htmlhRead = htmlhRead + "<script type=\"text/javascript\">" +
                "var picBrowseNeed = '" + meta + "';" +
                "var list = '';" +
                "var images = document.getElementsByTagName(\"img\");" +
                "for (var k = 0; k < images.length; k++){" +
                "list = list + images[k].src+';';}" +
                "c();" +
                "function c(){" +
                "for (var j = 0; j < images.length; j++){" +
                "images[j].onclick = function test() {" +
                "document.location = 'js://webview?arg1='+list+'&arg2='+this.src+'&arg3='+picBrowseNeed;" +
                "}" +
                "}" +
                "}" +
                "</script>";

        return htmlhRead;
    }

    /**
     * Joins subtext and title as "subtext;title", so "Weekly" and "Rain due" give "Weekly;Rain
     * due". When the parser found neither key, both are "" and the result is ";".
     */
    private String buildMeta(ArticleData articleData) {
        StringBuffer str = new StringBuffer();
        String read = articleData.getTitleText();
        return str.append(articleData.getTitleSubtext()).append(";").append(read).toString();
    }
}
