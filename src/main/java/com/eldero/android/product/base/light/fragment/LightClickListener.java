/*
 * Passes clicks on a view to the fragment's onCityClick, which starts a new location request;
 * instances are made only through the static factory.
 */
package com.eldero.android.product.base.light.fragment;

import android.view.View;

final class LightClickListener implements View.OnClickListener {
  private final LightFragment fragment;

  private LightClickListener(LightFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(LightFragment fragment) {
    return new LightClickListener(fragment);
  }

  @Override public void onClick(View view) {
    fragment.onCityClick(view);
  }
}
