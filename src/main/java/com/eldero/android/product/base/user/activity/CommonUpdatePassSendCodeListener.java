/*
 * View click listener that hands each click, with the clicked view, to onSendCodeClick of the
 * UserCommonUpdatePass passed to create; the private constructor leaves create as the only way to
 * build one.
 */
package com.eldero.android.product.base.user.activity;

import android.view.View;

final class CommonUpdatePassSendCodeListener implements View.OnClickListener {
    private final UserCommonUpdatePass updatePass;

    private CommonUpdatePassSendCodeListener(UserCommonUpdatePass updatePass) {
        this.updatePass = updatePass;
    }

    public static View.OnClickListener create(UserCommonUpdatePass updatePass) {
        return new CommonUpdatePassSendCodeListener(updatePass);
    }

    @Override
    public void onClick(View view) {
        updatePass.onSendCodeClick(view);
    }
}
