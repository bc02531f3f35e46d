/*
 * Groups two item listener shapes: one reports a move between two positions, the other a click on
 * an item view.
 */
package com.eldero.android.product.base.column.helper;

import android.view.View;

public class ItemEvents  {

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
