/*
 * Adapts the list view's pull-to-refresh callback to OpinionActivity, forwarding every refresh to
 * refreshOpinions; instances come only from the static create factory, because the constructor is
 * private.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.platform.widget.SingleLayoutListView;

final class OpinionRefreshListener implements SingleLayoutListView.OnRefreshListener {
    private final OpinionActivity activity;

    private OpinionRefreshListener(OpinionActivity opinionActivity) {
        this.activity = opinionActivity;
    }

    public static SingleLayoutListView.OnRefreshListener create(OpinionActivity opinionActivity) {
        return new OpinionRefreshListener(opinionActivity);
    }

    @Override
    public void onRefresh() {
        this.activity.refreshOpinions();
    }
}
