/*
 * Turns a flat list of InfoPage.InfoItem into four kinds of ListView rows. getItemViewType sorts
 * each item: items without an infoId become column heading rows, and the first article after a
 * heading gets the top layout. Other articles get a left-picture or text-only layout, depending on
 * whether an image URL is present. getView inflates or reuses the matching layout and fills in the
 * title, formatted time, source and first image. getItemViewType also reads the traffic-saving
 * setting into saveFlowOpen, which loadImage uses to skip network images, so it must run before
 * any loadImage call.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.model.InfoPage;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends BaseAdapter {

    /**
     * Used to inflate row layouts and to read display metrics.
     */
    private Activity activity;

    /**
     * Starts empty so getCount returns 0 before setItems is called; setItems replaces this
     * reference rather than copying the list.
     */
    private List<InfoPage.InfoItem> items = new ArrayList<>();

    /**
     * These four values must stay within 0..3, because getViewTypeCount returns 4 and the ListView
     * recycles views per type.
     */
    private final int viewTypeTop = 0;    // 栏目下的首条
    private final int viewTypeLeftPic = 1;  // 左边图片的条目
    private final int viewTypeNoPic = 2;    // 无图片的条目
    private final int viewTypeColumn = 3;  // 栏目

    /**
     * Boxed and null until getItemViewType first runs; loadImage unboxes it, so getView relies on
     * getItemViewType having run first for the same row.
     */
    private Boolean saveFlowOpen;
    int screenHeight;        //手机屏幕的长
    int screenWidth;        //手机屏幕的宽
    double density;            //手机屏幕密集度
    public InfoListAdapter(Activity activity) {
        this.activity = activity;
        initScreenMetrics();
    }

    /**
     * With the saved setting off, loads imageUrl asynchronously, using the default background as
     * placeholder and error image. With it on, shows only the default background and makes no
     * request.
     */
    private void loadImage(ImageView imageView, String imageUrl){
        if(!saveFlowOpen){
            new ImageRequest().setImageView(imageView)
                    .setImageUrl(imageUrl)
                    .setPlaceHolder(R.drawable.general_default_imagebg2_1)
                    .setError(R.drawable.general_default_imagebg2_1)
                    .show();
        }else{
            imageView.setImageResource(R.drawable.general_default_imagebg2_1);
        }
    }
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density as a multiple of the 160 dpi baseline, e.g. a densityDpi of 480 gives 3.0.
        density = dm.densityDpi / 160.0;
        //分辨率
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    public List<InfoPage.InfoItem> getItems() {
        return items;
    }

    /**
     * Keeps the given list itself, so later changes to it appear at the next notifyDataSetChanged;
     * a null list would make getCount throw.
     */
    public void setItems(List<InfoPage.InfoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not stay stable across setItems calls.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Example: items [heading, A with image, B without image, C with image] give types 3, 0, 2, 1.
     * The heading has no infoId, A follows a heading, B has no image URL and C has one.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Re-read from shared preferences on every call, so toggling the setting affects rows
        // bound after the change.
        saveFlowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen",false);

        String imageurl = items.get(position).getImageurl();
        String infoId = items.get(position).getInfoId();

        if (infoId == null || "".equals(infoId)) {
            viewType = viewTypeColumn;
        } else {
            // Position 0 has no predecessor, so a leading article never gets the top layout.
            if (position > 0) {
                String lastInfoId = items.get(position - 1).getInfoId();
                // An empty previous infoId marks a column heading, so this article is the first
                // under it.
                if (lastInfoId == null || "".equals(lastInfoId)) {
                    viewType = viewTypeTop;
                } else {
                    if (StringUtils.isEmpty(imageurl)) {
                        viewType = viewTypeNoPic;
                    } else {
                        viewType = viewTypeLeftPic;
                    }
                }
            } else {
                viewType = StringUtils.isEmpty(imageurl) ? viewTypeNoPic : viewTypeLeftPic;
            }
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InfoPage.InfoItem item = items.get(position);
        final String imageurl = item.getImageurl();
        String time = item.getTime();
        String infotitle = item.getInfotitle();
        String source = item.getSource();

        // This call also refreshes saveFlowOpen before loadImage runs further down.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case viewTypeTop: {
                // A non-null convertView comes from the same view type, since the ListView
                // recycles per type, so it already holds this layout's ids.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_top, null);
                }

                ImageView imageView = (ImageView) ViewUtils.findView(convertView, R.id.card_item_image);
                TextView titleView = (TextView) ViewUtils.findView(convertView, R.id.card_item_title);
                TextView timeView = (TextView) ViewUtils.findView(convertView, R.id.card_item_time);// 时间
                RelativeLayout layout = (RelativeLayout) ViewUtils.findView(convertView, R.id.card_bottom_r1);
                // time holds epoch milliseconds as a string; when it is null or empty, the text is
                // set as given.
                if (time != null && !"".equals(time)) {
                    time = TimeUtils.formatTime(Long.parseLong(time));
                }
                // Only the first of comma-separated URLs is shown, e.g. "a.jpg,b.jpg" yields
                // "a.jpg". A URL without a comma is used whole, and null passes through.
                String[] imageUrls = imageurl != null && imageurl.contains(",") ? imageurl.split(",") : null;
                String imageUrl = imageUrls != null ? imageUrls[0] : imageurl;
                titleView.setText(infotitle);
                timeView.setText(time);
                loadImage(imageView,imageUrl);
                break;
            }
            case viewTypeLeftPic: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_leftpic, null);
                }

                ImageView imageView = (ImageView) ViewUtils.findView(convertView,R.id.card_infolist_item_image);
                TextView titleView = (TextView) ViewUtils.findView(convertView, R.id.card_infolist_item_title);// 标题
                TextView timeView = (TextView) ViewUtils.findView(convertView, R.id.card_infolist_item_time);// 时间
                TextView sourceView = (TextView) ViewUtils.findView(convertView, R.id.card_infolist_item_source);// 来源
                if (time != null && !"".equals(time)) {
                    time = TimeUtils.formatTime(Long.parseLong(time));
                }
                // imageurl is non-empty here, because this type is only chosen when
                // StringUtils.isEmpty(imageurl) is false, so contains needs no null check.
                String[] imageUrls = imageurl.contains(",") ? imageurl.split(",") : null;
                String imageUrl = imageUrls != null ? imageUrls[0] : imageurl;
                titleView.setText(infotitle);
                timeView.setText(time);
                sourceView.setText(source);
                loadImage(imageView,imageUrl);

                break;
            }
            case viewTypeNoPic: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_nopic, null);
                }

                TextView titleView = (TextView) ViewUtils.findView(convertView, R.id.card_infolist_item_title);// 标题
                TextView timeView = (TextView) ViewUtils.findView(convertView, R.id.card_infolist_item_time);// 时间
                TextView sourceView = (TextView) ViewUtils.findView(convertView, R.id.card_infolist_item_source);// 来源
                if (time != null && !"".equals(time)) {
                    time = TimeUtils.formatTime(Long.parseLong(time));
                }
                titleView.setText(infotitle);
                timeView.setText(time);
                sourceView.setText(source);

                break;
            }
            case viewTypeColumn: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_column, null);
                }

                LinearLayout topLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.card_top_ll);// 具体最上面的背景布局
                TextView titleView = (TextView) ViewUtils.findView(convertView, R.id.card_title);// 标题
                TextView timeView = (TextView) ViewUtils.findView(convertView, R.id.card_time);// 时间
                if (time != null && !"".equals(time)) {
                    time = TimeUtils.formatTime(Long.parseLong(time));
                }
                // infoType picks which heading parts show: "0" shows title and time, "1" time
                // only, "2" title only, and "3" hides the whole heading block. The title comes
                // from getResName, not getInfotitle.
                String infoType = item.getInfoType();
                if ("0".equals(infoType)) {
                    topLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                    titleView.setText(item.getResName());
                    timeView.setText(time);
                } else if ("1".equals(infoType)) {
                    topLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(time);
                } else if ("2".equals(infoType)) {
                    topLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.GONE);
                    titleView.setText(item.getResName());
                } else if ("3".equals(infoType)) {
                    topLayout.setVisibility(View.GONE);
                }
                break;
            }
        }

        return convertView;
    }
}
