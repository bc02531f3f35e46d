/*
 * Forwards a click on a row's name to ManagerAdapter.notifyClickIfNotEditing, which drops the
 * click while edit mode is on. The holder is captured, so its position is read when the click
 * happens.
 */
package com.eldero.android.product.base.column.adapter;

import android.view.View;

/**
 * 将名称的点击事件转发给ManagerAdapter
 */
final class EditItemClickListener implements View.OnClickListener {

    private final ManagerAdapter owner;

    private final ManagerAdapter.ManagerViewHolder item;

    private EditItemClickListener(ManagerAdapter owner, ManagerAdapter.ManagerViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    public static View.OnClickListener create(ManagerAdapter owner, ManagerAdapter.ManagerViewHolder item) {
        return new EditItemClickListener(owner, item);
    }

    @Override
    public void onClick(View view) {
        owner.notifyClickIfNotEditing(item, view);
    }
}
