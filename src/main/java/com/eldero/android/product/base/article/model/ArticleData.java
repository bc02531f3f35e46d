/*
 * A plain mutable holder for one article's detail: identity, title texts, time and source, links,
 * comment and read counts, location fields and a message. Every field is a String with a getter
 * and a setter and no checks. So the counts arrive as text, and any field can be null until it is
 * set.
 */
package com.eldero.android.product.base.article.model;

/**
 * 文章详情（infocontent.do）
 */
public class ArticleData {
    /**
     * titleId is the only identity field; nothing here requires it to be set.
     */
    private String titleId;
    private String titleText;
    private String subtitle;
    private String time;
    private String source;
    private String titleContent;
    private String titleSubtext;
    private String url;
    private String downUrl;
    /**
     * commentNum and readNum are kept as text, so a caller that needs a number must parse them and
     * handle null or non-numeric values.
     */
    private String commentNum;
    private String readNum;
    private String poiType;
    private String poiLocation;
    private String address;
    private String message;

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public String getTitleSubtext() {
        return titleSubtext;
    }

    public void setTitleSubtext(String titleSubtext) {
        this.titleSubtext = titleSubtext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getPoiLocation() {
        return poiLocation;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
