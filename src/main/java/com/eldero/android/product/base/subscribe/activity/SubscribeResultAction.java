package com.eldero.android.product.base.subscribe.activity;

import com.eldero.android.platform.rxbus.BusEvent;

final class SubscribeResultAction implements rx.functions.Action1 {
  private final SubscribeMyListActivity activity;

  private SubscribeResultAction(SubscribeMyListActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Action1 create(SubscribeMyListActivity activity) {
    return new SubscribeResultAction(activity);
  }

  @Override
  public void call(Object event) {
    activity.onSubscribeEvent((BusEvent) event);
  }
}
