/*
 * Shows an information list with a swipeable banner header, built from two ids: bannerId supplies
 * the banner and resourceId the list. newInstance stores both, and initViews reads them back.
 * initBannerHeader inflates the banner and adds it as a list header before the adapters are
 * attached. Presenter calls for bannerId pass pageCountLimit and true, and calls for resourceId
 * pass listPageSize and false. onExtraData stores the banner list in bannerItems and builds the
 * indicator dots, while list pages arrive through showInfos, onRefreshData and onLoadMoreData. The
 * page listener and buildBannerDots share bannerItems, dotViews and currentBannerIndex, and both
 * take the index modulo the banner count before using it.
 */
package com.eldero.android.product.base.infolist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.adapter.BannerPagerAdapter;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.model.ResourceListPresenterImpl;
import com.eldero.android.product.base.infolist.model.InfoContract.InfoPresenter;
import com.eldero.android.product.base.infolist.model.InfoContract.InfoView;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.config.AppConfig;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 信息列表界面，包含banner和数据列表
 */
public class InfoListFragment extends BaseFragment<InfoPresenter> implements InfoView {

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
    /**
     * Created in initBannerHeader rather than by view injection, so it is null until initViews has
     * run.
     */
    private AutoScrollViewPager bannerPager;
    private TextView bannerText;
    private LinearLayout dotLayout;
    private LinearLayout bannerTitleLayout;
    /**
     * Holds one indicator per banner, indexed like bannerItems. It stays null until a banner list
     * with more than one item arrives, and it is not cleared when a shorter list follows.
     */
    private TextView[] dotViews;
    private InfoListAdapter listAdapter;
    private BannerPagerAdapter bannerAdapter;

    private List<InfoItem> bannerItems;
    private String bannerId;
    private String resourceId;
    private int isSearch;
    /**
     * The raw page position from the pager; both readers reduce it modulo bannerItems.size()
     * before using it as an index.
     */
    private int currentBannerIndex = 0;

