/*
 * Turns a tap on a list row into a call to the owning SubscribeMyListActivity's openResource,
 * passing the parent, view, position and id on unchanged.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.view.View;
import android.widget.AdapterView;

final class SubscribeItemClickListener implements AdapterView.OnItemClickListener {
  private final SubscribeMyListActivity activity;

  private SubscribeItemClickListener(SubscribeMyListActivity activity) {
    this.activity = activity;
  }

  /**
   * The constructor is private, so this factory is the only way to get an instance.
   */
  public static AdapterView.OnItemClickListener create(SubscribeMyListActivity activity) {
    return new SubscribeItemClickListener(activity);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.openResource(parent, view, position, id);
  }
}
