/*
 * Toolbar left-button listener that routes the click to the activity's onBackPressed, so the
 * push-launch home redirect applies to this button as well as the system back key.
 */
package com.eldero.android.product.base.photobrowse.activity;

import com.eldero.android.product.view.TopToolBar;

final class TopToolBarLeftListener implements TopToolBar.OnToolBarClickListener {
    private final PhotoBrowseActivity activity;
    private TopToolBarLeftListener(PhotoBrowseActivity activity) {
        this.activity = activity;
    }
    public static TopToolBar.OnToolBarClickListener create(PhotoBrowseActivity activity) {
        return new TopToolBarLeftListener(activity);
    }

    @Override
    public void onClick() {
        activity.onBackPressed();
    }
}
