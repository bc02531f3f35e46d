/*
 * Shows subscription categories in a left list and the resources of the selected category in a
 * RecyclerView, where each resource can be subscribed or unsubscribed. The presenter drives it:
 * initData starts the category load, showClassifies fills the category list and requests resources
 * for the first entry, and each category tap requests resources for that entry. Subscribe taps
 * from InfoListAdapter go to the presenter with logId and the row position. The result comes back
 * through onSubscribeUpdated or onSubscribeFailed, which set or restore that row. A successful
 * change is posted on RxBus under "subscribe", which SubscribeMyListActivity listens to so it can
 * reload.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.adapter.ClassifyAdapter;
import com.eldero.android.product.base.subscribe.adapter.InfoListAdapter;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenter;
import com.eldero.android.product.base.subscribe.mvp.ClassListResponse.SubscribeClassify;
import com.eldero.android.product.base.subscribe.mvp.SubscribeContract;
import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse.SubscribeResource;
import com.eldero.android.product.view.TopToolBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SubscribeListActivity extends BaseActivity<SubscribeContract.SubscribePresenter> implements SubscribeContract.SubscribeView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.subscribe_classify_listview)
    private ListView classifyListView;
    @ViewInject(R.id.subscribe_info_listview)
    private RecyclerView infoListView;
    @ViewInject(R.id.subscribe_nodata)
    private TextView emptyView;
    @ViewInject(R.id.subscribe_progressbar)
    private ProgressBar progressBar;

    private ClassifyAdapter classifyAdapter;
    private InfoListAdapter infoAdapter;
    /**
     * Id passed in through the LOGID_ID extra by start(); it is sent along with every subscribe
     * change.
     */
    private String logId;
    /**
     * Index of the highlighted category; reset to 0 whenever a new category list arrives.
     */
    private int selectedIndex = 0;

    @Override
    public void initPresenter() {
        presenter = new SubscribePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_infolist;
    }

    @Override
    protected void initView() {
        logId = getIntent().getStringExtra("LOGID_ID");

        classifyAdapter = new ClassifyAdapter(this);
        classifyListView.setAdapter(classifyAdapter);

        infoListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        infoListView.setItemAnimator(new DefaultItemAnimator());
        infoAdapter = new InfoListAdapter();
        infoListView.setAdapter(infoAdapter);

        classifyListView.setOnItemClickListener((parent, view, position, id) -> onClassifyClick(parent, view, position, id));
        // Only the subscribe button reaches the presenter; plain row taps do nothing. op and
        // position come straight from the adapter and are echoed back in onSubscribeUpdated or
        // onSubscribeFailed.
        infoAdapter.setListener(new InfoListAdapter.SubscribeCallback() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onSubscribeClick(String resourceId, int op, int position) {
                presenter.updateSubscribe(resourceId, logId, op, position);
            }
        });
        toolbar.setOnLeftClickListener(() -> onBackPressed());
    }

    @Override
    protected void initData() {
        // The spinner stays visible until showResources or showEmpty hides it.
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadClassifies();
        presenter.fetchClassifies();
    }

    /**
     * Opens this screen; logId travels as the LOGID_ID extra that initView reads back.
     */
    public static void start(Activity activity, String logId) {
        Intent intent = new Intent();
        intent.putExtra("LOGID_ID", logId);
        intent.setClass(activity, SubscribeListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Requests the resources of the tapped category by its class id and moves the highlight; the
     * position indexes the adapter's list directly, with no header offset.
     */
    private void onClassifyClick(AdapterView parent, View view, int position, long id) {
        selectedIndex = position;
        presenter.loadResources(classifyAdapter.getClassifies().get(selectedIndex).getClassid());
        classifyAdapter.setSelectedIndex(selectedIndex);
    }

    @Override
    public void onSubscribeUpdated(int position, int op) {
        infoAdapter.markSubscribed(position, op);
        // Notifies listeners on the "subscribe" channel, such as SubscribeMyListActivity, with a
        // null payload.
        RxBus.getInstance().post("subscribe", null);
    }

    @Override
    public void onError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void showClassifies(List<SubscribeClassify> data) {
        // A fresh list always starts with the first category selected; for example, three
        // categories give index 0, and that category's resources and book categories are requested
        // at once.
        selectedIndex = 0;
        if (data != null && data.size() > 0) {
            classifyAdapter.setData(data, selectedIndex);

            presenter.loadResources(data.get(selectedIndex).getClassid());
            presenter.loadBookCategories(data.get(selectedIndex).getClassid());
        }
        // Runs for both empty and non-empty lists; whether the empty text shows depends on what
        // the adapter holds after this point.
        showEmpty();
    }

    @Override
    public void onSubscribeFailed(int position, int op) {
        // Puts the row back to its state before the request; the rebind also hides the row's
        // spinner.
        infoAdapter.markUnsubscribed(position, op);
    }

    @Override
    public void showResources(List<SubscribeResource> data) {
        progressBar.setVisibility(View.GONE);
        infoAdapter.setData(data);
    }

    @Override
    public void showSubscribed(List<SubscribeResource> data) {
    }

    @Override
    public void showEmpty() {
        progressBar.setVisibility(View.GONE);
        // The empty state depends on the category count, not on the resource list.
        if (classifyAdapter.getClassifies().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
