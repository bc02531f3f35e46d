/*
 * Toolbar click listener that calls onBackPressed on the UserPhoneRegisterOne given to create each
 * time it is clicked; the private constructor makes create the only way to build one.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.product.view.TopToolBar;

final class RegisterOneBackListener implements TopToolBar.OnToolBarClickListener {
    private final UserPhoneRegisterOne registerOne;

    private RegisterOneBackListener(UserPhoneRegisterOne registerOne) {
        this.registerOne = registerOne;
    }

    public static TopToolBar.OnToolBarClickListener create(UserPhoneRegisterOne registerOne) {
        return new RegisterOneBackListener(registerOne);
    }

    @Override
    public void onClick() {
        registerOne.onBackPressed();
    }
}
