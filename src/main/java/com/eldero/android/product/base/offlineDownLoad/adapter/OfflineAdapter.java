/*
 * Lists offline records by resource name and shows an on or off icon for each one. The adapter
 * keeps the list it was given, so changes made to that list appear here the next time rows are
 * drawn. A record counts as chosen only when its title field equals "1".
 */
package com.eldero.android.product.base.offlineDownLoad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;

import java.util.ArrayList;

public class OfflineAdapter extends BaseAdapter {

    private ArrayList<OfflineRecord> items;
    private Activity activity;
    /**
     * Overwritten on every getView call, so it only means the row being built at that moment.
     */
    private OfflineRecord currentItem;

    public OfflineAdapter(ArrayList<OfflineRecord> items, Activity activity) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position, so ids shift when records are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentItem = items.get(position);
        ViewHolder viewHolder = new ViewHolder();

        // convertView is not reused: each call inflates a fresh row, and the holder is not stored
        // on it.
        convertView = LayoutInflater.from(activity).inflate(R.layout.offline_list_item, null);
        viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.offline_item_bg);
        viewHolder.resName = (TextView) convertView.findViewById(R.id.offline_item_resname);
        viewHolder.choiceIcon = (ImageView) convertView.findViewById(R.id.offline_item_choice);

        viewHolder.resName.setText(currentItem.getResourceName());

        // Putting the literal first means a null title gives the off icon instead of an exception.
        // Any value other than "1" also shows off.
        if ("1".equals(currentItem.getTitle())) {
            viewHolder.choiceIcon.setBackgroundResource(R.drawable.offline_on);
        } else {
            viewHolder.choiceIcon.setBackgroundResource(R.drawable.offline_off);
        }

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout container;
        private TextView resName;
        private ImageView choiceIcon;
    }
}
