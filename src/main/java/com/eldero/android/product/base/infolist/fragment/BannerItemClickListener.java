/*
 * Forwards list item taps unchanged to BannerInfoListFragment.openItem; instances come from
 * create, since the constructor is private.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.view.View;
import android.widget.AdapterView;

final class BannerItemClickListener implements AdapterView.OnItemClickListener {
    private final BannerInfoListFragment fragment;

    private BannerItemClickListener(BannerInfoListFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(BannerInfoListFragment fragment) {
        return new BannerItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        fragment.openItem(adapterView, view, position, id);
    }
}
