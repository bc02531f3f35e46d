/*
 * Forwards touch events on a row's name view to ManagerAdapter.onItemTouch and returns its result.
 * That method returns false on every path, so the touch is never consumed and the name view still
 * gets its normal click handling.
 */
package com.eldero.android.product.base.column.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * 将触摸事件转发给ManagerAdapter
 */
final class ItemTouchListener implements View.OnTouchListener {

    private final ManagerAdapter owner;

    private final ManagerAdapter.ManagerViewHolder item;

    private ItemTouchListener(ManagerAdapter owner, ManagerAdapter.ManagerViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    public static View.OnTouchListener create(ManagerAdapter owner, ManagerAdapter.ManagerViewHolder item) {
        return new ItemTouchListener(owner, item);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return owner.onItemTouch(item, view, motionEvent);
    }
}
