/*
 * Backs the my-subscriptions ListView, showing each resource's name and icon, plus a pinned marker
 * when topid is non-zero. SubscribeMyListActivity reads and edits the live list through getInfos,
 * removing cancelled entries and calling notifyDataSetChanged itself.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse.SubscribeResource;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getInfos and getCount work before showSubscribed supplies data.
     */
    private List<SubscribeResource> infos = new ArrayList<>();

    public MySubscribeAdapter(Context context) {
        this.context = context;
    }

    public List<SubscribeResource> getInfos() {
        return infos;
    }

    public void setData(List<SubscribeResource> infos) {
        // Stores the caller's list itself; later edits made through getInfos show up after a
        // notify.
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeResource resource = infos.get(position);
        // Recycled rows skip inflation; every field is set below, so nothing carries over from the
        // previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_my_infolist_item, parent, false);
        }

        TextView topView = ViewUtils.findView(convertView, R.id.my_subscribe_top);
        TextView titleView = ViewUtils.findView(convertView, R.id.my_subscribe_title);
        ImageView iconView = ViewUtils.findView(convertView, R.id.my_subscribe_icon);
        // A non-zero topid marks a pinned item.
        if (resource.getTopid() != 0) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }

        titleView.setText(resource.getResourcename());
        new ImageRequest().setImageView(iconView).setUrl(resource.getCateimgurl()).load();

        return convertView;
    }
}
