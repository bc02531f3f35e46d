/*
 * Click handler for one banner page that holds its BannerPagerAdapter and article, and on each
 * click passes both the item and the tapped view to that adapter's openArticle.
 */
package com.eldero.android.product.base.adapter;

import android.view.View;

import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

final class BannerClickListener implements View.OnClickListener
{
    private final BannerPagerAdapter owner;
    private final InfoItem           article;

    private BannerClickListener(BannerPagerAdapter owner, InfoItem article)
    {
        this.owner = owner;
        this.article = article;
    }


    /**
     * The constructor is private, so new listeners are made only through this factory.
     */
    public static View.OnClickListener create(BannerPagerAdapter owner, InfoItem article)
    {
        return new BannerClickListener(owner, article);
    }

    @Override
    public void onClick(View v)
    {
        owner.openArticle(article, v);
    }

}
