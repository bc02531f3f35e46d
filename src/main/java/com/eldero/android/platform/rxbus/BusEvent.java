/*
 * A tag-and-payload pair sent through RxBus; both fields are final.
 */
package com.eldero.android.platform.rxbus;

/**
 * 事件总线上的一个事件：标签与内容
 */
public class BusEvent {
    public final String tag;
    public final Object content;

    public BusEvent(String tag, Object content) {
        this.tag = tag;
        this.content = content;
    }
}
