/*
 * Click listener for the reload text that forwards each click, with its view, to
 * HomeFragment.onReloadClick; it is built only through create, because the constructor is private.
 */
package com.eldero.android.product.application.mine;

import android.view.View;

final class HomeReloadListener implements View.OnClickListener {
    private final HomeFragment homeFragment;

    private HomeReloadListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    public static View.OnClickListener create(HomeFragment fragment) {
        return new HomeReloadListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.homeFragment.onReloadClick(view);
    }
}
