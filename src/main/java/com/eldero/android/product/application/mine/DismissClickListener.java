/*
 * View click listener that dismisses one AlertDialog fixed at creation. It suits buttons placed in
 * a custom window layout, where DialogInterface button listeners are not wired.
 */
package com.eldero.android.product.application.mine;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    private DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AlertDialog dialog) {
        return new DismissClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
