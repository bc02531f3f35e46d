/*
 * Sends clicks on whatever view it is attached to straight to the activity's onAddClick. The
 * activity reference is its only state.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.view.View;

final class SubscribeViewClickListener implements View.OnClickListener {
  private final SubscribeMyListActivity activity;

  private SubscribeViewClickListener(SubscribeMyListActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SubscribeMyListActivity activity) {
    return new SubscribeViewClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.onAddClick(v);
  }
}
