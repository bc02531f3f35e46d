/*
 * ListView with a text header for pull-to-refresh and a text footer for load-more.
 * dispatchTouchEvent watches a downward drag that starts at the top of the list, and past a
 * distance threshold on release it calls startRefresh; onRefreshComplete hides the header again. A
 * load starts from a footer click or, with autoLoadMore, from scrolling to the end, and it records
 * the item count. onLoadMoreComplete later compares against that count to decide whether more data
 * exists. A pending load blocks a pull, and a refresh blocks a load. An adapter observer keeps the
 * footer current.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（滚到底部）加载更多的 ListView
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * In dp, converted with the display density at each use, so it is 180 px at density 3.
     */
    private static final int PULL_DISTANCE = 60;
    private TextView headerView;
    private TextView footerView;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean canRefresh;
    private boolean canLoadMore;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loading;
    /**
     * Set by the caller; it stops auto-loading and turns the footer text into a retry prompt.
     */
    private boolean loadFailed;
    /**
     * Set when a load brought no new rows; it stops auto-loading until onRefreshComplete clears
     * it.
     */
    private boolean noMore;
    /**
     * Real item count, without header and footer, when the current load began.
     */
    private int countAtLoad;
    /**
     * Y of the ACTION_DOWN that may start a pull, or -1 when the current gesture cannot pull.
     */
    private float downY = -1;
    private boolean moveToFirstItemAfterRefresh;

    public SingleLayoutListView(Context context) {
        this(context, null);
    }

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of padding, in pixels.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(pad, pad, pad, pad);
        headerView.setVisibility(View.GONE);
        // Header and footer are added as not selectable, with no data object.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setVisibility(View.GONE);
        // A footer click runs the same guards as auto-loading but ignores loadFailed, which is how
        // a failed load is retried.
        footerView.setOnClickListener(v -> startLoad());
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    /** 上次加载更多是否失败：失败后不再自动加载，点击底部重试 */
    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void setMoveToFirstItemAfterRefresh(boolean move) {
        this.moveToFirstItemAfterRefresh = move;
    }

    public void setDoRefreshOnUIChanged(boolean doRefresh) {
    }

    /** Shows the refreshing header, as if the user had pulled (the caller loads the data). */
    public void refreshManually() {
        // Only marks the refresh and shows the header; unlike a pull, it does not call the refresh
        // listener.
        if (canRefresh) {
            refreshing = true;
            headerView.setText("正在刷新...");
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Clearing noMore lets auto-loading run again on the refreshed list.
        noMore = false;
        headerView.setVisibility(View.GONE);
        if (moveToFirstItemAfterRefresh) {
            setSelection(0);
        }
    }

    public void onLoadMoreComplete() {
        // Only a load started through startLoad waits to compare counts.
        if (loading) {
            // 列表在本次回调之后才追加数据：稍后再看是否有新条目
            post(() -> {
                // No new rows since the load began means the end of the data, unless the load
                // failed; 20 rows before and still 20 after sets noMore, while 40 after does not.
                noMore = !loadFailed && itemCount() <= countAtLoad;
                loading = false;
                updateFooter();
            });
        } else {
            updateFooter();
        }
    }

    private final DataSetObserver footerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }
    };

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer off the old adapter, so its changes stop touching this footer.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(footerObserver);
        }
        super.setAdapter(adapter);
        adapter.registerDataSetObserver(footerObserver);
    }

    private int itemCount() {
        // With a header or footer, ListView returns a wrapping adapter whose count includes them,
        // so they are subtracted; 22 minus one header and one footer gives 20.
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private void updateFooter() {
        // The footer shows only when loading more is enabled and the list has real rows.
        footerView.setVisibility(canLoadMore && itemCount() > 0 ? View.VISIBLE : View.GONE);
        // Text priority is loading first, then failure, then end of data, then idle.
        footerView.setText(loading ? "正在加载..." : loadFailed ? "加载失败，点击重试" : noMore ? "没有更多了" : "加载更多");
    }

    private void startLoad() {
        // Rejects a second concurrent load, a load during a refresh, a missing listener and an
        // empty list.
        if (!canLoadMore || loading || refreshing || loadListener == null || itemCount() == 0) {
            return;
        }
        loading = true;
        // Snapshot taken before the listener runs, so onLoadMoreComplete can tell whether rows
        // were added.
        countAtLoad = itemCount();
        updateFooter();
        loadListener.onLoad();
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setText("正在刷新...");
        headerView.setVisibility(View.VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pull tracking runs only when refreshing is allowed and nothing is in progress; the event
        // reaches super either way.
        if (canRefresh && !refreshing && !loading) {
            // With downY at -1 this value means nothing, so every branch below checks downY first.
            float distance = ev.getY() - downY;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can begin only when the header or the first item is the first visible
                    // row.
                    downY = getFirstVisiblePosition() <= getHeaderViewsCount() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && distance > 0) {
                        headerView.setVisibility(View.VISIBLE);
                        // The hint switches once the drag passes the threshold converted to
                        // pixels.
                        headerView.setText(distance > PULL_DISTANCE * getResources().getDisplayMetrics().density ? "松开刷新" : "下拉刷新");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing past the threshold refreshes; releasing short of it hides the
                    // header again.
                    if (downY >= 0 && distance > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
                        downY = -1;
                        startRefresh();
                    } else if (downY >= 0) {
                        headerView.setVisibility(View.GONE);
                    }
                    // Reset so each new gesture has to start its own pull.
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer; with first 15 and 7 visible, the end of a
        // 22-row total is reached and a load starts.
        if (autoLoadMore && !loadFailed && !noMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoad();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
