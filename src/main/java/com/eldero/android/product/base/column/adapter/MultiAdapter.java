/*
 * Shows the names of a replaceable list of resources, one text row each. setItems swaps in a whole
 * new list, turning null into an empty list, and refreshes every row. Clicks go through
 * MultiClickListener to notifyClick, which passes the row's current position on. The click
 * listener is attached when each holder is created, so it must be set before the first layout.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.helper.ItemEvents;
import com.eldero.android.product.base.column.mvp.ColumnData;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级栏目列表的适配器
 */
public class MultiAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount and binding work before setItems is ever called.
     */
    private List<ColumnData.Resource> items = new ArrayList<>();
    private ItemEvents.OnItemClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_mulit_item, parent, false);
        MultiViewHolder holder = new MultiViewHolder(view);
        // Attached once per holder here, so rebinding a recycled holder does not add it again.
        bindClick(holder);
        return holder;
    }


    private void bindClick(MultiViewHolder holder) {
        if (clickListener != null) {
            holder.itemView.setOnClickListener(MultiClickListener.create(this, holder));
        }
    }

    void notifyClick(MultiViewHolder holder, View v) {
        // The position is taken at click time and can be NO_POSITION (-1) for a row removed but
        // not yet laid out.
        clickListener.onItemClick(v, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnData.Resource item = items.get(position);
        MultiViewHolder mHolder = (MultiViewHolder) holder;
        mHolder.nameView.setText(item.getResourceName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(ItemEvents.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<ColumnData.Resource> resources) {
        if (resources == null) {
            // A null argument becomes a fresh empty list, so later size and get calls do not meet
            // null.
            items = new ArrayList<>();
        } else {
            // The caller's list is kept by reference, not copied.
            items = resources;
        }
        notifyDataSetChanged();
    }

    public int getSize() {
        // Gives the same count as getItemCount.
        return items != null ? items.size() : 0;
    }

    static class MultiViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        MultiViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_mult_tv);
        }
    }
}
