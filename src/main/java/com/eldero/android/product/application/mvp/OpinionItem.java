/*
 * Plain holder for one feedback entry; it has no setters and is filled by Gson from the list
 * reply.
 */
package com.eldero.android.product.application.mvp;

/**
 * 一条反馈：标题、提交时间（毫秒）、内容
 */
public class OpinionItem {
    private String title;
    private String time;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
