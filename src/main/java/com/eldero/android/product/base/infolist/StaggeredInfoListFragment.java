/*
 * Shows one resource's info items in a staggered waterfall list and serves as the view side of the
 * InfoContract presenter pair. The resource id and search flag travel through the fragment
 * arguments set by newInstance. initViews reads them back and must run before loadData, so the
 * adapter and ids already exist when the first requests go out. Pull-to-refresh reloads through
 * the presenter, and reaching the end asks for the next page, using the last shown item as a
 * cursor. Presenter callbacks then replace or append adapter data and switch between the progress
 * bar, the no-data text and the list.
 */
package com.eldero.android.product.base.infolist;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.thirdgit.waterfall.WaterfallListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.adapter.StaggeredAdapter;
import com.eldero.android.product.base.infolist.model.InfoContract;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.base.infolist.model.ResourceListPresenterImpl;
import com.eldero.android.product.config.AppConfig;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class StaggeredInfoListFragment extends BaseFragment<InfoContract.InfoPresenter> implements InfoContract.InfoView {

    @ViewInject(R.id.waterfall_list)
    private WaterfallListView waterfallList;

    @ViewInject(R.id.search_rl)
    private RelativeLayout searchLayout;

    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage topMessage;

    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;

    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataView;

    private StaggeredAdapter adapter;

    private String resourceId;

    private int searchFlag;

    /**
     * The keys written here must match the ones read in initViews. A searchFlag of 0 hides the
     * search bar; any other value shows it.
     */
    public static StaggeredInfoListFragment newInstance(String resourceId, int searchFlag) {
        Bundle args = new Bundle();
        args.putString("RESOURCE_ID", resourceId);
        args.putInt("IS_SEARCH", searchFlag);
        StaggeredInfoListFragment fragment = new StaggeredInfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void hideStatusViews() {
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Runs when a refresh leaves the adapter empty. The toast appears only while offline, so an
     * empty result on a working network just shows the no-data text.
     */
    private void showNoData() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void initExtra() {

    }

    @Override
    public void showInfos(List<InfoPage.InfoItem> infos) {
        hideStatusViews();
        adapter.setArticles(infos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_staggered_fragment;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            // Defaults apply when a key is absent. If there are no arguments at all, resourceId
            // stays null and searchFlag stays 0.
            resourceId = args.getString("RESOURCE_ID", "");
            searchFlag = args.getInt("IS_SEARCH", 0);
        }
        searchLayout.setVisibility(searchFlag == 0 ? View.GONE : View.VISIBLE);
        waterfallList.setCanRefresh(true);
        waterfallList.setCanLoadMore(true);
        // With auto load-more on, the list calls loadMore by itself when scrolled to the end.
        waterfallList.setAutoLoadMore(true);

        adapter = new StaggeredAdapter(getActivity());

        waterfallList.setAdapter(adapter);
        waterfallList.setOnRefreshListener(this::refresh);
        waterfallList.setOnLoadListener(this::loadMore);
    }

    @Override
    protected void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        // Two requests go out in a row, refreshInfos and then loadInfos, both with the AppConfig
        // page size and refresh set to false. Which view callbacks each one triggers is decided by
        // the presenter.
        presenter.refreshInfos(resourceId, AppConfig.listPageSize, false);
        presenter.loadInfos(resourceId, AppConfig.listPageSize, false);
    }

    @Override
    public void onRefreshFinished() {
        waterfallList.setLoadFailed(false);
        waterfallList.stopRefresh();
        // This callback brings no items, so the choice between the no-data text and the list rests
        // on what the adapter already holds.
        if (adapter.getArticles() == null || adapter.getArticles().size() <= 0) {
            showNoData();
        } else {
            hideStatusViews();
        }
    }

    @Override
    public void onLoadMoreFailed() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_error);
        }
        waterfallList.setLoadFailed(false);
        waterfallList.stopLoadMore();
    }

    public void onDataReady() {
        //No-op
    }

    @Override
    public void onRefreshData(List<InfoPage.InfoItem> items) {
        // Both spinners are stopped because this reply can answer either a pull-to-refresh or the
        // first load.
        waterfallList.setLoadFailed(false);
        waterfallList.stopRefresh();
        waterfallList.stopLoadMore();
        adapter.setArticles(items);
        if (adapter.getArticles() == null || adapter.getArticles().size() <= 0) {
            showNoData();
        } else {
            hideStatusViews();
        }
    }

    @Override
    public void showTopMessage(String message) {
        topMessage.setVisibility(View.VISIBLE);
        topMessage.showPrompt(R.color.prompt_text_color1, 0, message, R.color.prompt_text_color2, 0);
        // The prompt hides itself 2000 ms later through hideTopMessage.
        topMessage.postDelayed(this::hideTopMessage, 2000L);
    }

    @Override
    public void onLoadMoreData(List<InfoPage.InfoItem> items) {
        // A null or empty page sets the list's load-failed flag and shows a toast. A non-empty
        // page clears the flag.
        if (items != null && items.size() > 0) {
            waterfallList.setLoadFailed(false);
        } else {
            ToastUtils.showShort("没有更多内容");
            waterfallList.setLoadFailed(true);
        }
        waterfallList.stopLoadMore();
        adapter.addArticles(items);
    }
    
    final void hideTopMessage() {
        topMessage.setVisibility(View.GONE);
    }
    
    /**
     * Builds the paging cursor from the last item: its topId, orderId and time, sent as strings
     * with direction 2. With no items there is no cursor, so only the load-more spinner is
     * stopped.
     */
    final void loadMore() {
        if (adapter.getArticles().size() > 0) {
            InfoPage.InfoItem lastItem = adapter.getArticles().get(adapter.getCount() - 1);
            String orderId = String.valueOf(lastItem.getOrderId());
            String topId = String.valueOf(lastItem.getTopId());
            String time = lastItem.getTime();
            presenter.loadMoreInfos(resourceId, topId, orderId, time, 2, AppConfig.listPageSize);
        } else {
            waterfallList.stopLoadMore();
        }
    }
    
    /**
     * Pull-to-refresh calls only loadInfos, not the refreshInfos that loadData also calls.
     */
    final void refresh() {
        presenter.loadInfos(resourceId, AppConfig.listPageSize, false);
    }

    @Override
    public void onExtraData(List<InfoPage.InfoItem> items) {
        // No-op
    }

    @Override
    public void createPresenter() {
        presenter = new ResourceListPresenterImpl();
    }
}
