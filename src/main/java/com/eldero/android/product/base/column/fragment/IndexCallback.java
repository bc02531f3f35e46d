/*
 * Forwards a channel chosen in a ColumnManageFragment to the owning ColumnTabFragment, which
 * selects the tab at that position; instances come only from create.
 */
package com.eldero.android.product.base.column.fragment;

final class IndexCallback implements ColumnManageFragment.ItemSelectCallback {

    private final ColumnTabFragment owner;

    private IndexCallback(ColumnTabFragment owner) {
        this.owner = owner;
    }

    public static ColumnManageFragment.ItemSelectCallback create(ColumnTabFragment owner) {
        return new IndexCallback(owner);
    }


    @Override
    public void onChannelSelected(int channelPos) {
        owner.selectTab(channelPos);
    }
}
