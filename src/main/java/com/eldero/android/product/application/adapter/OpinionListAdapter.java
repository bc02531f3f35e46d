/*
 * Backs the feedback list with an in-memory list of OpinionItem values. OpinionActivity replaces
 * the list on refresh with setItems, appends pages with addItems, and reads the last item's time
 * as the paging cursor. getView shows each item's title, formatted time and indented content.
 */
package com.eldero.android.product.application.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.OpinionItem;

import java.util.ArrayList;
import java.util.List;

public class OpinionListAdapter extends BaseAdapter{
    /**
     * Starts empty rather than null, so getCount and addItems work before the first refresh.
     */
    private List<OpinionItem> items=new ArrayList<>();
    private Activity activity;

    public OpinionListAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<OpinionItem> getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, so later addItems calls add to that same list.
     */
    public void setItems(List<OpinionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<OpinionItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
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

        // Position is used as the id, so ids are not stable after a refresh replaces the list.
        return i;
    }

    @Override
    public View getView(int i, final View view, ViewGroup viewGroup) {
        View result = view;
        // Reuses the recycled row when there is one and inflates a new row only otherwise.
        if (result == null) {
            result = LayoutInflater.from(activity).inflate(R.layout.product_opinion_list_item, viewGroup, false);
        }
        TextView titleText = ViewUtils.findView(result, R.id.opinionlist_item_title);
        TextView timeText = ViewUtils.findView(result, R.id.opinionlist_item_time);
        TextView contentText = ViewUtils.findView(result, R.id.opinionlist_item_content);
        OpinionItem item = items.get(i);
        String title = item.getTitle();
        if (title == null || "".equals(title)) {
            title = "";
        }
        String time = item.getTime();
        // The time is stored as a numeric string, parsed as a long and formatted by TimeUtils;
        // null or empty shows nothing.
        if (time == null || "".equals(time)) {
            time = "";
        } else {
            time = TimeUtils.formatTime(Long.parseLong(time));
        }
        titleText.setText(title);
        timeText.setText(time);
        // The prefix indents the first line of the content like a paragraph.
        contentText.setText("　　" + item.getContent());
        return result;
    }

}
