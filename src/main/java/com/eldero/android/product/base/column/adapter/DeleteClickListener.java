/*
 * Forwards a click on a row's delete control to ManagerAdapter.notifyClick. The holder is
 * captured, so the position passed on is read at click time, not at bind time.
 */
package com.eldero.android.product.base.column.adapter;

import android.view.View;

/**
 * 将删除控件的点击事件转发给ManagerAdapter
 */
final class DeleteClickListener implements View.OnClickListener {

    private final ManagerAdapter owner;

    private final ManagerAdapter.ManagerViewHolder item;

    private DeleteClickListener(ManagerAdapter owner, ManagerAdapter.ManagerViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    public static View.OnClickListener create(ManagerAdapter owner, ManagerAdapter.ManagerViewHolder item) {
        return new DeleteClickListener(owner, item);
    }

    @Override
    public void onClick(View view) {
        owner.notifyClick(item, view);
    }
}
