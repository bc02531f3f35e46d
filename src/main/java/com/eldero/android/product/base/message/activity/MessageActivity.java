/*
 * Shows a pull-to-refresh list of info items that loads more pages automatically, and the
 * presenter supplies its data. The activity asks the presenter for messages, and the presenter
 * answers through the view callbacks: showMessages replaces the list, showMoreMessages appends to
 * it, and showEmpty and showLoadError stop the list's loading indicators. Paging uses the time of
 * the last shown item as the cursor for the next request. The adapter's item list is the shared
 * state that the click, paging and empty-view logic all read.
 */
package com.eldero.android.product.base.message.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.base.message.mvp.MessageContract;
import com.eldero.android.product.base.message.mvp.MessagePresenterImpl;
import com.eldero.android.product.view.TopToolBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MessageActivity extends BaseActivity<MessageContract.MessagePresenter> implements MessageContract.MessageView {

    @ViewInject(R.id.infolist)
    SingleLayoutListView infoList;
    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;

    private InfoListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_activity;
    }

    @Override
    protected void initView() {
        topToolBar.setTitle("推送");
        topToolBar.setOnLeftClickListener(() -> onBackPressed());

        infoList.setCanRefresh(true);
        infoList.setCanLoadMore(true);
        infoList.setAutoLoadMore(true);

        adapter = new InfoListAdapter(this);
        infoList.setAdapter(adapter);

        infoList.setOnRefreshListener(() -> refresh());
        infoList.setOnLoadListener(() -> loadMore());
        infoList.setOnItemClickListener((parent, view, position, id) -> openItem(parent, view, position, id));
    }

    @Override
    protected void loadData() {
        presenter.loadLocalMessages();
        presenter.loadMessages();
    }

    private void openItem(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by one for the list header
        ArticleOpener.open(this, adapter.getItems().get(position - 1), "");
    }

    final void loadMore() {
        // With no items there is no last time to page from, so the load-more indicator is stopped
        // and no request is sent.
        if (adapter.getItems().size() == 0) {
            infoList.onLoadMoreComplete();
        } else {
            // The last item's index comes from getCount, so this assumes the adapter's count
            // matches the size of its item list.
            String time = adapter.getItems().get(adapter.getCount() - 1).getTime();
            presenter.loadMoreMessages(time);
        }
    }

    final void refresh() {
        presenter.loadMessages();
    }


    @Override
    public void showEmpty() {
        infoList.onRefreshComplete();
        // The null check adds the placeholder only once, so repeated empty replies don't stack
        // duplicate views. The size check skips it while items are still shown.
        if (adapter.getItems().size() == 0 && infoList.getEmptyView() == null) {
            showEmptyView();
        }
    }


    @Override
    public void showLoadError() {
        // The failed flag stays set until a later successful page clears it in showMoreMessages.
        infoList.setLoadFailed(true);
        infoList.onLoadMoreComplete();
    }

    @Override
    public void showMessages(List<InfoPage.InfoItem> infoItems) {
        infoList.onRefreshComplete();
        // Replaces the whole list, so a refresh discards any pages loaded earlier.
        adapter.setItems(infoItems);
    }

    @Override
    public void showMoreMessages(List<InfoPage.InfoItem> moreItems) {
        infoList.setLoadFailed(false);
        infoList.onLoadMoreComplete();
        adapter.addItems(moreItems);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All video players are released before the adapter pauses its own playback.
        JZVideoPlayer.releaseAllVideos();
        adapter.pausePlayback();
    }

    public void showEmptyView() {
        // Inflating with infoList as parent but without attaching it gives the layout proper
        // parameters, which the next line then overrides to fill the parent.
        View view = LayoutInflater.from(this).inflate(R.layout.message_nodata_bg, infoList, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView tv = (TextView) view.findViewById(R.id.nodata_msg_tv);
        tv.setText(R.string.default_message_hint);
        ((ViewGroup) infoList.getParent()).addView(view);
        // The view is added to the list's parent because the list itself hosts only adapter rows.
        // setEmptyView then lets the list swap between itself and this view.
        infoList.setEmptyView(view);
    }

    @Override
    public void createPresenter() {
        presenter = new MessagePresenterImpl();
    }

}
