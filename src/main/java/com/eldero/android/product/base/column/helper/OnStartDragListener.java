/*
 * Single-method callback that receives the ViewHolder whose drag should begin.
 */
package com.eldero.android.product.base.column.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
