/*
 * Feeds a staggered list with one cell per article, showing the title and an optional picture.
 * setArticles replaces the backing list and addArticles appends to it, and both trigger a redraw.
 * getView picks the first image URL unless the saved flag is set, hides the picture when there is
 * no URL, and sizes the loaded picture to half the screen width at its own aspect ratio. Clicks go
 * through StaggeredClickListener to the static openArticle.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenghj.android.utilslibrary.SizeUtils;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.infolist.model.InfoPage;

import java.util.ArrayList;
import java.util.List;

public class StaggeredAdapter extends BaseAdapter {

    /**
     * After setArticles this is the caller's own list, so addArticles appends into that same list.
     */
    private List<InfoPage.InfoItem> articles = new ArrayList<>();
    private Activity                                        activity;
    private Boolean saveFlowOpen;

    public StaggeredAdapter (Activity activity) {
        this.activity=activity;
    }

    public List<InfoPage.InfoItem> getArticles() {
        return articles;
    }

    public void setArticles(List<InfoPage.InfoItem> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void addArticles(List<InfoPage.InfoItem> articles) {
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Re-read on every row bind, so toggling the setting changes rows as they are redrawn.
        saveFlowOpen=SPUtils.getInstance().getBoolean("issetting_saveflowopen",false);
        InfoPage.InfoItem article = articles.get(position);
        String title = article.getInfotitle();
        String imageUrl = article.getImageurl();
        if (saveFlowOpen) {
            imageUrl = "";
        } else {
            // A null or empty URL becomes "", which later hides the picture.
            if(imageUrl==null || "".equals(imageUrl)){
                imageUrl = "";
            }else{
                // Keeps only the first comma-separated URL; the "_middle" to "_big" swap happens
                // when the request is built.
                imageUrl = imageUrl.contains(",")?imageUrl.split(",")[0]:imageUrl;
            }
        }

        // Views are recycled, so every branch below resets title, listener and picture visibility
        // instead of relying on the old state.
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infolist_staggered_item, null);
        }
        final ImageView pic = (ImageView) ViewUtils.findView(convertView, R.id.news_pic);
        TextView textTitle = (TextView) ViewUtils.findView(convertView, R.id.news_title);
        textTitle.setText(title);
        // The listener is replaced on every bind, so a recycled cell opens its current article and
        // not the one it showed before.
        convertView.setOnClickListener(StaggeredClickListener.create(parent, article));

        if(!"".equals(imageUrl)){
            pic.setVisibility(View.VISIBLE);
            new ImageRequest().setImageView(pic).setUrl(imageUrl.replace("_middle","_big"))
                    .setListener(new RequestListener<Drawable>() {
                        // 按图片宽高比调整图片高度
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Cell width is half of the screen width minus 30dp. On a 1080 px
                            // screen at 3x density, 30dp is 90 px, so w is 495.
                            int w= (ScreenUtils.getScreenWidth()-SizeUtils.dp2px(30.0F))/2;
                            // Height keeps the drawable's aspect ratio: a 400x300 image at w 495
                            // gives 300*495/400 = 371 after integer division.
                            int h= drawable.getIntrinsicHeight()*w/drawable.getIntrinsicWidth();
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, h);
                            pic.setLayoutParams(llp);
                            // Returning false lets Glide go on to place the drawable in the view
                            // as usual.
                            return false;
                        }
                        @Override
                        public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure nothing is resized and Glide keeps its normal failure
                            // handling.
                            return false;
                        }
                    }).load();
        }else{
            // GONE removes the picture's space, so text-only cells collapse to the title.
            pic.setVisibility(View.GONE);
        }
        return convertView;
    }

    static void openArticle(ViewGroup parent, InfoPage.InfoItem articleItem, View view)
    {
        // Opens the article with the list's context, skipping taps that ClickUtils.isFastClick()
        // flags.
        if (!ClickUtils.isFastClick())
            ArticleOpener.open(parent.getContext(), articleItem, "");
    }

}
