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
        // one timer a second, each after the last (a periodic schedule would follow the wall clock)
        return Observable.range(0, start + 1)
                .concatMap(passed -> passed == 0 ? Observable.just(start)
                        : Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(t -> start - passed));
    }
}
