/*
 * Lets a RecyclerView reorder items by long-press drag, but never by swipe, and refuses any move
 * between items of different view types. The list's layout manager decides the drag directions.
 * Each accepted move is handed to a ContentComparator, whose boolean result tells ItemTouchHelper
 * whether the move happened. Dragging stays off until setDragEnabled(true) is called.
 */
package com.eldero.android.product.base.column.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 这是一个ItemTouchHelper.Callback子类，RecyclerView中不同类型的item不能拖动到一起
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Receives every accepted move as adapter positions; onMove calls it without a null check, so
     * it must be set before the first drag.
     */
    private ContentComparator comparator;
    /**
     * Starts false, so long-press drag is off by default.
     */
    private boolean dragEnabled;

    public ItemTouchCallback(ContentComparator comparator) {
        this.comparator = comparator;
    }

    private int getMovementFlags(RecyclerView recyclerView) {
        final int dragFlagForLinearLayoutManager = ItemTouchHelper.UP  | ItemTouchHelper.DOWN;
        final int dragFlagForGridOrStaggeredLayoutManager = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A layout manager that is neither a grid nor a staggered grid, including a null one,
        // allows vertical dragging only; grids also allow left and right.
        if (!(layoutManager instanceof GridLayoutManager) && !(layoutManager instanceof StaggeredGridLayoutManager)) {
            return dragFlagForLinearLayoutManager;
        }
        return dragFlagForGridOrStaggeredLayoutManager;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so items are never swiped away, which is why onSwiped is empty.
        return makeMovementFlags(getMovementFlags(recyclerView), 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                 RecyclerView.ViewHolder target) {
        // Returning false keeps the dragged item where it is, so items of one view type can only
        // swap places with items of the same type.
        if (hasDifferentViewType(viewHolder, target)) return false;
        return comparator.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    private boolean hasDifferentViewType(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return viewHolder.getItemViewType() != target.getItemViewType();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }



    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Returning true tells ItemTouchHelper that the data was reordered, so the drag continues from
     * the new position.
     */
    public interface ContentComparator {
        boolean moveItem(int fromIndex, int toIndex);
    }



    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }
}
