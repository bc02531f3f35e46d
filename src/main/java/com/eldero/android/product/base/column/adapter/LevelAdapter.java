/*
 * Shows a list of resources in a RecyclerView, one row each with the name and an icon loaded from
 * the resource's image URL through ImageRequest. Row clicks go through ItemClickListener back to
 * notifyClick, which passes the clicked view and the row's current position to the click listener.
 * The listener is attached once, when a holder is created, so it must be set before the list is
 * first laid out.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.helper.ItemEvents;
import com.eldero.android.product.base.column.mvp.ColumnData;

import java.util.List;

/**
 * 二级栏目的适配器
 */
public class LevelAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list, taken by reference.
     */
    private List<ColumnData.Resource> items;
    private ItemEvents.OnItemClickListener clickListener;

    public LevelAdapter(List<ColumnData.Resource> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_level_item, parent, false);
        LevelViewHolder holder = new LevelViewHolder(view);
        // Attaching the listener here, once per holder, means recycling a holder in
        // onBindViewHolder does not register it again.
        bindClick(holder);
        return holder;
    }



    private void bindClick(LevelViewHolder holder) {
        if (clickListener != null) {
            holder.itemView.setOnClickListener(ItemClickListener.create(this, holder));
        }
    }

    void notifyClick(LevelViewHolder holder, View view) {
        // The position is read when the click happens, so it follows earlier inserts and removes.
        // It can be RecyclerView.NO_POSITION (-1) if the row was removed but is not laid out yet.
        clickListener.onItemClick(view, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnData.Resource item = items.get(position);
        LevelViewHolder lHolder = (LevelViewHolder) holder;
        lHolder.nameView.setText(item.getResourceName());
        // A new request is started on every bind, so a recycled row gets the icon for its current
        // item.
        new ImageRequest()
                .setImageView(lHolder.iconView)
                .setUrl(item.getCateimgUrl())
                .load();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(ItemEvents.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Finds the name and icon views once, so binding does not search the layout again.
     */
    static class LevelViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView iconView;

        LevelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_level_tv);
            iconView = (ImageView) itemView.findViewById(R.id.item_level_iv);
        }
    }
}
