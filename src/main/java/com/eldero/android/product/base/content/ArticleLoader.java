package com.eldero.android.product.base.content;

import android.text.TextUtils;

import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.article.model.ArticleParser;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文章获取类
 */
class ArticleLoader {

    /**
     * Joins data.getSource() and data.getTitleText() with a semicolon, so "S" and "T" give "S;T";
     * a null in either becomes the text null.
     */
    private String formatSource(ArticleData data) {
        StringBuffer sourceBuffer = new StringBuffer();
        String articleSource;
        String time = data.getTitleText();
        articleSource = sourceBuffer.append(data.getSource()).append(";").
                append(time).toString();
        return articleSource;
    }

    /**
     * The escape order matters. Backslashes are doubled first so later escapes are not doubled
     * again. Angle brackets become \x3c and \x3e so the text cannot close the script element.
     * Carriage returns, line feeds, U+2028 and U+2029 are escaped because each would end a
     * single-quoted JavaScript string.
     */
    private String buildHtml(String content, ArticleData data) {
        // 转义后放入单引号的JS字符串中
        String picBrowseNeed = formatSource(data).replace("\\", "\\\\").replace("'", "\\'")
                .replace("<", "\\x3c").replace(">", "\\x3e")
                .replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // The title is HTML-encoded for the heading div. When it is null, the concatenation below
        // writes the word null into the heading.
        String title = data.getTitleText() == null ? null : TextUtils.htmlEncode(data.getTitleText());

        // The @font-face rule maps the KannadaSangamMN name used by body to the font file in the
        // app's assets.
        String htmlHeader = "<!DOCTYPE  html>"
                + "<head><meta name='viewport' content='width=device-width,initial-scale=1, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes'>"
                + "<meta charset=\"utf-8\">"
                + "<script type=\"text/javascript\">" +
                //将字体大小和行高同时缩放对应的倍数
                "function doZoom(fontSize, lineHeight)" + "{" + " var divNode = document.getElementById('zoom');"
                + "divNode.style.fontSize=" + "fontSize;" + "divNode.style.lineHeight=" + "lineHeight;" + "}"
                + "</script>"
                + "<style type=\"text/css\">"
                + "body {"
                + "padding:0px;"
                + "margin: 0px;"
                + "font-family: KannadaSangamMN;"
                + "font-color: #333333;"
                + "word-wrap: break-word;"
                + "overflow: auto;"
                + "background: #FFFFFF;" +
                " text-indent: 0em;" +
                "}"
                + "@font-face {"
                + "       font-family: KannadaSangamMN;"
                + "      src:url(file:///android_asset/fonts/fzltzh.ttf);"
                + "  " +
                "}"
                + "img {"
                + "border:1px solid #eee;"
                + "height:auto;"
                + "max-width: 100%;"
                + "width:expression(this.width > 100% ? '100%' : this.width+'px');"
                + "}"
                + "a {"
                + "text-decoration: none;"
                + "}" +
                "* {"
                + "-webkit-tap-highlight-color: rgba(0,0,0,0);"
                + "}"
                + "</style>"
                + "</head>";

        // Unlike the title, content is inserted as HTML without encoding. The AppConfig values go
        // straight into CSS, so they need units, such as px, to take effect.
        String htmlHead = htmlHeader + "<body><br>"
                + "<div style='padding-left:" + AppConfig.fontSizeSmall + ";padding-right:" + AppConfig.fontSizeSmall
                + ";font-size: " + AppConfig.fontSizeMedium + ";color: #333333;font-weight:bold;"
                + "font-weight:bold;line-height:34px;'>" + title + "</div>"
                + "<div id='zoom' style='color: #333333;position: relative;width: inherit;font-size: " + AppConfig.fontSizeSubtitle
                + "; padding-right:" + AppConfig.fontSizeSmall + "; padding-left: " + AppConfig.fontSizeSmall
                + "; position: relative;  width: inherit;'><p>" + content + "</p> </div>"
                + "</body></html>";

        String handlerImg = "<script type=\"text/javascript\">var picBrowseNeed = '" + picBrowseNeed + "';var list = '';var images = document.getElementsByTagName(\"img\");for (var k = 0; k < images.length; k++){list = list + images[k].src+';';}c();function c(){for (var j = 0; j < images.length; j++){images[j].onclick = function test() {document.location = 'js://webview?arg1='+list+'&arg2='+this.src+'&arg3='+picBrowseNeed;}}}</script>";

        String htmlEnd = htmlHead + handlerImg;

        return htmlEnd;
    }

    public void load(String channelid, final ArticleContract.LoadCallback callback) {
        String url = ApiUrlBuilder.getInstance().getInfoContentUrl("", channelid);
        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ArticleParser parser = new ArticleParser();
                ArticleData data = parser.parse(s);
                String content = data.getTitleContent();
                // Null and empty bodies both count as failure, and the parser's message is passed
                // on.
                if (content == null || "".equals(content)) {
                    callback.onError(data.getMessage());
                } else {
                    String htmlContentFace = buildHtml(content, data);
                    callback.onContentReady(data, htmlContentFace);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The throwable is dropped, and the view gets an empty message.
                callback.onError("");
            }

            // Cancel and finish do nothing, so a cancelled request reaches neither callback
            // method.
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
