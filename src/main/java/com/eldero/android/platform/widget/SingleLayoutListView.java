package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header row (always row 0) and a load-more footer: the footer
 * loads the next page when tapped or, with auto load, when the list comes to rest at its end.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final TextView header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean canLoadMore;
    private boolean autoLoadMore;
    private boolean canRefresh;
    private boolean moveToFirstItemAfterRefresh;
    private boolean loading;
    private boolean refreshing;

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setVisibility(View.GONE);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setText("点击加载更多");
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        footer.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setMoveToFirstItemAfterRefresh(boolean move) {
        this.moveToFirstItemAfterRefresh = move;
    }

    public void setDoRefreshOnUIChanged(boolean doRefresh) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    /** Shows the refreshing header, as if the user had pulled (the caller loads the data). */
    public void refreshManually() {
        if (canRefresh) {
            refreshing = true;
            header.setText("正在刷新…");
            header.setVisibility(View.VISIBLE);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
        if (moveToFirstItemAfterRefresh) {
            setSelection(0);
        }
    }

    public void onLoadMoreComplete() {
        loading = false;
        footer.setText("点击加载更多");
    }

    public void setLoadFailed(boolean failed) {
        if (failed) {
            loading = false;
            footer.setText("加载失败，点击重试");
        }
    }

    private void loadMore() {
        if (canLoadMore && !loading && !refreshing && loadListener != null) {
            loading = true;
            footer.setText("正在加载…");
            loadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (autoLoadMore && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
