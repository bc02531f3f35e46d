/*
 * Shows a category's articles in a pull-to-refresh list without banners. initView reads the
 * category id and wires up InfoListAdapter with refresh and click listeners. initData asks the
 * presenter for column and sub-column data, and the ResourceView callbacks fill the adapter and
 * switch between progress, content and empty text. The banner and column callbacks are accepted
 * but do nothing.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.resource.presenter.ResourceContract;
import com.eldero.android.product.base.resource.presenter.ResourcePresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListFragment extends BaseFragment<ResourceContract.Presenter> implements ResourceContract.ResourceView {

    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;

    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;

    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;

    private String cateId;

    private InfoListAdapter adapter;


    /**
     * The list places one row ahead of the adapter's items, so position p maps to item p-1.
     * Position 0 and heading rows with an empty infoId open nothing.
     */
    void openItem(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 1) {
            String infoId = adapter.getItems().get(position - 1).getInfoId();
            if (infoId != null && !"".equals(infoId)) {
                ArticleOpener.open(getActivity(), adapter.getItems().get(position - 1) ,"");
            }
        }
    }

    /**
     * Hides progress and empty text; the network toast still appears whenever the device is
     * offline.
     */
    private void showContent() {
        if(!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    private void showEmpty() {
        if(!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * A refresh reloads only sub-column data, not column data.
     */
    final void requestData() {
        presenter.loadSubColumnData(cateId);
    }

    public static InfoListFragment newInstance(String cateId) {
        Bundle args = new Bundle();
        args.putString("CATE_ID", cateId);
        InfoListFragment fragment = new InfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        presenter.loadColumnData(cateId);
        presenter.loadSubColumnData(cateId);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void showResources(List<InfoPage.InfoItem> resources) {
        showContent();
        adapter.setItems(resources);
    }

    @Override
    public void showBanners(List<InfoPage.InfoItem> banners) {

    }

    @Override
    public void showBannerEmpty() {

    }

    @Override
    public void showSubBanners(List<InfoPage.InfoItem> banners) {

    }

    @Override
    public void showColumns(List<ColumnData.Resource> columns) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initView() {
        // Arguments are set by newInstance; without them, cateId stays null.
        Bundle args = getArguments();
        if (args != null) {
            cateId = args.getString("CATE_ID");
        }
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);

        adapter = new InfoListAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(InfoListRefreshListener.create(this));
        listView.setOnItemClickListener(InfoListItemClickListener.create(this));
    }

    @Override
    public void showLoadError() {
        listView.onRefreshComplete();
        // Keeps existing items visible after a failed load; the empty text appears only when the
        // adapter holds no items.
        if (adapter.getItems() == null || adapter.getItems().size() <= 0) {// 无数据，错误页面
            showEmpty();
        }else{
            showContent();
        }
    }

    @Override
    public void showLinkedResources(List<InfoPage.InfoItem> linkedResources) {
        listView.onRefreshComplete();
        // The adapter shows this result in place of any earlier items, and an empty result brings
        // up the empty text.
        adapter.setItems(linkedResources);
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {// 有数据
            showContent();
        } else {// 无数据，错误页面
            showEmpty();
        }

    }

    @Override
    public void setPresenter() {
        presenter = new ResourcePresenter();
    }

}
