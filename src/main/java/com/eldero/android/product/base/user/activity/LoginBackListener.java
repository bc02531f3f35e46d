/*
 * Toolbar click listener, built through create, that calls onBackPressed on the held
 * UserCommonLogin each time the toolbar reports a click.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.product.view.TopToolBar;

final class LoginBackListener implements TopToolBar.OnToolBarClickListener {
    private final UserCommonLogin login;

    private LoginBackListener(UserCommonLogin login) {
        this.login = login;
    }

    public static TopToolBar.OnToolBarClickListener create(UserCommonLogin login) {
        return new LoginBackListener(login);
    }

    @Override
    public void onClick() {
        login.onBackPressed();
    }
}
