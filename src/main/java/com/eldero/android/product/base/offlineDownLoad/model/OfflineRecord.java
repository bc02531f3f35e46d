/*
 * Serializable bean for one offline download record: content, title, timestamps, resource identity
 * and an update marker. Four fields are public and the other six are private behind getters and
 * setters. content has a setter but no getter, so reading it must go through the public field.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import java.io.Serializable;

public class OfflineRecord implements Serializable {
    /**
     * Public, with only a setter below; read it directly from the field.
     */
    public String content;
    public String createTime;
    public String title;
    public String zipTime;
    private String resourceType;
    private String onlyTitle;
    private String imageUrl;
    private String resourceName;
    /**
     * resourceId is a String here but an int in OfflineDetail.
     */
    private String resourceId;
    /**
     * isUpdate is a String rather than a boolean; this class gives it no fixed set of values, so
     * callers decide how to compare it.
     */
    private String isUpdate;

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }


    public String getZipTime() {
        return zipTime;
    }

    public void setZipTime(String zipTime) {
        this.zipTime = zipTime;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getOnlyTitle() {
        return onlyTitle;
    }

    public void setOnlyTitle(String onlyTitle) {
        this.onlyTitle = onlyTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
