/*
 * Per-row click handler. It holds one SubscribeResource from creation and, on click, hands it and
 * the clicked view to the activity's setTop.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.view.View;

import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse;

final class SubscribeToggleClickListener implements View.OnClickListener {
  private final SubscribeMyListActivity activity;
  private final ResourceListResponse.SubscribeResource item;

  private SubscribeToggleClickListener(SubscribeMyListActivity activity, ResourceListResponse.SubscribeResource item) {
    this.activity = activity;
    this.item = item;
  }

  /**
   * Call once per row, so every listener pins or unpins the item it was built for.
   */
  public static View.OnClickListener create(SubscribeMyListActivity activity, ResourceListResponse.SubscribeResource item) {
    return new SubscribeToggleClickListener(activity, item);
  }

  @Override
  public void onClick(View v) {
    activity.setTop(item, v);
  }
}
