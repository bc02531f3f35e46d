/*
 * Shows a category's articles in a pull-to-refresh list, with an optional auto-scrolling banner
 * header. initView reads the category id, builds the banner header, and wires up the list adapter
 * and listeners; initData then asks the presenter for column and sub-column data. The presenter
 * answers through the ResourceView callbacks, which fill the banner pager, dots and list and
 * switch between progress, content and empty text. Banner items, columns and the current page live
 * in fields shared by the click, scroll and dot code.
 */
package com.eldero.android.product.base.infolist.fragment;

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

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.SizeUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.adapter.BannerPagerAdapter;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.resource.presenter.ResourceContract;
import com.eldero.android.product.base.resource.presenter.ResourcePresenter;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class BannerInfoListFragment extends BaseFragment<ResourceContract.Presenter> implements ResourceContract.ResourceView {

    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;

    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;

    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;

    private View headerView;

    private AutoScrollViewPager bannerPager;

    private TextView bannerTitle;

    private LinearLayout dotsContainer;
    /**
     * One dot per banner, created only when there are at least two banners; entries stay null if
     * the activity detached while updateDots ran.
     */
    private TextView[] dots;

    /**
     * Raw pager position, which can exceed the banner count, so readers reduce it modulo
     * bannerItems.size().
     */
    private int currentBanner = 0;

    private String cateId;

    private BannerPagerAdapter bannerAdapter;

    private InfoListAdapter adapter;

    private List<InfoPage.InfoItem> bannerItems;

    private List<ColumnData.Resource> columns;


    /**
     * Maps a list position to an adapter index. With banners, the banner header adds one more
     * leading row, so position p maps to item p-2; otherwise it maps to p-1. Rows whose infoId is
     * empty are column headings and open no article. E.g. with banners, a tap at position 2 opens
     * item 0.
     */
    void openItem(AdapterView<?> parent, View view, int position, long id) {
        if (bannerItems != null && bannerItems.size() > 0 && position >= 2) {
            String infoId = adapter.getItems().get(position - 2).getInfoId();
            if (infoId != null && !"".equals(infoId)) {
                ArticleOpener.open(getActivity(), adapter.getItems().get(position - 2),"");
            }
        } else if (position >= 1) {
            String infoId = adapter.getItems().get(position - 1).getInfoId();
            if (infoId != null && !"".equals(infoId)) {
                ArticleOpener.open(getActivity(), adapter.getItems().get(position - 1),"");
            }
        }
    }

    private void initBanner() {
        // Inflated against listView for its layout params but not attached; showBanners and
        // showSubBanners add it as a list header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, listView, false);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.infolist_banner_viewpager);
        bannerTitle = (TextView) headerView.findViewById(R.id.infolist_banner_text);

        RelativeLayout bannerLayout = (RelativeLayout) headerView.findViewById(R.id.infolist_banner_rl);
        LinearLayout titleLayout = (LinearLayout) headerView.findViewById(R.id.item_title_linear);
        dotsContainer = (LinearLayout) headerView.findViewById(R.id.dian);
        // Banner height is half the screen width, e.g. a 1080 px wide screen gives 540 px.
        int height = ScreenUtils.getScreenWidth() / 2; // 屏宽一半的高度
        bannerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Title and dots update while scrolling rather than on selection; e.g. position 7
                // with 3 banners shows banner 1 and selects dot 1.
                currentBanner = position;
                if (bannerItems == null || bannerItems.size() == 0) {
                    return;
                }
                bannerTitle.setText(bannerItems.get(currentBanner % bannerItems.size()).getInfotitle());
                // 只有一条banner时没有指示点
                if (dots == null) {
                    return;
                }
                for (int i = 0; i < dots.length; i++) {
                    // Stops at the first missing dot, which occurs when updateDots stopped early
                    // because the activity was gone.
                    if (dots[i] == null) {
                        break;
                    }
                    if (i == currentBanner % bannerItems.size()) {
                        dots[i].setBackgroundResource(R.drawable.infolist_banner_select);
                    } else {
                        dots[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        bannerPager.setInterval(AppConfig.splashDelayMillis); //图片滚动速度
        bannerPager.setSlideBorderMode(1);
    }

    /**
     * Hides progress and empty text; a network toast appears whenever the device is offline, even
     * while content is shown.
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
     * A refresh reloads only sub-column data; the column data loaded in initData is kept.
     */
    final void requestData() {
        presenter.loadSubColumnData(cateId);
    }

    public static BannerInfoListFragment newInstance(String cateId) {
        Bundle args = new Bundle();
        args.putString("CATE_ID", cateId);
        BannerInfoListFragment fragment = new BannerInfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks the id up in the columns stored by showColumns and opens the first match; an id with
     * no match does nothing.
     */
    void openColumn(String columnId) {
        for (ColumnData.Resource column : columns) {
            if (columnId.equals(column.getResourceId())) {
                WrapFragmentActivity.start(getActivity(), column);
                break;
            }
        }
    }

    @Override
    protected void initData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        // bannerPager exists by now because initView calls initBanner.
        if (AppConfig.bannerAutoScroll) {
            bannerPager.startAutoScroll();
        }
        // Both loads start together; the columns needed by openColumn and the list items arrive
        // through separate callbacks.
        presenter.loadColumnData(cateId);
        presenter.loadSubColumnData(cateId);
    }

    @Override
    protected void onVisible() {
        if (AppConfig.bannerAutoScroll) {
            bannerPager.startAutoScroll();
        }
        bannerAdapter.pause();
    }

    @Override
    public void onInvisible() {
        if (AppConfig.bannerAutoScroll) {
            bannerPager.stopAutoScroll();
        }
        JZVideoPlayer.releaseAllVideos();
        adapter.pausePlayback();
    }

    @Override
    public void showResources(List<InfoPage.InfoItem> resources) {
        showContent();
        adapter.setItems(resources);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            cateId = args.getString("CATE_ID");
        }
        // Must run before bannerPager.setAdapter below, because initBanner creates bannerPager.
        initBanner();
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);

        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);

        adapter = new InfoListAdapter(getActivity());
        listView.setAdapter(adapter);


        listView.setOnRefreshListener(BannerRefreshListener.create(this));
        listView.setOnItemClickListener(BannerItemClickListener.create(this));
        adapter.setClickListener(BannerColumnClickListener.create(this));

    }

    @Override
    public void showBannerEmpty() {
        // An empty list rather than null, so openItem uses the one-row offset and showLoadError
        // treats banners as absent.
        bannerItems = new ArrayList<>();
        listView.removeHeaderView(headerView);
    }

    @Override
    public void showLoadError() {
        listView.onRefreshComplete();
        // The empty text appears only when there are neither list items nor banners.
        if ((adapter.getItems() == null || adapter.getItems().size() <= 0)
                && (bannerItems == null || bannerItems.size() <= 0)) {// 无广告无数据，错误页面
            showEmpty();
        }else{
            showContent();
        }
    }

    /**
     * Rebuilds one dot per banner. Each dot is 8 dp by 2 dp, with a 4 dp gap after every dot but
     * the last, and the dot for currentBanner modulo size is selected. E.g. 3 banners at position
     * 4 give three dots with the second selected.
     */
    public void updateDots() {
        dotsContainer.removeAllViews();
        dots = new TextView[bannerItems.size()];
        for (int i = 0; i < bannerItems.size() && getActivity() != null; i++) {
            int dotHeight = SizeUtils.dp2px(2.0F);
            TextView content = new TextView(getActivity());
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(dotHeight * 4,dotHeight);
            if (i < bannerItems.size() - 1) {
                params.setMargins(0, 0, 2 * dotHeight, 0);
            }
            content.setLayoutParams(params);
            dots[i] = content;
            if (i == currentBanner % bannerItems.size()) {
                dots[i].setBackgroundResource(R.drawable.infolist_banner_select);
            } else {
                dots[i].setBackgroundResource(R.drawable.infolist_banner_normal);
            }
            dotsContainer.addView(dots[i]);
        }
    }

    @Override
    public void showLinkedResources(List<InfoPage.InfoItem> linkedResources) {
        listView.onRefreshComplete();
        adapter.setItems(linkedResources);
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {// 有数据
            showContent();
        } else {// 无数据，错误页面
            showEmpty();
        }
    }

    @Override
    public void showBanners(List<InfoPage.InfoItem> banners) {
        showContent();
        // Removing before adding keeps the header from being added twice when banners arrive again
        // on a refresh.
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);
        bannerItems = banners;
        // Dots are only rebuilt when there are two or more banners.
        if (bannerItems != null && bannerItems.size() > 1) {
            updateDots();
        }
        bannerAdapter.setArticles(bannerItems);
    }

    @Override
    public void showSubBanners(List<InfoPage.InfoItem> banners) {
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);
        bannerItems = banners;
        if (bannerItems != null && bannerItems.size() > 1) {
            updateDots();
        }
        bannerAdapter.setArticles(bannerItems);
        // Here the empty text depends on banners alone, unlike in showLoadError.
        if (bannerItems != null && bannerItems.size() > 0) {// 有广告
            showContent();
        } else {// 无广告，错误页面
            showEmpty();
        }
    }

    @Override
    public void showColumns(List<ColumnData.Resource> columns) {
        this.columns = columns;
    }

    @Override
    public void setPresenter() {
        presenter = new ResourcePresenter();
    }

}
