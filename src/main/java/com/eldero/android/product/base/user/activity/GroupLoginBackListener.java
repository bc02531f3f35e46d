/*
 * Adapts a toolbar click into a call to UserGroupLogin.onBackPressed, so the toolbar's back
 * control uses the screen's own back handling; instances come only from create.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.product.view.TopToolBar;

final class GroupLoginBackListener implements TopToolBar.OnToolBarClickListener {

    private final UserGroupLogin login;

    private GroupLoginBackListener(final UserGroupLogin login) {
        this.login = login;
    }

    public static TopToolBar.OnToolBarClickListener create(final UserGroupLogin login) {
        return new GroupLoginBackListener(login);
    }

    @Override
    public void onClick() {
        login.onBackPressed();
    }
}
