/*
 * Fills a looping banner pager with one ImageView per article. setArticles replaces the list and
 * forces every page to be rebuilt. instantiateItem maps the pager's position onto a list index and
 * loads that article's larger image, unless the saved flag under the preference key is true. It
 * also attaches a BannerClickListener, which routes taps back to openArticle. pause stops Glide
 * requests for the hosting activity.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.infolist.model.InfoPage;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter
{
    private            List<InfoPage.InfoItem>  articles = new ArrayList<>();
    private Activity activity;
    private Boolean  saveFlowOpen;

    public BannerPagerAdapter(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The flag is read again for every page built, so a changed setting takes effect on the
        // next page created.
        saveFlowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        // Positions can reach Integer.MAX_VALUE, so the modulo wraps them onto the list: with 3
        // articles, position 7 gives index 1. An empty list makes getCount return 0, so this
        // division is not reached with size zero.
        int p = position % articles.size();
        final InfoPage.InfoItem article = articles.get(p);
        LayoutInflater inflater = LayoutInflater.from(activity);
        ImageView ivItem = (ImageView) inflater.inflate(R.layout.general_imageview, container, false);
        String imageUrl = article.getImageurl();
        // Only the first comma-separated URL is kept, and "_middle" is swapped for "_big":
        // "a_middle.jpg,b.jpg" becomes "a_big.jpg".
        imageUrl = imageUrl.contains(",") ? imageUrl.split(",")[0].replaceAll("_middle", "_big") : imageUrl.replaceAll("_middle", "_big");
        if (!saveFlowOpen)
        {
            new ImageRequest().setImageView(ivItem).setUrl(imageUrl).setPlaceholderEnabled(false).load();
        }
        else
        {
            // With the flag set, an empty URL is requested instead of the article image.
            new ImageRequest().setImageView(ivItem).setUrl("").setPlaceholderEnabled(false).load();
        }
        ivItem.setOnClickListener(
                BannerClickListener.create(BannerPagerAdapter.this, article));
        container.addView(ivItem);
        return ivItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    @Override
    public int getCount()
    {
        // More than one article reports Integer.MAX_VALUE pages, so the wrapped index never runs
        // out. One article gives a single page that does not loop, and a null or empty list gives
        // none.
        if (articles != null && articles.size() > 1)
        {
            return Integer.MAX_VALUE;
        }
        else if (articles != null && articles.size() == 1)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged, so all pages are rebuilt from the new list.
        return POSITION_NONE;
    }

    public void setArticles(List<InfoPage.InfoItem> articles)
    {
        // The caller's list is kept by reference, not copied.
        this.articles = articles;
        notifyDataSetChanged();
    }

    void openArticle(InfoPage.InfoItem articleItem, View view)
    {
        // Taps that ClickUtils.isFastClick() flags are dropped, so a quick double tap opens the
        // article once.
        if (!ClickUtils.isFastClick())
        {
            ArticleOpener.open(activity, articleItem, "");
        }
    }


    /** 页面不可见时暂停图片加载（Glide 在页面再次开始时恢复） */
    public void pause()
    {
        Glide.with(activity).pauseRequests();
    }
}
