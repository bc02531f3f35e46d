package com.eldero.android.product.base.subscribe.activity;

import com.eldero.android.platform.rxbus.BusEvent;

final class SubscribeResultAction implements rx.b.b {
  private final SubscribeMyListActivity activity;

  private SubscribeResultAction(SubscribeMyListActivity activity) {
    this.activity = activity;
  }

  public static rx.b.b create(SubscribeMyListActivity activity) {
    return new SubscribeResultAction(activity);
  }

  @Override
  public void a(Object event) {
    activity.onSubscribeEvent((BusEvent) event);
  }
}
