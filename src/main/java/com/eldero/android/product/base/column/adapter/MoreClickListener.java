/*
 * Forwards a click on a whole "more" row to ManagerAdapter.notifyMoreClick, which passes the view
 * and the holder's current adapter position to the adapter's click listener, whatever the edit
 * mode.
 */
package com.eldero.android.product.base.column.adapter;

import android.view.View;

/**
 * 将more布局的点击事件转发给ManagerAdapter
 */
final class MoreClickListener implements View.OnClickListener {

    private final ManagerAdapter owner;

    private final ManagerAdapter.MoreViewHolder item;

    private MoreClickListener(ManagerAdapter owner, ManagerAdapter.MoreViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    public static View.OnClickListener create(ManagerAdapter owner, ManagerAdapter.MoreViewHolder item) {
        return new MoreClickListener(owner, item);
    }

    @Override
    public void onClick(View view) {
        owner.notifyMoreClick(item, view);
    }

}
