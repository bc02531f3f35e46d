/*
 * View click listener that passes each click and its view to onSubmitClick of the
 * UserCommonUpdatePass given to create, which is the only way to obtain an instance.
 */
package com.eldero.android.product.base.user.activity;

import android.view.View;

final class CommonUpdatePassSubmitListener implements View.OnClickListener {
    private final UserCommonUpdatePass updatePass;

    private CommonUpdatePassSubmitListener(UserCommonUpdatePass updatePass) {
        this.updatePass = updatePass;
    }

    public static View.OnClickListener create(UserCommonUpdatePass updatePass) {
        return new CommonUpdatePassSubmitListener(updatePass);
    }

    @Override
    public void onClick(View view) {
        updatePass.onSubmitClick(view);
    }
}
