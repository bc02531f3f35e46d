/*
 * Routes the top toolbar click to SettingActivity.onBackPressed, so the toolbar button behaves
 * like the back key; create is the only way to build one, since the constructor is private.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.product.view.TopToolBar;

final class SettingBackListener implements TopToolBar.OnToolBarClickListener {
    private final SettingActivity activity;

    private SettingBackListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static TopToolBar.OnToolBarClickListener create(SettingActivity settingActivity) {
        return new SettingBackListener(settingActivity);
    }

    @Override
    public void onClick() {
        this.activity.onBackPressed();
    }
}