    /**
     * The keys RESOURCE_ID, BANNER_ID and IS_SEARCH must match the ones initViews reads.
     */
    public static InfoListFragment newInstance(String resourceid, String bannerid, int issearch) {
        Bundle bundle = new Bundle();
        bundle.putString("RESOURCE_ID", resourceid);
        bundle.putString("BANNER_ID", bannerid);
        bundle.putInt("IS_SEARCH", issearch);
        InfoListFragment fragment = new InfoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 加载查看更多的数据
     */
    final void loadMoreData() {
        // The last list row becomes the cursor for the next page. For example, with 15 rows, index
        // 14 supplies the order id, top id and time, sent as strings. With an empty list nothing
        // is requested, and the load-more footer is closed at once so it does not stay spinning.
        int direction = 2;
        if (listAdapter.getItems().size() > 0) {
            int pos = listAdapter.getCount() - 1;
            InfoItem item = listAdapter.getItems().get(pos);
            String id = String.valueOf(item.getOrderId());
            String topId = String.valueOf(item.getTopId());
            String indextime = item.getTime();
            presenter.loadMoreInfos(resourceId, topId, id, indextime, direction, AppConfig.listPageSize);
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Pull-to-refresh reloads the banner first, with pageCountLimit and true, then the list with
     * listPageSize and false.
     */
    final void refresh() {
        presenter.loadInfos(bannerId, AppConfig.pageCountLimit, true);
        presenter.loadInfos(resourceId, AppConfig.listPageSize, false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // No defaults are given here, so a missing id leaves the field null, and the presenter
            // receives that null as is.
            resourceId = bundle.getString("RESOURCE_ID");
            bannerId = bundle.getString("BANNER_ID");
            isSearch = bundle.getInt("IS_SEARCH", 0);
        }
        searchLayout.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);
        // Must run before the lines below: it creates bannerPager, which bannerPager.setAdapter
        // needs, and adds the banner as a list header.
        initBannerHeader();
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);
        listAdapter = new InfoListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        //设置刷新数据的监听
        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //加载跟多数据的监听
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreData();
            }
        });
        //设置每个item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                InfoListFragment.this.onItemClick(adapterView, view, position, id);
            }
        });
    }

    @Override
    protected void onLoadData() {
        // When AppConfig enables it, the banner starts scrolling. Then refreshInfos is called for
        // both ids before loadInfos is called for both, banner first each time.
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        if (AppConfig.bannerAutoScroll) {
            bannerPager.startAutoScroll();
        }
        presenter.refreshInfos(bannerId, AppConfig.pageCountLimit, true);
        presenter.refreshInfos(resourceId, AppConfig.listPageSize, false);
        presenter.loadInfos(bannerId, AppConfig.pageCountLimit, true);
        presenter.loadInfos(resourceId, AppConfig.listPageSize, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scroll starts here and stops in onStop only when AppConfig.bannerAutoScroll is set,
        // so both checks must read the same flag.
        if (AppConfig.bannerAutoScroll) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (AppConfig.bannerAutoScroll) {
            bannerPager.stopAutoScroll();
        }
        // The banner adapter is paused on every stop, whatever the auto-scroll setting.
        bannerAdapter.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (AppConfig.bannerAutoScroll) {
            bannerPager.stopAutoScroll();
        }
        //清空视频播放器
        JZVideoPlayer.releaseAllVideos();
        // Called after JZVideoPlayer.releaseAllVideos, so the list adapter's own playback is
        // paused once the view is gone.
        listAdapter.pausePlayback();
    }


    //列表的每一项点击事件
    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (ClickUtils.isFastClick()) {
            return;
        }
        // 前两项为列表头部
        if (position < 2) {
            return;
        }
        // Two header rows are subtracted: tapping position 5 opens list item 3.
        InfoItem item = listAdapter.getItems().get(position - 2);
        ArticleOpener.open(getActivity(), item, "");
    }


    private final void initBannerHeader() {
        View bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager,
                listView, false);
        bannerPager = (AutoScrollViewPager) bannerView.findViewById(R.id.infolist_banner_viewpager);
        bannerText = (TextView) bannerView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerRL = (RelativeLayout) bannerView.findViewById(R.id.infolist_banner_rl);
        bannerTitleLayout = (LinearLayout) bannerView.findViewById(R.id.item_title_linear);
        bannerTitleLayout.setVisibility(View.GONE);
        dotLayout = (LinearLayout) bannerView.findViewById(R.id.dian);
        int width = ScreenUtils.getScreenWidth();
        // The banner height is half the screen width; for example, 1080 px wide gives 540 px tall.
        // AbsListView params are used because the view becomes a list header.
        int height = width / 2;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                height);
        bannerRL.setLayoutParams(params);

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position is stored raw and reduced when used: with 3 banners, position 4
                // selects title and dot 1.
                currentBannerIndex = position;
                // Without banners there is nothing to label, and returning here also avoids a
                // modulo by zero.
                if (bannerItems == null || bannerItems.size() == 0) {
                    return;
                }
                String title = bannerItems.get(currentBannerIndex % bannerItems.size()).getInfotitle();
                bannerText.setText(title);
                // 只有一条banner时没有指示点
                if (dotViews == null) {
                    return;
                }
                for (int i = 0; i < dotViews.length; i++) {
                    // A null entry means buildBannerDots stopped early because the fragment had no
                    // activity, so the loop stops there.
                    if (dotViews[i] == null) {
                        return;
                    }
                    if (i == currentBannerIndex % bannerItems.size()) {
                        dotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);
                    } else {
                        dotViews[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                    }
                }
            }

            @Override
            public void onPageSelected(int index) {
            }
        });

        // The rotation interval reuses AppConfig.splashDelayMillis.
        bannerPager.setInterval(AppConfig.splashDelayMillis);
        bannerPager.setSlideBorderMode(1);

        listView.addHeaderView(bannerView);
    }

    //加载成功之后，显示列表
    private final void showContent() {

        // When offline, a network-error toast is shown, but the spinner is still hidden and
        // whatever is loaded stays visible.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    //加载为空之后，显示没有数据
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


    /**
     * Rebuilds the dot row from scratch and expects bannerItems to be non-null. Each dot is
     * 4×margin wide and margin tall, with a 2×margin gap after every dot but the last. For
     * example, if 2 dp maps to 4 px, the dots are 16×4 px with 8 px gaps.
     */
    public void buildBannerDots() {
        dotLayout.removeAllViews();
        // initBannerHeader hides the title bar, and only this method shows it again, so with a
        // single banner the bar stays hidden.
        bannerTitleLayout.setVisibility(View.VISIBLE);
        dotViews = new TextView[bannerItems.size()];
        for (int i = 0; i < bannerItems.size(); i++) {
            // If the fragment is detached midway, the loop stops and the remaining dotViews
            // entries stay null; onPageScrolled checks for those null entries.
            if (getActivity() == null) {
                break;
            }
            int margin = DensityUtils.dp2px(2.0F);
            TextView view = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin * 4,
                    margin);
            if (i < bannerItems.size() - 1) {
                params.setMargins(0, 0, margin * 2, 0);
            }
            view.setLayoutParams(params);
            dotViews[i] = view;
            // The highlighted dot follows the stored pager position, so a rebuild after new data
            // keeps the selection where the pager is.
            if (i == currentBannerIndex % bannerItems.size()) {
                dotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.infolist_banner_normal);
            }
            dotLayout.addView(dotViews[i]);
        }
    }

    @Override
    public void createPresenter() {
        presenter = new ResourceListPresenterImpl();
    }

    @Override
    public void showInfos(List<InfoItem> items) {
        showContent();
        // Replaces only the list data; the banner is left as it is.
        listAdapter.setItems(items);
    }

    @Override
    public void showTopMessage(String message) {
        topMessage.setVisibility(View.VISIBLE);
        topMessage.showPrompt(R.color.prompt_text_color1, 0, message, R.color.prompt_text_color2, 0);
        // The prompt is hidden 2000 ms later through a Runnable posted on the prompt view.
        topMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTopMessage();
            }
        }, 2000);
    }

    /**
     * 下拉刷新结束
     */
    @Override
    public void onRefreshFinished() {
        listView.setLoadFailed(false);
        listView.onRefreshComplete();

        // Unlike onRefreshData, content counts as present if either the list or the banner has
        // items.
        if ((listAdapter.getItems() != null && listAdapter.getItems().size() > 0) || (bannerItems != null && bannerItems.size() > 0)) {
            showContent();
        } else {
            showEmptyState();
        }
    }

    /**
     * 下拉刷新得到数据
     */
    @Override
    public void onRefreshData(List<InfoItem> data) {
        // A refresh result ends both the refresh indicator and any load-more indicator before the
        // list is replaced.
        listView.setLoadFailed(false);
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        listAdapter.setItems(data);
        if ((listAdapter.getItems() != null && listAdapter.getItems().size() > 0)) {
            showContent();
        } else {
            showEmptyState();
        }
    }

    /**
     * 加载更多成功
     */
    @Override
    public void onLoadMoreData(List<InfoItem> data) {
        // A null or empty page sets the load-failed flag and shows the no-more-info toast; refresh
        // callbacks clear the flag again. The page is still passed to addItems, even when it is
        // null.
        if (data != null && data.size() > 0) {
            listView.setLoadFailed(false);
        } else {
            ToastUtils.show(R.string.infolist_withbanner_nomoreinfo);
            listView.setLoadFailed(true);
        }
        listView.onLoadMoreComplete();
        listAdapter.addItems(data);
    }

    /**
     * 加载更多失败
     */
    @Override
    public void onLoadMoreFailed() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        // A failed request leaves the flag cleared, unlike an empty page, and shows a toast only
        // when the device is offline.
        listView.setLoadFailed(false);
        listView.onLoadMoreComplete();
    }

    @Override
    public void onExtraData(List<InfoItem> data) {
        bannerItems = data;
        // Dots are built only for two or more banners. With one banner, dotViews and the title
        // bar's visibility keep whatever values they had before.
        if (bannerItems != null && bannerItems.size() > 1) {
            buildBannerDots();
        }
        // The adapter receives the list even when it is null or empty.
        bannerAdapter.setArticles(bannerItems);

        // The spinner and empty-text state are decided from the banner items alone; the list
        // adapter is not checked here.
        if (bannerItems != null && bannerItems.size() > 0) {
            showContent();
        } else {
            showEmptyState();
        }
    }
}
