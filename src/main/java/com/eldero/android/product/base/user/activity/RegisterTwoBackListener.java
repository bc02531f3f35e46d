/*
 * Toolbar click listener that calls onBackPressed on the UserPhoneRegisterTwo given to create on
 * every click; the private constructor makes create the only way to build one.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.product.view.TopToolBar;

final class RegisterTwoBackListener implements TopToolBar.OnToolBarClickListener {
    private final UserPhoneRegisterTwo registerTwo;

    private RegisterTwoBackListener(UserPhoneRegisterTwo registerTwo) {
        this.registerTwo = registerTwo;
    }

    public static TopToolBar.OnToolBarClickListener create(UserPhoneRegisterTwo registerTwo) {
        return new RegisterTwoBackListener(registerTwo);
    }

    @Override
    public void onClick() {
        registerTwo.onBackPressed();
    }
}
