/*
 * Adapts a dialog button click to ArticleFragment.onFontSizeConfirmed, passing the dialog and the
 * clicked button index through unchanged. The private constructor leaves create as the only way to
 * get one.
 */
package com.eldero.android.product.base.article.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final ArticleFragment fragment;

    private CancelClickListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(ArticleFragment fragment) {
        return new CancelClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onFontSizeConfirmed(dialogInterface, i);
    }
}
