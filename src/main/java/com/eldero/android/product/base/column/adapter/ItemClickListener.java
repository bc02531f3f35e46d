/*
 * Forwards a row click to LevelAdapter.notifyClick, which passes the holder's current adapter
 * position on. LevelAdapter only creates this listener when its own click listener was set before
 * the holder was made.
 */
package com.eldero.android.product.base.column.adapter;

import android.view.View;

/**
 * 将点击事件转发给LevelAdapter
 */
final class ItemClickListener implements View.OnClickListener {

    private final LevelAdapter adapter;
    private final LevelAdapter.LevelViewHolder holder;

    private ItemClickListener(LevelAdapter adapter, LevelAdapter.LevelViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static View.OnClickListener create(LevelAdapter adapter, LevelAdapter.LevelViewHolder holder) {
        return new ItemClickListener(adapter, holder);
    }

    @Override
    public void onClick(View v) {
        adapter.notifyClick(holder, v);
    }
}
