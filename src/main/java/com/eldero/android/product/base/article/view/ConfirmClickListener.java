/*
 * Adapts a dialog click to ArticleFragment.onFontSizeSelected, handing over the dialog and the
 * clicked index unchanged. Instances come only from create, each bound to the fragment passed in.
 */
package com.eldero.android.product.base.article.view;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final ArticleFragment fragment;

    private ConfirmClickListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(ArticleFragment fragment) {
        return new ConfirmClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onFontSizeSelected(dialogInterface, i);
    }
}
