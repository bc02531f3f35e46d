package com.eldero.android.product.base.light.fragment;

final class PermissionAction implements rx.b.b {
  private final LightFragment fragment;

  private PermissionAction(LightFragment fragment) {
    this.fragment = fragment;
  }

  public static rx.b.b create(LightFragment fragment) {
    return new PermissionAction(fragment);
  }

  @Override public void a(Object result) {
    fragment.onPermissionResult((Boolean) result);
  }
}
