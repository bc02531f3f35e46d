/*
 * Shows a channel's resources as a two-column grid and opens a tapped one in WrapFragmentActivity.
 * The channel id travels through the fragment arguments into initView, initData asks the presenter
 * for resources, and the presenter answers through showResources, which builds a fresh
 * LevelAdapter for that list. showSubResources is empty, so only showResources changes the screen.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.adapter.LevelAdapter;
import com.eldero.android.product.base.column.helper.ItemEvents;
import com.eldero.android.product.base.column.mvp.ColumnContract.ColumnPresenter;
import com.eldero.android.product.base.column.mvp.ColumnContract.ColumnView;
import com.eldero.android.product.base.column.mvp.ColumnData.Resource;
import com.eldero.android.product.base.column.mvp.ColumnPresenterImpl;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnGridFragment extends BaseFragment<ColumnPresenter> implements ColumnView {

    /**
     * Stays null when the fragment has no arguments; it is passed to the presenter unchanged.
     */
    private String channelId;

    @ViewInject(R.id.column_rv)
    private RecyclerView columnRv;


    public static ColumnGridFragment newInstance(String channelId) {
        Bundle args = new Bundle();
        args.putString("CHANNEL_ID", channelId);
        ColumnGridFragment fragment = new ColumnGridFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initPresenter() {
        presenter = new ColumnPresenterImpl();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.column_fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            channelId = bundle.getString("CHANNEL_ID");
        }
        // Span count 2 gives two cells per row, filled row by row downward.
        columnRv.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        columnRv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        // Both requests send an empty second argument; each answer that arrives through
        // showResources replaces the adapter.
        presenter.loadResources(channelId, "");
        presenter.refreshResources(channelId, "");
    }

    @Override
    public void showResources(final List<Resource> list) {

        // Each answer replaces the grid adapter, and the click listener captures this exact list
        // so a position maps to the row being shown.
        final LevelAdapter adapter = new LevelAdapter(list);
        columnRv.setAdapter(adapter);
        adapter.setClickListener(new ItemEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ColumnGridFragment.this.onItemClick(list, view, position);
            }
        });
    }

    /**
     * The position is used directly as an index into the captured list, so it must be within that
     * list's range.
     */
    private void onItemClick(List<Resource> list, View view, int position) {
        //跳转
        WrapFragmentActivity.start(getActivity(), list.get(position));

    }

    @Override
    public void showSubResources(List<Resource> list) {

    }
}
