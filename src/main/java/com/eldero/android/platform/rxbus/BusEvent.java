package com.eldero.android.platform.rxbus;

/**
 * 总线事件：tag 与所带对象
 */
public class BusEvent {
    private final String tag;
    private final Object obj;

    public BusEvent(String tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

    public String getTag() {
        return tag;
    }

    public Object getObj() {
        return obj;
    }
}
