/*
 * RxJava Action1 that casts each received object to BusEvent and hands it to
 * SettingActivity.onPushClosed; a value of any other type fails with ClassCastException at the
 * cast.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.platform.rxbus.BusEvent;

import rx.functions.Action1;

final class SettingDataAction implements Action1 {
    private final SettingActivity activity;

    private SettingDataAction(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static Action1 create(SettingActivity settingActivity) {
        return new SettingDataAction(settingActivity);
    }

    @Override
    public void call(Object event) {
        this.activity.onPushClosed((BusEvent) event);
    }
}
