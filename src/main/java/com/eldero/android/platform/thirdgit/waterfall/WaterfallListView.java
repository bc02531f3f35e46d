/*
 * Gives SingleLayoutListView's completion calls refresh and load-more names. stopRefresh and
 * stopLoadMore only forward to onRefreshComplete and onLoadMoreComplete.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.util.AttributeSet;

import com.eldero.android.platform.widget.SingleLayoutListView;

/**
 * 瀑布流列表：下拉刷新、滚到底部加载更多（条目高度由各自图片比例决定）
 */
public class WaterfallListView extends SingleLayoutListView {

    public WaterfallListView(Context context) {
        super(context);
    }

    public WaterfallListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoadMore() {
        onLoadMoreComplete();
    }
}
