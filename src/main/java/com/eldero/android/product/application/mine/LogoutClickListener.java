/*
 * Positive-button listener for the logout confirmation dialog. It keeps the fragment and passes
 * the dialog and button index to MineFragment.confirmLogout, which performs the logout and
 * dismisses the dialog.
 */
package com.eldero.android.product.application.mine;

import android.content.DialogInterface;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    private final MineFragment mineFragment;

    private LogoutClickListener(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    public static DialogInterface.OnClickListener create(MineFragment mineFragment) {
        return new LogoutClickListener(mineFragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mineFragment.confirmLogout(dialog, which);
    }
}
