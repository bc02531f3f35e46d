/*
 * Passes each emitted permission result, cast to Boolean, from the RxPermissions stream to the
 * fragment's onPermissionResult.
 */
package com.eldero.android.product.base.light.fragment;

import rx.functions.Action1;

final class PermissionAction implements Action1 {
  private final LightFragment fragment;

  private PermissionAction(LightFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(LightFragment fragment) {
    return new PermissionAction(fragment);
  }

  @Override public void call(Object result) {
    fragment.onPermissionResult((Boolean) result);
  }
}
