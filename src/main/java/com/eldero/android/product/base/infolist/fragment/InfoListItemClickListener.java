/*
 * Forwards list item taps unchanged to InfoListFragment.openItem; instances come from create,
 * since the constructor is private.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.view.View;
import android.widget.AdapterView;

final class InfoListItemClickListener implements AdapterView.OnItemClickListener {
    private final InfoListFragment fragment;

    private InfoListItemClickListener(InfoListFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(InfoListFragment fragment) {
        return new InfoListItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        fragment.openItem(adapterView, view, position, id);
    }
}
