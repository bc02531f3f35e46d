/*
 * Turns a pull-to-refresh gesture on the list into InfoListFragment.requestData, which reloads
 * sub-column data.
 */
package com.eldero.android.product.base.infolist.fragment;

import com.eldero.android.platform.widget.SingleLayoutListView;

final class InfoListRefreshListener implements SingleLayoutListView.OnRefreshListener {
    private final InfoListFragment fragment;

    private InfoListRefreshListener(InfoListFragment fragment) {
        this.fragment = fragment;
    }

    public static SingleLayoutListView.OnRefreshListener create(InfoListFragment fragment) {
        return new InfoListRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.requestData();
    }
}
