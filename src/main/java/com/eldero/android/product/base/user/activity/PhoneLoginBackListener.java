/*
 * Adapts a toolbar click into a call to UserPhoneLogin.onBackPressed, so the toolbar's back
 * control uses the screen's own back handling; instances come only from create.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.product.view.TopToolBar;

final class PhoneLoginBackListener implements TopToolBar.OnToolBarClickListener {

    private final UserPhoneLogin login;

    private PhoneLoginBackListener(final UserPhoneLogin login) {
        this.login = login;
    }

    public static TopToolBar.OnToolBarClickListener create(final UserPhoneLogin login) {
        return new PhoneLoginBackListener(login);
    }

    @Override
    public void onClick() {
        login.onBackPressed();
    }
}
