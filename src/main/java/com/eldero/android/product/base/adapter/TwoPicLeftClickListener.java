/*
 * Click handler for the left column of a paired row that holds the adapter and that column's
 * article, and passes both with the view to TwoPicAdapter.onArticleClick.
 */
package com.eldero.android.product.base.adapter;

import android.view.View;

import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

final class TwoPicLeftClickListener implements View.OnClickListener
{
    private final TwoPicAdapter owner;
    private final InfoItem      article;

    private TwoPicLeftClickListener(TwoPicAdapter owner, InfoItem article)
    {
        this.owner = owner;
        this.article = article;
    }


    public static View.OnClickListener create(TwoPicAdapter owner, InfoItem article)
    {
        return new TwoPicLeftClickListener(owner, article);
    }

    @Override
    public void onClick(View v)
    {
        owner.onArticleClick(this.article, v);
    }

}
