/*
 * Shows a pull-to-refresh list of InfoItem entries for one resource id; newInstance stores the
 * arguments and initViews reads them back. When commonType is "5" the list uses a TwoPicAdapter,
 * otherwise an InfoListAdapter, and only that one adapter field is ever assigned, so every later
 * step tests commonType the same way before touching an adapter. onLoadData and the list's refresh
 * and load-more listeners call the presenter, which answers through the InfoView callbacks. Those
 * callbacks replace or append adapter data and switch between the progress bar, the list and the
 * no-data text.
 */
package com.eldero.android.product.base.infolist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.adapter.TwoPicAdapter;
import com.eldero.android.product.base.infolist.model.ResourceListPresenterImpl;
import com.eldero.android.product.base.infolist.model.InfoContract.InfoPresenter;
import com.eldero.android.product.base.infolist.model.InfoContract.InfoView;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.config.AppConfig;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 公用的信息列表
 */
public class CommonInfoListFragment extends BaseFragment<InfoPresenter> implements InfoView {

    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchLayout;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage topMessage;
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;
    private InfoListAdapter infoAdapter;
    private TwoPicAdapter typeListAdapter;

    private String resourceId;
    private String commonType;
    private int isSearch;


    /**
     * Stores the values under RESOURCE_ID, COMMON_TYPE and IS_SEARCH; initViews reads the same
     * keys, so renaming a key on one side only leaves that field at its default.
     */
    public static CommonInfoListFragment newInstance(String resourceid, String commontype, int issearch) {
        Bundle bundle = new Bundle();
        bundle.putString("RESOURCE_ID", resourceid);
        bundle.putString("COMMON_TYPE", commontype);
        bundle.putInt("IS_SEARCH", issearch);
        CommonInfoListFragment fragment = new CommonInfoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 加载查看更多的数据
     */
    final void loadMoreData() {
        // The last row shown becomes the paging cursor: its order id, top id and time are sent
        // with direction 2 and the page size. For example, with 20 rows the cursor comes from
        // index 19. If the adapter holds no rows, item stays a newly constructed InfoItem, and the
        // request still goes out with whatever that object's getters return.
        int direction = 2;
        InfoItem item = new InfoItem();
        if ("5".equals(commonType)) {
            if (typeListAdapter.getArticles().size() > 0) {
                int pos = typeListAdapter.getArticles().size() - 1;
                item = typeListAdapter.getArticles().get(pos);
            }
        } else {
            if (infoAdapter.getItems().size() > 0) {
                // The index comes from getCount() while the guard checks getItems().size(), so
                // both must describe the same list for get(pos) to stay in range.
                int pos = infoAdapter.getCount() - 1;
                item = infoAdapter.getItems().get(pos);
            }
        }
        String id = String.valueOf(item.getOrderId());
        String topId = String.valueOf(item.getTopId());
        String indextime = item.getTime();
        presenter.loadMoreInfos(resourceId, topId, id, indextime, direction, AppConfig.listPageSize);
    }

    /**
     * The pull-to-refresh path calls only loadInfos; unlike onLoadData, it does not call
     * refreshInfos first.
     */
    final void refreshCache() {
        presenter.loadInfos(resourceId, AppConfig.listPageSize, false);
    }

    /**
     * Opens SearchInfoActivity for this list by passing resourceId as the "resourceid" extra; the
     * clicked view is not used.
     */
    private void openSearch(View v) {
        Intent it = new Intent();
        it.setClass(getActivity(), SearchInfoActivity.class);
        it.putExtra("resourceid", resourceId);
        startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initViews() {
        // A missing key falls back to an empty string, or to 0 for isSearch, which hides the
        // search bar; with no bundle at all, the fields keep null and 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            resourceId = bundle.getString("RESOURCE_ID", "");
            commonType = bundle.getString("COMMON_TYPE", "");
            isSearch = bundle.getInt("IS_SEARCH", 0);
        }
        searchLayout.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        // Only one of the two adapters is created here, and the other field stays null for the
        // fragment's life.
        if ("5".equals(commonType)) {
            typeListAdapter = new TwoPicAdapter(getActivity());
            listView.setAdapter(typeListAdapter);
        } else {
            infoAdapter = new InfoListAdapter(getActivity());
            listView.setAdapter(infoAdapter);
        }
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(v);
            }
        });
        //设置刷新数据的监听
        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCache();
            }
        });
        //加载跟多的监听
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreData();
            }
        });
        //每项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                CommonInfoListFragment.this.onItemClick(adapterView, view, pos, id);
            }
        });
    }

    @Override
    protected void onLoadData() {
        // The spinner stays visible and the empty text hidden until a callback reaches showContent
        // or showEmptyState. For the same resource id and page size, refreshInfos is called before
        // loadInfos.
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        presenter.refreshInfos(resourceId, AppConfig.listPageSize, false);
        presenter.loadInfos(resourceId, AppConfig.listPageSize, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // infoAdapter exists only when commonType is not "5", so the video release and playback
        // pause sit behind the same test to avoid calling a null adapter.
        if (!"5".equals(commonType)) {
            JZVideoPlayer.releaseAllVideos();
            infoAdapter.pausePlayback();
        }
    }

    //每个item的点击事件
    private void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // A tap that ClickUtils reports as a fast repeat is dropped, so a quick double tap cannot
        // open the article twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Rows of the two-picture list are not opened here; infoAdapter is null for this type
        // anyway.
        if ("5".equals(commonType)) {
            return;
        }
        // 第一项为列表头部
        if (pos < 1) {
            return;
        }
        // The position counts the header row, so it is shifted by one: tapping position 3 opens
        // item index 2.
        InfoItem item = infoAdapter.getItems().get(pos - 1);
        ArticleOpener.open(getActivity(), item, "");
    }

    //显示内容的时候
    private final void showContent() {

        // When offline, a network-error toast is shown, but the spinner is still hidden and the
        // current adapter data stays on screen.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    //填充数据为空的时候
    private final void showEmptyState() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示信息
     */
    final void hideTopMessage() {
        topMessage.setVisibility(View.GONE);
    }

    @Override
    public void createPresenter() {
        presenter = new ResourceListPresenterImpl();
    }

    @Override
    public void onExtraData(List<InfoItem> data) {

    }

    @Override
    public void showInfos(List<InfoItem> infos) {
        showContent();
        if ("5".equals(commonType)) {
            typeListAdapter.setArticles(infos);
        } else {
            infoAdapter.setItems(infos);
        }

    }

    @Override
    public void showTopMessage(String message) {
        topMessage.setVisibility(View.VISIBLE);
        topMessage.showPrompt(R.color.prompt_text_color1, 0, message, R.color.prompt_text_color2, 0);
        // The prompt is hidden 2000 ms later through a Runnable posted on the prompt view itself.
        topMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTopMessage();
            }
        }, 2000);

    }

    @Override
    public void onRefreshFinished() {
        // The choice rests on what the adapter already holds, not on a new result; a null or
        // zero-size list counts as empty.
        if ("5".equals(commonType)) {
            if (typeListAdapter.getArticles() != null && typeListAdapter.getArticles().size() > 0) {
                showContent();
            } else {
                showEmptyState();
            }
        } else {
            if (infoAdapter.getItems() != null && infoAdapter.getItems().size() > 0) {
                showContent();
            } else {
                showEmptyState();
            }
        }
        // Clears the load-failed flag that an empty load-more page sets, so load-more works again
        // after a refresh.
        listView.setLoadFailed(false);
        listView.onRefreshComplete();
    }

    @Override
    public void onRefreshData(List<InfoItem> data) {
        // A refresh result ends both the refresh indicator and any pending load-more indicator
        // before the new list replaces the old one.
        listView.setLoadFailed(false);
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if ("5".equals(commonType)) {
            typeListAdapter.setArticles(data);
            if (typeListAdapter.getArticles() != null && typeListAdapter.getArticles().size() > 0) {
                showContent();
            } else {
                showEmptyState();
            }
        } else {
            infoAdapter.setItems(data);
            if (infoAdapter.getItems() != null && infoAdapter.getItems().size() > 0) {
                showContent();
            } else {
                showEmptyState();
            }
        }
    }


    @Override
    public void onLoadMoreData(List<InfoItem> data) {
        // A null or empty page sets the load-failed flag and shows a toast; a later refresh clears
        // the flag. The page is still passed to addArticles or addItems, even when it is null.
        if (data != null && data.size() > 0) {
            listView.setLoadFailed(false);
        } else {
            ToastUtils.show("没有更多内容");
            listView.setLoadFailed(true);
        }
        listView.onLoadMoreComplete();
        if ("5".equals(commonType)) {
            typeListAdapter.addArticles(data);
        } else {
            infoAdapter.addItems(data);
        }

    }

    @Override
    public void onLoadMoreFailed() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        // A failed request leaves the load-failed flag cleared, unlike an empty page, and shows a
        // toast only when the device is offline.
        listView.setLoadFailed(false);
        listView.onLoadMoreComplete();
    }
}
