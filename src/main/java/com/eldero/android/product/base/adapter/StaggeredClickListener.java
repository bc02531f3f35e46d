/*
 * Click handler for a staggered cell that holds the list view group and the cell's article. On
 * each click it calls the static StaggeredAdapter.openArticle, which takes the context from that
 * group.
 */
package com.eldero.android.product.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

final class StaggeredClickListener implements View.OnClickListener
{
    private final ViewGroup    group;
    private final InfoItem     article;

    private StaggeredClickListener(ViewGroup group, InfoItem article)
    {
        this.group = group;
        this.article = article;
    }


    public static View.OnClickListener create(ViewGroup group, InfoItem article)
    {
        return new StaggeredClickListener(group, article);
    }

    @Override
    public void onClick(View v)
    {
        StaggeredAdapter.openArticle(group, this.article, v);
    }
}
