/*
 * Lists a category's resources vertically, with a progress bar while loading and a no-data text
 * when the result is empty. Arguments set the category id, parent id and a request mode; initData
 * picks presenter calls from the mode, and the presenter fills the single MultiAdapter through
 * showResources. A tap on a resource marked as a second-level list opens ColumnMultiActivity,
 * whose own ColumnListFragment reloads with that resource as parent; other taps open
 * WrapFragmentActivity.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.column.adapter.MultiAdapter;
import com.eldero.android.product.base.column.helper.ItemEvents;
import com.eldero.android.product.base.column.mvp.ColumnContract.ColumnPresenter;
import com.eldero.android.product.base.column.mvp.ColumnContract.ColumnView;
import com.eldero.android.product.base.column.mvp.ColumnData.Resource;
import com.eldero.android.product.base.column.mvp.ColumnPresenterImpl;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 主栏目列表
 */
public class ColumnListFragment extends BaseFragment<ColumnPresenter> implements ColumnView {

    @ViewInject(R.id.column_rv)
    private RecyclerView columnRv;
    @ViewInject(R.id.column_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.column_nodata_tv)
    private TextView noDataText;
    /**
     * Created once in initView and kept; showResources only swaps its items, so the RecyclerView
     * keeps the same adapter.
     */
    private MultiAdapter adapter;

    private String cateId = "";
    private String parId = "";
    /**
     * True unless the arguments say otherwise; newInstance turns it off for child lists and
     * newInstanceRequested turns it on.
     */
    private boolean needRequest = true;

    public static ColumnListFragment newInstance(String channelId, String parId) {
        // Child mode: only the resources under this parent id are fetched, with no category
        // request.
        return newInstanceWithRequest(channelId, parId, false);
    }

    public static ColumnListFragment newInstanceRequested(String channelId) {
        // Request mode with an empty parent id; initData then uses the category id itself as the
        // parent.
        return newInstanceWithRequest(channelId, "", true);
    }

    public static ColumnListFragment newInstanceWithRequest(String channelId, String parId, boolean needRequest) {
        Bundle args = new Bundle();
        args.putString("CATE_ID", channelId);
        args.putString("PARID", parId);
        args.putBoolean("NEED_REQUEST", needRequest);
        ColumnListFragment fragment = new ColumnListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.column_fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Defaults apply when a key is absent, so a bundle without these keys gives empty ids
            // and request mode on.
            cateId = bundle.getString("CATE_ID", "");
            parId = bundle.getString("PARID", "");
            needRequest = bundle.getBoolean("NEED_REQUEST", true);
        }
        columnRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        columnRv.setItemAnimator(new DefaultItemAnimator());
        adapter = new MultiAdapter();
        columnRv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        // Example: newInstanceRequested("5") calls loadCategoryResources("5", "5") and
        // loadCategories("5"); newInstance("5", "12") calls only loadCategoryResources("5", "12").
        if (needRequest) {
            presenter.loadCategoryResources(cateId, cateId);
            presenter.loadCategories(cateId);
        } else {
            presenter.loadCategoryResources(cateId, parId);
        }
    }

    @Override
    public void showResources(final List<Resource> list) {
        adapter.setItems(list);
        // The progress bar is hidden on every answer; the no-data text shows only when the adapter
        // holds zero items.
        if (adapter.getSize() > 0){
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each answer so clicks index into the most recent list.
        adapter.setClickListener(new ItemEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ColumnListFragment.this.onItemClick(list, view, position);

            }
        });
    }

    private void onItemClick(List<Resource> list, View view, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return; // 列表正在刷新，这一行还没有位置
        }
        //跳转

        if("1".equals(list.get(position).getResourceType())&&"1".equals(list.get(position).getInventtype())){//列表是否是二级列表


            // Both the resource type and the invent type must equal "1" for a second-level list;
            // the current cateId is kept and the tapped resource id becomes the parent id of the
            // new page.
            ColumnMultiActivity.start(getActivity(),cateId,list.get(position).getResourceId(),list.get(position).getResourceName());

        }else {
            // Any other combination, including a null type, hands the whole Resource to
            // WrapFragmentActivity.
            WrapFragmentActivity.start(getActivity(), list.get(position));
        }


    }

    @Override
    public void showSubResources(List<Resource> list) {

    }

    @Override
    public void initPresenter() {
        presenter = new ColumnPresenterImpl();
    }
}
