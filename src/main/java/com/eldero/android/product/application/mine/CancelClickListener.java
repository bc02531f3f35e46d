/*
 * Stateless dialog-button listener that only dismisses the dialog it fires on. Because it holds no
 * per-dialog state, one shared singleton serves every dialog that uses it.
 */
package com.eldero.android.product.application.mine;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    private static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {

    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
