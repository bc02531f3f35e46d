/*
 * Stateless dialog button listener that forwards every click to the static
 * ArticleWebViewClient.dismissDialog. Since it holds no fields, get returns one shared instance.
 */
package com.eldero.android.product.base.article.view;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
    private static final CloseClickListener INSTANCE = new CloseClickListener();

    private CloseClickListener() {
    }

    public static DialogInterface.OnClickListener get() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ArticleWebViewClient.dismissDialog(dialogInterface, i);
    }
}
