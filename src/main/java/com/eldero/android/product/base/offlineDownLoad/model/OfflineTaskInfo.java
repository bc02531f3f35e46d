/*
 * Serializable bean describing one offline task: download URL, titles, author, source, location
 * and ordering ids. All sixteen fields are private and each has a setter. Only titleContent and
 * titleId have getters, so the other values cannot be read back through this class's methods once
 * set.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import java.io.Serializable;

public class OfflineTaskInfo implements Serializable {

    private String address;
    /**
     * isComment is a String, not a boolean; no value is interpreted here.
     */
    private String isComment;
    private String downUrl;
    private String author;
    private String subtitle;
    private String time;
    private String source;
    private String poiLocation;
    private String orderId;
    /**
     * poiType is a String here, while OfflineDetail stores it as an int.
     */
    private String poiType;
    private String titleContent;
    private String titleSubtext;
    private String titleText;
    private String titleId;
    private String url;
    private String topId;


    public String getTitleContent() {
        return titleContent;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setTitleSubtext(String titleSubtext) {
        this.titleSubtext = titleSubtext;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
