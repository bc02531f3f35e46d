package com.eldero.android.platform.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post(tag, obj) 发出事件，toObservable(tag) 收到该 tag 的事件
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Subject<BusEvent, BusEvent> bus = new SerializedSubject<>(PublishSubject.<BusEvent>create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(String tag, Object obj) {
        bus.onNext(new BusEvent(tag, obj));
    }

    public Observable<BusEvent> toObservable(final String tag) {
        return bus.filter(event -> tag.equals(event.getTag()));
    }
}
