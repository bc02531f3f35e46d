package com.eldero.android.product.base.offlineDownLoad.model;

import java.io.Serializable;

public class OfflineTaskInfo implements Serializable {

    private String taskId;
    private String url;
    private String savePath;
    private String fileName;
    private String startTime;
    private String endTime;
    private String speed;
    private String status;
    private String size;
    private String progress;
    private String title;
    private String author;
    private String summary;
    private String cover;
    private String remark;
    private String version;


    public String getTitle() {
        return title;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCover() {
        return cover;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
