/*
 * Toolbar click listener that calls onBackPressed on the UserCommonRegister passed to create; the
 * constructor is private, so create is the only way callers get one.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.product.view.TopToolBar;

final class RegisterBackListener implements TopToolBar.OnToolBarClickListener {
    private final UserCommonRegister register;

    private RegisterBackListener(UserCommonRegister register) {
        this.register = register;
    }

    public static TopToolBar.OnToolBarClickListener create(UserCommonRegister register) {
        return new RegisterBackListener(register);
    }

    @Override
    public void onClick() {
        register.onBackPressed();
    }
}
