/*
 * Sends a tap on a grid cell to GradeViewBuilder.openItem, together with the list that the grid's
 * adapter shows, so the tapped position can be looked up in that list. buildView creates one
 * listener for each group view.
 */
package com.eldero.android.product.base.light.grade;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class ItemClickListener implements AdapterView.OnItemClickListener {
  private final GradeViewBuilder builder;

  private final ArrayList items;

  private ItemClickListener(GradeViewBuilder builder, ArrayList items) {
    this.builder = builder;
    this.items = items;
  }

  public static AdapterView.OnItemClickListener create(GradeViewBuilder builder, ArrayList items) {
    return new ItemClickListener(builder, items);
  }

  @Override public void onItemClick(AdapterView parent, View view, int position, long id) {
    builder.openItem(items, parent, view, position, id);
  }
}
