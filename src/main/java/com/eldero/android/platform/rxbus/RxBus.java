/*
 * A process-wide event bus. post wraps a tag and payload in a BusEvent and pushes it into one
 * PublishSubject, and subscribers filter that stream by tag. Subscribers see only events posted
 * after they subscribe. Registration binds the filtered stream to a Fragment lifecycle.
 */
package com.eldero.android.platform.rxbus;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：按标签发送与订阅事件
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * SerializedSubject lets post be called from several threads without breaking the subject's
     * ordering contract.
     */
    private final Subject<BusEvent, BusEvent> bus = new SerializedSubject<>(PublishSubject.<BusEvent>create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(String tag, Object content) {
        bus.onNext(new BusEvent(tag, content));
    }

    /** 该标签的事件 */
    public Observable<BusEvent> toObservable(final String tag) {
        // tag must not be null, because equals is called on it for every event.
        return bus.filter(event -> tag.equals(event.tag));
    }

    /** 订阅该标签，随后绑定到生命周期 */
    public Registration register(String tag) {
        return new Registration(toObservable(tag));
    }

    public static class Registration {
        private final Observable<BusEvent> events;

        Registration(Observable<BusEvent> events) {
            this.events = events;
        }

        /** 事件流在 Fragment 生命周期结束时停止 */
        public Observable<BusEvent> bindLifecycle(Observable<FragmentEvent> lifecycle) {
            return events.compose(RxLifecycleAndroid.<BusEvent>bindFragment(lifecycle));
        }
    }
}
