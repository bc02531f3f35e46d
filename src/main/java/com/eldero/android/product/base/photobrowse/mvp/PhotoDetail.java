/*
 * Holds one photo set as parsed from a JSON response: title fields, source, time, a download URL
 * and a list of pictures. The HttpResponse annotation makes the HTTP library hand the raw body to
 * PhotoResponseParser. Gson there maps JSON keys onto these fields by name, so the lowercase field
 * names must match the response keys.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 图片实体类
 */
@HttpResponse(parser = PhotoResponseParser.class)
public class PhotoDetail {

    private String titleid;
    private String titletext;
    private String titlesubtext;
    private String source;
    private String time;
    private String downurl;
    /**
     * Stays null when the response has no pics key, since Gson leaves absent fields at their
     * default.
     */
    private List<PhotoPic> pics;

    public String getTitleid() {
        return titleid;
    }

    public void setTitleid(String titleid) {
        this.titleid = titleid;
    }

    public String getTitletext() {
        return titletext;
    }

    public void setTitletext(String titletext) {
        this.titletext = titletext;
    }

    public String getTitlesubtext() {
        return titlesubtext;
    }

    public void setTitlesubtext(String titlesubtext) {
        this.titlesubtext = titlesubtext;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public List<PhotoPic> getPics() {
        return pics;
    }

    public void setPics(List<PhotoPic> pics) {
        this.pics = pics;
    }





    /**
     * One picture of the set; it has no setters, so its fields are filled only by Gson's
     * reflection during parsing.
     */
    public static class PhotoPic {

        private String url;
        private String title;
        private String remark;
        private String thumb;

        public String getUrl() {
            return url;
        }



        public String getTitle() {
            return title;
        }



        public String getRemark() {
            return remark;
        }

        public String getThumb() {
            return thumb;
        }

    }
}
