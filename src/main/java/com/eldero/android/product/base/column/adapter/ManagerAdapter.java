/*
 * Backs one column-management list. Every row uses the same layout, chosen by layoutMode: "mine"
 * rows have a name and a delete control and can be dragged, and "more" rows have only a name.
 * Positions below AppConfig.pageMode are pinned: they never show the delete control, never start a
 * drag, and moveItem refuses drops into them. Small listener objects route touches and clicks back
 * into onItemTouch, notifyClickIfNotEditing, notifyClick and notifyMoreClick. These are attached
 * in onCreateViewHolder, so the edit and click listeners must be set before holders are created.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.helper.ItemEvents;
import com.eldero.android.product.base.column.helper.ItemTouchCallback;
import com.eldero.android.product.base.column.helper.OnStartDragListener;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 栏目管理页面的适配器
 */
public class ManagerAdapter extends RecyclerView.Adapter implements ItemTouchCallback.ContentComparator {

    /**
     * The constructor replaces this with the caller's list. getItems returns that same list, so
     * callers see every insert, remove and drag reorder.
     */
    private List<ColumnData.Resource> items = new ArrayList<>();
    private ItemTouchCallback editListener;
    private ItemEvents.OnItemClickListener clickListener;
    private ItemEvents.OnItemMoveListener moveListener;
    private boolean editMode = false;
    /**
     * 0 selects the mine layout; any other value selects the more layout for every row.
     */
    private int layoutMode;
    private final int TYPE_MINE = 0;
    private final int TYPE_MORE = 1;
    /**
     * Receives a holder when a press starts a drag on a draggable row.
     */
    private final OnStartDragListener dragCallback;

    public ManagerAdapter(List<ColumnData.Resource> items, int layoutMode,
                          OnStartDragListener dragCallback) {
        this.items = items;
        this.layoutMode = layoutMode;
        this.dragCallback = dragCallback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        //layoutMode为0时使用mine布局，否则使用more布局
        return (layoutMode == 0) ? TYPE_MINE : TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_MINE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.column_manager_mine_item, parent, false);
            holder = new ManagerViewHolder(view);
            // Each of the three bindings is skipped if its listener field is still null at this
            // moment.
            bindTouch((ManagerViewHolder) holder);
            bindNameClick((ManagerViewHolder) holder);
            bindDeleteClick((ManagerViewHolder) holder);//deleteView
        } else if (viewType == TYPE_MORE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.column_manager_more_item, parent, false);
            holder = new MoreViewHolder(view);
            bindItemClick((MoreViewHolder) holder);
        }
        return holder;
    }

    public void addItem(int position, ColumnData.Resource item) {
        // Position may range from 0 to the size; only that one slot is reported as inserted.
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnData.Resource item = items.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_MINE:
                ManagerViewHolder mHolder = (ManagerViewHolder) holder;
                mHolder.nameView.setText(item.getResourceName());
                // For example, with pageMode 2, rows 0 and 1 keep the delete control hidden even
                // in edit mode.
                if (editMode && position >= AppConfig.pageMode) {//编辑状态下控制删除控件的可见性
                    mHolder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    // Holders are recycled, so the control is hidden explicitly to clear a visible
                    // state left from an earlier binding.
                    mHolder.deleteView.setVisibility(View.GONE);
                }
                break;
            case TYPE_MORE:
                MoreViewHolder mrHolder = (MoreViewHolder) holder;
                mrHolder.nameView.setText(item.getResourceName());
                break;
            default:
                break;
        }
    }

    public void setEditListener(ItemTouchCallback editListener) {
        this.editListener = editListener;
    }

    public void setClickListener(ItemEvents.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMoveListener(ItemEvents.OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * A full refresh makes every visible row re-evaluate its delete control against the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<ColumnData.Resource> getItems() {
        return items;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 拖拽移动时交换items中的数据，toPosition小于pageMode时不允许移动
     */
    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // A drop into the pinned range returns false without changing items or sending a
        // notification.
        if (toPosition < AppConfig.pageMode) {
            return false;
        }
        notifyItemMoved(fromPosition,toPosition);
        // The moved item is read before the list changes, because the insert below shifts indexes.
        ColumnData.Resource item = items.get(fromPosition);
        //移动位置相邻1，也是根据间隔移动情况，调用不同的交换API
        if (Math.abs(fromPosition - toPosition) == 1) {
            Collections.swap(items, fromPosition, toPosition);// 我只要交换2个元素的时候才调用swap()。
        } else if (fromPosition - toPosition > 0) {
            items.add(toPosition, item);
            items.remove(fromPosition + 1);
        } else {
            items.add(toPosition + 1, item);
            items.remove(fromPosition);
        }
        // The listener runs after items is reordered and gets the original from and to indexes.
        if (moveListener != null) {
            moveListener.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    //绑定触摸事件
    private void bindTouch(ManagerViewHolder holder) {
        // Attaching only when editListener exists also keeps onItemTouch, which uses editListener
        // without a null check, from running without it.
        if (editListener != null) {
            holder.nameView.setOnTouchListener(ItemTouchListener.create(this, holder));
        }
    }

    /**
     * 编辑模式下且位置不小于pageMode时允许拖拽，按下时开始拖拽
     */
    boolean onItemTouch(ManagerViewHolder holder, View view, MotionEvent motionEvent) {
        // Drag is switched on or off on each touch, so a pinned row, or any row outside edit mode,
        // cannot be dragged even though the callback is shared.
        if (isEditMode() && holder.getAdapterPosition() >= AppConfig.pageMode) {
            editListener.setDragEnabled(true);
            // Only the initial press starts the drag; later move and up events just keep drag
            // enabled.
            if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                dragCallback.onStartDrag(holder);
            }
        } else {
            editListener.setDragEnabled(false);
        }
        return false;
    }

    private void bindNameClick(ManagerViewHolder holder) {
        if (clickListener != null) {
            holder.nameView.setOnClickListener(EditItemClickListener.create(this, holder));
        }
    }

    void notifyClickIfNotEditing(ManagerViewHolder holder, View view) {
        // In edit mode, taps on a name are ignored. Delete taps go through notifyClick and still
        // reach the same listener, which can tell the two apart by the view argument.
        if (!editMode) {
            clickListener.onItemClick(view, holder.getAdapterPosition());
        }
    }

    private void bindDeleteClick(ManagerViewHolder holder) {
        if (clickListener != null) {
            holder.deleteView.setOnClickListener(DeleteClickListener.create(this, holder));
        }
    }

    void notifyClick(ManagerViewHolder holder, View view) {
        // No edit-mode check is made here; the delete control is only visible in edit mode at
        // positions from pageMode up.
        clickListener.onItemClick(view, holder.getAdapterPosition());
    }

    private void bindItemClick(MoreViewHolder holder) {
        if (clickListener != null) {
            holder.itemView.setOnClickListener(MoreClickListener.create(this, holder));
        }
    }

    void notifyMoreClick(MoreViewHolder holder, View view) {
        // More rows are clicked through the whole item view, with no edit-mode check.
        clickListener.onItemClick(view, holder.getAdapterPosition());
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        MoreViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_more_tv);
        }
    }

    /**
     * Holds the name and delete views found once in the mine layout.
     */
    static class ManagerViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView deleteView;

        ManagerViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_name_tv);
            deleteView = (ImageView) itemView.findViewById(R.id.item_delete_iv);
        }
    }
}
