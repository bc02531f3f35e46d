/*
 * Field-free dialog listener whose clicks all go to the static ArticleFragment.dismissDialog with
 * the dialog and button index. get always returns the one shared instance.
 */
package com.eldero.android.product.base.article.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {
    }

    public static DialogInterface.OnClickListener get() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ArticleFragment.dismissDialog(dialogInterface, i);
    }
}
