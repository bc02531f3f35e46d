/*
 * Click handler that holds one InfoListAdapter and one article item, and on each click passes the
 * item and the clicked view to that adapter's onMoreClick.
 */
package com.eldero.android.product.base.adapter;

import android.view.View;

import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

final class ArticleClickListener implements View.OnClickListener
{
    private final InfoListAdapter owner;
    private final InfoItem        article;

    private ArticleClickListener(InfoListAdapter owner, InfoItem article)
    {
        this.owner = owner;
        this.article = article;
    }


    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static View.OnClickListener create(InfoListAdapter owner, InfoItem article)
    {
        return new ArticleClickListener(owner, article);
    }

    @Override
    public void onClick(View v)
    {
        this.owner.onMoreClick(this.article, v);
    }

}
