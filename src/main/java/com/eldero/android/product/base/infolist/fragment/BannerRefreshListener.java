/*
 * Turns a pull-to-refresh gesture on the list into BannerInfoListFragment.requestData, which
 * reloads sub-column data.
 */
package com.eldero.android.product.base.infolist.fragment;

import com.eldero.android.platform.widget.SingleLayoutListView;

final class BannerRefreshListener implements SingleLayoutListView.OnRefreshListener {
    private final BannerInfoListFragment fragment;

    private BannerRefreshListener(BannerInfoListFragment fragment) {
        this.fragment = fragment;
    }

    public static SingleLayoutListView.OnRefreshListener create(BannerInfoListFragment fragment) {
        return new BannerRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.requestData();
    }
}
