/*
 * Adapts the toolbar's left-button click to the activity's onBackPressed, so the toolbar arrow and
 * the system back key take the same path, including the "push" redirect.
 */
package com.eldero.android.product.base.traffic.lbsStreet;

import com.eldero.android.product.view.TopToolBar;

final class LBSStreetBackListener implements TopToolBar.OnToolBarClickListener {
    private final LBSStreetActivity activity;

    private LBSStreetBackListener(LBSStreetActivity activity) {
        this.activity = activity;
    }

    public static TopToolBar.OnToolBarClickListener create(LBSStreetActivity activity) {
        return new LBSStreetBackListener(activity);
    }

    @Override public void onClick() {
        activity.onBackPressed();
    }
}
