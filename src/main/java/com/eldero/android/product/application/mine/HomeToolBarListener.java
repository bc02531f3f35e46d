/*
 * Connects the home toolbar's right-button click to HomeFragment.openSearch, which starts
 * SearchInfoActivity; instances are made only through the static create method.
 */
package com.eldero.android.product.application.mine;

import com.eldero.android.product.view.TopToolBar;

final class HomeToolBarListener implements TopToolBar.OnToolBarClickListener {
    private final HomeFragment homeFragment;

    private HomeToolBarListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    public static TopToolBar.OnToolBarClickListener create(HomeFragment fragment) {
        return new HomeToolBarListener(fragment);
    }

    @Override
    public void onClick() {
        this.homeFragment.openSearch();
    }
}
