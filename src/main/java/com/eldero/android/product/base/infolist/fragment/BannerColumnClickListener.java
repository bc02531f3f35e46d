package com.eldero.android.product.base.infolist.fragment;

import com.eldero.android.product.base.info.adapter.InfoAdapter;

final class BannerColumnClickListener implements InfoAdapter.OnColumnClickListener {
    private final BannerInfoListFragment fragment;

    private BannerColumnClickListener(BannerInfoListFragment fragment) {
        this.fragment = fragment;
    }

    public static InfoAdapter.OnColumnClickListener create(BannerInfoListFragment fragment) {
        return new BannerColumnClickListener(fragment);
    }

    @Override
    public void onColumnClick(String columnId) {
        fragment.openColumn(columnId);
    }
}
