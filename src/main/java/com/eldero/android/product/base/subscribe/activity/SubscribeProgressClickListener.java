/*
 * Click handler tied to one list row. It keeps that row's ProgressBar and SubscribeResource from
 * creation time. On click it passes both, with the clicked view, to the activity's
 * cancelSubscribe.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.view.View;
import android.widget.ProgressBar;

import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse;

final class SubscribeProgressClickListener implements View.OnClickListener {
  private final SubscribeMyListActivity activity;
  private final ProgressBar progressBar;
  private final ResourceListResponse.SubscribeResource item;

  private SubscribeProgressClickListener(SubscribeMyListActivity activity, ProgressBar progressBar, ResourceListResponse.SubscribeResource item) {
    this.activity = activity;
    this.progressBar = progressBar;
    this.item = item;
  }

  /**
   * Build one listener per row item, so each listener keeps its own item and progress bar instead
   * of sharing them.
   */
  public static View.OnClickListener create(SubscribeMyListActivity activity, ProgressBar progressBar, ResourceListResponse.SubscribeResource item) {
    return new SubscribeProgressClickListener(activity, progressBar, item);
  }

  @Override
  public void onClick(View v) {
    activity.cancelSubscribe(progressBar, item, v);
  }
}
