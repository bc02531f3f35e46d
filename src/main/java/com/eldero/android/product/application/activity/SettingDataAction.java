package com.eldero.android.product.application.activity;

import com.eldero.android.platform.rxbus.BusEvent;

final class SettingDataAction implements rx.functions.Action1 {
    private final SettingActivity activity;

    private SettingDataAction(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static rx.functions.Action1 create(SettingActivity settingActivity) {
        return new SettingDataAction(settingActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onPushClosed((BusEvent) obj);
    }
}
