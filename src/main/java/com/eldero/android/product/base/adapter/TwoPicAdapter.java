/*
 * Shows articles two to a row, as side-by-side image and title columns. setArticles and
 * addArticles update the flat article list and then rebuild the paired rows from all of it, so the
 * adapter counts and returns rows, not articles. getView sizes both images, fills the left column,
 * and fills or hides the right one depending on whether the row has a second item. Each column's
 * click goes to onArticleClick, which starts ArticleActivity unless the tap is flagged as too
 * fast.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.SizeUtils;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.model.InfoPage;

import java.util.ArrayList;
import java.util.List;

public class TwoPicAdapter extends BaseAdapter
{
    /**
     * The flat list given to setArticles. It stays null until then, and addArticles appends into
     * it directly.
     */
    private List<InfoPage.InfoItem>               articles;
    /**
     * Derived from articles by groupInPairs; each entry holds one or two items in their original
     * order.
     */
    private List<ArrayList<InfoPage.InfoItem>>    rows      = new ArrayList<>();
    private Activity                                        activity;
    /**
     * Set at the top of getView and read by loadImage, so loadImage must only run after getView
     * has refreshed it.
     */
    private Boolean saveFlowOpen;

    public TwoPicAdapter(Activity activity)
    {
        this.activity=activity;
    }

    private String firstImageUrl(String imageurl)
    {
        // Null or empty gives ""; otherwise the text before the first comma is kept, so
        // "a.jpg,b.jpg" gives "a.jpg".
        return imageurl = imageurl == null || "".equals(imageurl) ? ""
                : imageurl.contains(",") ? imageurl.split(",")[0] : imageurl;
    }

    private void loadImage(ImageView iv, String imageurl)
    {
        // When the flag is set, no request is made and the default background drawable is shown
        // directly.
        if (!saveFlowOpen)
        {
            new ImageRequest()
                    .setImageView(iv)
                    .setUrl(imageurl)
                    .setPlaceholder(R.drawable.general_default_imagebg3_2)
                    .setErrorImage(R.drawable.general_default_imagebg3_2)
                    .load();
        }
        else
        {
            iv.setImageResource(R.drawable.general_default_imagebg3_2);
        }
    }

    final void onArticleClick(InfoPage.InfoItem articleItem, View view)
    {
        if (!ClickUtils.isFastClick())
        {
            ArticleActivity.start(activity, articleItem, "");
        }
    }

    /**
     * 将整个数据集合按每两条数据为一组平均
     *
     * @param articls
     *            数据集合
     */
    private void groupInPairs(List<InfoPage.InfoItem> articls)
    {
        List<ArrayList<InfoPage.InfoItem>> temp = new ArrayList<>();
        int i = 0;
        // Worked cases: 4 items give rows [0,1] and [2,3]; 5 items give [0,1], [2,3] and [4]; an
        // empty list gives no rows.
        if (articls.size() % 2 == 0)
        {
            for (i = 0; i < articls.size() / 2; i++)
            {
                ArrayList<InfoPage.InfoItem> child = new ArrayList<>();
                child.add(articls.get(i * 2));
                child.add(articls.get(i * 2 + 1));
                temp.add(child);
            }
        }
        else
        {
            for (i = 0; i < (articls.size() / 2) + 1; i++)
            {
                ArrayList<InfoPage.InfoItem> child = new ArrayList<>();
                // With an odd count, the last pass reaches index size/2, whose pair would run past
                // the end, so it takes a single item.
                if (i == (articls.size() / 2))
                {
                    child.add(articls.get(i * 2));
                }
                else
                {
                    child.add(articls.get(i * 2));
                    child.add(articls.get(i * 2 + 1));
                }
                temp.add(child);
            }
        }

        // The whole row list is swapped at once, so the rows are always rebuilt from the full
        // article list.
        this.rows = temp;
    }

    public List<InfoPage.InfoItem> getArticles()
    {
        return articles;
    }

    public void setArticles(List<InfoPage.InfoItem> articles)
    {
        this.articles = articles;
        groupInPairs(this.articles);
        notifyDataSetChanged();
    }

    public void addArticles(List<InfoPage.InfoItem> articles)
    {
        this.articles.addAll(articles);
        groupInPairs(this.articles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public Object getItem(int position)
    {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Refreshed before any loadImage call below, because loadImage reads this field.
        saveFlowOpen=SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        List<InfoPage.InfoItem> row = rows.get(position);
        if (convertView == null)
        {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.infolist_item_twopic, parent, false);
        }
        LinearLayout l_llvList = (LinearLayout) ViewUtils.findView(convertView, R.id.left_linear);
        LinearLayout r_llvList = (LinearLayout) ViewUtils.findView(convertView, R.id.right_linear);
        ImageView l_ivPic = (ImageView) ViewUtils.findView(convertView, R.id.left_imageView);
        ImageView r_ivPic = (ImageView) ViewUtils.findView(convertView, R.id.right_imageView);
        TextView l_tvTitle = (TextView) ViewUtils.findView(convertView, R.id.left_tv);
        TextView r_tvTitle = (TextView) ViewUtils.findView(convertView, R.id.right_tv);
        LinearLayout.LayoutParams llp = null;
        // Each image is half of the screen width minus 40dp, with height two thirds of that. On a
        // 1080 px screen at 3x density this gives 480 by 320.
        int width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40.0F)) / 2;
        int height = width * 2 / 3;
        // One LayoutParams object is shared by both images, since they take the same size.
        llp = new LinearLayout.LayoutParams(width, height);
        l_ivPic.setLayoutParams(llp);
        r_ivPic.setLayoutParams(llp);
        InfoPage.InfoItem article = row.get(0);
        String l_title = article.getInfotitle();
        String l_imgurl  = firstImageUrl(article.getImageurl());
        l_tvTitle.setText(l_title);
        loadImage(l_ivPic, l_imgurl);
        if (row.size() == 1)
        {
            // INVISIBLE keeps the right column's space, so the lone left item stays half width
            // instead of stretching.
            r_llvList.setVisibility(View.INVISIBLE);
        }
        else if (row.size() == 2)
        {
            r_llvList.setVisibility(View.VISIBLE);
            InfoPage.InfoItem article2 = row.get(1);
            String r_title = article2.getInfotitle();
            String r_imgurl  = firstImageUrl(article2.getImageurl());
            r_tvTitle.setText(r_title);
            loadImage(r_ivPic, r_imgurl);
            // Only a full row gets a right-column listener.
            r_llvList.setOnClickListener(TwoPicItemClickListener.create(this, article2));
        }

        // The left listener is reset on every bind, so a recycled row opens its current article.
        l_llvList.setOnClickListener(TwoPicLeftClickListener.create(this, article));
        return convertView;
    }


}
