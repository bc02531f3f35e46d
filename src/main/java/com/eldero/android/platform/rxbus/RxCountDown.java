package com.eldero.android.platform.rxbus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 倒计时：每秒发出剩余秒数（time, time-1, ... 0），在主线程
 */
public class RxCountDown {

    public static Observable<Integer> countdown(int time) {
        final int start = time < 0 ? 0 : time;
        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(passed -> start - passed.intValue())
                .take(start + 1);
    }
}
