/*
 * Toolbar click listener that forwards each left-button tap to the UserCommonUpdatePass it was
 * built with, by calling its onBackPressed; the constructor is private, so create is the only way
 * to get one.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.product.view.TopToolBar;

final class CommonUpdatePassBackListener implements TopToolBar.OnToolBarClickListener {
    private final UserCommonUpdatePass updatePass;

    private CommonUpdatePassBackListener(UserCommonUpdatePass updatePass) {
        this.updatePass = updatePass;
    }

    public static TopToolBar.OnToolBarClickListener create(UserCommonUpdatePass updatePass) {
        return new CommonUpdatePassBackListener(updatePass);
    }

    @Override
    public void onClick() {
        updatePass.onBackPressed();
    }
}
