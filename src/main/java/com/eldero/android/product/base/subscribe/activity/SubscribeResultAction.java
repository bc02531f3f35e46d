/*
 * Rx Action1 that passes each emitted event to the activity's onSubscribeEvent. Events must be
 * BusEvent instances, or the cast throws ClassCastException.
 */
package com.eldero.android.product.base.subscribe.activity;

import com.eldero.android.platform.rxbus.BusEvent;

import rx.functions.Action1;

final class SubscribeResultAction implements Action1 {
  private final SubscribeMyListActivity activity;

  private SubscribeResultAction(SubscribeMyListActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(SubscribeMyListActivity activity) {
    return new SubscribeResultAction(activity);
  }

  @Override
  public void call(Object event) {
    activity.onSubscribeEvent((BusEvent) event);
  }
}
