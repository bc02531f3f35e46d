/*
 * Backs the category ListView with one text row per category, colouring the selected row's title
 * with top_bg_color and all others grey. The activity reads the list through getClassifies, and
 * setSelectedIndex moves the highlight and redraws the rows.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.ClassListResponse.SubscribeClassify;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount and getClassifies work before any data arrives.
     */
    private List<SubscribeClassify> classifies = new ArrayList<>();
    private int selectedIndex;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    public List<SubscribeClassify> getClassifies() {
        return classifies;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setData(List<SubscribeClassify> infos, int selectIndex) {
        // Keeps the caller's list itself, so getClassifies returns that same object.
        this.classifies = infos;
        this.selectedIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeClassify classify = classifies.get(position);
        // Rows are recycled; a row is inflated only when there is no convertView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_classify_item, parent, false);
        }

        TextView titleView = ViewUtils.findView(convertView, R.id.classify_item_title);
        titleView.setText(classify.getClassname());
        // Both branches set the colour, so a recycled row never keeps the highlight of its
        // previous position.
        if (selectedIndex == position) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.top_bg_color));
        } else {
            titleView.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }
}
