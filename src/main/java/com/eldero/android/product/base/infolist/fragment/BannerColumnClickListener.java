/*
 * Passes column clicks from the list adapter on to BannerInfoListFragment.openColumn; instances
 * come only from create, since the constructor is private.
 */
package com.eldero.android.product.base.infolist.fragment;

import com.eldero.android.product.base.adapter.InfoListAdapter;

final class BannerColumnClickListener implements InfoListAdapter.OnColumnClickListener {
    private final BannerInfoListFragment fragment;

    private BannerColumnClickListener(BannerInfoListFragment fragment) {
        this.fragment = fragment;
    }

    public static InfoListAdapter.OnColumnClickListener create(BannerInfoListFragment fragment) {
        return new BannerColumnClickListener(fragment);
    }

    @Override
    public void onColumnClick(String columnId) {
        fragment.openColumn(columnId);
    }
}
