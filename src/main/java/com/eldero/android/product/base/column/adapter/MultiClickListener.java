/*
 * Forwards a row click to MultiAdapter.notifyClick. The holder is captured, so its adapter
 * position is read when the click happens, not when the row was bound.
 */
package com.eldero.android.product.base.column.adapter;

import android.view.View;

/**
 * 将点击事件转发给MultiAdapter
 */
final class MultiClickListener implements View.OnClickListener {

    private final MultiAdapter adapter;
    private final MultiAdapter.MultiViewHolder holder;

    private MultiClickListener(MultiAdapter adapter, MultiAdapter.MultiViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static View.OnClickListener create(MultiAdapter adapter, MultiAdapter.MultiViewHolder holder) {
        return new MultiClickListener(adapter, holder);
    }

    @Override
    public void onClick(View v) {
        adapter.notifyClick(holder, v);
    }

}
