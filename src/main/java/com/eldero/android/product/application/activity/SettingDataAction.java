package com.eldero.android.product.application.activity;

import com.eldero.android.platform.bus.BusEvent;

final class SettingDataAction implements rx.b.b {
    private final SettingActivity activity;

    private SettingDataAction(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static rx.b.b create(SettingActivity settingActivity) {
        return new SettingDataAction(settingActivity);
    }

    @Override
    public void a(Object obj) {
        this.activity.switchAccount((BusEvent) obj);
    }
}
