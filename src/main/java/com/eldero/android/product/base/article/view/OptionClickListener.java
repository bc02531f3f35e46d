/*
 * Binds a text value to a dialog button, so a click calls the owning ArticleWebViewClient's
 * openUrlInBrowser with that text plus the dialog and button index. The text is fixed when create
 * builds the listener, so each distinct text needs its own instance.
 */
package com.eldero.android.product.base.article.view;

import android.content.DialogInterface;

final class OptionClickListener implements DialogInterface.OnClickListener {
    private final ArticleWebViewClient owner;
    private final String text;

    private OptionClickListener(ArticleWebViewClient articleWebViewClient, String str) {
        this.owner = articleWebViewClient;
        this.text = str;
    }

    public static DialogInterface.OnClickListener create(ArticleWebViewClient articleWebViewClient, String str) {
        return new OptionClickListener(articleWebViewClient, str);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.openUrlInBrowser(this.text, dialogInterface, i);
    }
}
