/*
 * Holds one offline content item as a serializable bean: titles, body text, media paths, images,
 * location and list data. Every field is public and also has a plain getter and setter, so callers
 * can read or write either way. The accessors add no checks, conversion or defaults. All fields
 * are String, int or boolean, so default Java serialization covers them when an instance is
 * written to a stream or put in an Intent or Bundle.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import java.io.Serializable;

public class OfflineDetail implements Serializable {
    public String titleId;
    public String titleText;
    public String resourceName;
    public String imageUrl;
    /**
     * resourceId is an int here, while OfflineRecord keeps resourceId as a String, so moving a
     * value between the two needs parsing or formatting.
     */
    public int resourceId;
    /**
     * status, flag and listType are free-form Strings; no allowed values are checked or
     * interpreted in this class.
     */
    public String status;
    public String titleSubtext;
    public String contentText;
    /**
     * time and insertTime are kept as raw Strings and never parsed here, so sorting or comparing
     * them is lexical unless the caller parses them.
     */
    public String time;
    public String url;
    public String insertTime;
    /**
     * videoPath and audioPath are stored exactly as given; nothing here checks that the path
     * exists or is readable.
     */
    public String videoPath;
    public String audioPath;
    public String weiboFrom;
    public String bigPic;
    /**
     * read is false on a new instance; it is exposed through isRead and setRead, following the
     * boolean bean naming pattern.
     */
    public boolean read;
    public String flag;
    public String topId;
    public String orderId;
    public String poiLocation;
    /**
     * poiType is an int defaulting to 0, whereas OfflineTaskInfo carries poiType as a String.
     */
    public int poiType;
    public String address;
    public String source;
    public String listType;

    public String getListType() {
        return listType;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setListType(String listType) {
        this.listType =  listType;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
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

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBigPic() {
        return bigPic;
    }
    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTitleSubtext(String titleSubtext) {
        this.titleSubtext = titleSubtext;
    }

    public String getTitleSubtext() {
        return titleSubtext;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getContentText() {
        return contentText;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setWeiboFrom(String weiboFrom) {
        this.weiboFrom = weiboFrom;
    }

    public boolean isRead() {
        return read;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public  String getWeiboFrom() {
        return weiboFrom;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getFlag() {
        return flag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTopId() {
        return topId;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public  String getOrderId() {
        return orderId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiLocation() {
        return poiLocation;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPoiType() {
        return poiType;
    }

    public String getAddress() {
        return address;
    }

    public String getSource() {
        return source;
    }


}
