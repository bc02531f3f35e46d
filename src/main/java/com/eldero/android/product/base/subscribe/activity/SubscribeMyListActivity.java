/*
 * Lists the user's own subscriptions, which can be opened, or pinned, unpinned or cancelled
 * through a dialog shown on long press. initData asks the presenter for the subscriptions and book
 * categories. showResources then either syncs with logId or shows the empty layout, and
 * showSubscribed fills the adapter. The long-pressed row's adapter index is kept in selectedIndex
 * so that onSubscribeUpdated can remove that entry once cancellation succeeds. The toolbar's right
 * button and the add button both open SubscribeListActivity, and any "subscribe" event it posts on
 * RxBus makes this screen reload.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.subscribe.adapter.MySubscribeAdapter;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenter;
import com.eldero.android.product.base.subscribe.mvp.ClassListResponse.SubscribeClassify;
import com.eldero.android.product.base.subscribe.mvp.SubscribeContract;
import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse.SubscribeResource;
import com.eldero.android.product.view.TopToolBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SubscribeMyListActivity extends BaseActivity<SubscribeContract.SubscribePresenter> implements SubscribeContract.SubscribeView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.my_subscribe_info_list)
    public SingleLayoutListView listView;
    @ViewInject(R.id.my_subscribe_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.my_subscribe_add)
    private TextView addButton;

    private MySubscribeAdapter adapter;
    /**
     * The long-press dialog; a new one is built on each long press, and it is dismissed by setTop
     * and by either subscribe callback.
     */
    private AlertDialog dialog;
    /**
     * Adapter index (list position minus one) of the long-pressed item, used by cancelSubscribe
     * and onSubscribeUpdated.
     */
    private int selectedIndex;
    private String logId;

    @Override
    public void initPresenter() {
        presenter = new SubscribePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_my_infolist;
    }

    @Override
    protected void initView() {
        logId = getIntent().getStringExtra("LOGID_ID");
        toolbar.setOnLeftClickListener(() -> onBackPressed());
        toolbar.setOnRightClickListener(() -> openSubscribeList());

        progressBar.setVisibility(View.VISIBLE);
        // Paging and pull-to-refresh are off, so the list changes only through presenter results.
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);
        listView.setCanRefresh(false);
        adapter = new MySubscribeAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener((parent, view, position, id) -> onItemLongClick(parent, view, position, id));
        listView.setOnItemClickListener((parent, view, position, id) -> openResource(parent, view, position, id));
        addButton.setOnClickListener(view -> onAddClick(view));
    }

    @Override
    protected void initData() {
        presenter.loadMySubscribes();
        presenter.loadBookCategories("");

        // bindToLifecycle ties this subscription to the activity's lifecycle, so onSubscribeEvent
        // stops being called once the activity ends; every "subscribe" event triggers a full
        // reload.
        RxBus.getInstance().toObservable("subscribe").compose(bindToLifecycle()).subscribe(event -> onSubscribeEvent(event));
    }

    public static void start(Activity activity, String logId) {
        Intent intent = new Intent();
        intent.putExtra("LOGID_ID", logId);
        intent.setClass(activity, SubscribeMyListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Toolbar right button; it has the same target as the add button, and both pass logId along.
     */
    final void openSubscribeList() {
        SubscribeListActivity.start(this, logId);
    }

    void onAddClick(View view) {
        SubscribeListActivity.start(this, logId);
    }

    final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // list positions are one ahead of the adapter's
        selectedIndex = position - 1;
        showDialog(adapter.getInfos().get(selectedIndex));
        return true;
    }

    void openResource(AdapterView parent, View view, int position, long id) {
        // Copies the tapped subscription's fields into a ColumnData.Resource for
        // WrapFragmentActivity; the minus one applies the same offset as onItemLongClick.
        SubscribeResource bookMy = adapter.getInfos().get(position - 1);
        ColumnData.Resource resource = new ColumnData.Resource();
        resource.setResourceId(bookMy.getResourceid());
        resource.setResourceName(bookMy.getResourcename());
        resource.setResourceType(bookMy.getResourcetype());
        resource.setCommonType(bookMy.getCommontype());
        resource.setHudongType(bookMy.getHudongtype());
        resource.setHudongUrl(bookMy.getHudongurl());
        resource.setIslogin(bookMy.getIslogin());
        resource.setBannerid(bookMy.getBannerid());
        resource.setWeibotype(bookMy.getWeibotype());
        resource.setIssearch(Integer.valueOf(bookMy.getIssearch()));
        WrapFragmentActivity.start(this, resource);
    }

    private void showDialog(SubscribeResource bookMy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A fresh dialog is built on every long press, with no title or buttons set through the
        // builder.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        Window popupWindow = dialog.getWindow();
        // The dialog is shown before setContentView because an AlertDialog installs its own
        // content when first shown; setting the layout afterwards replaces that content.
        dialog.show();
        if (popupWindow != null) {
            popupWindow.setContentView(R.layout.subscribe_dialog);
            popupWindow.setGravity(Gravity.CENTER);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus.
            popupWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager wm = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = popupWindow.getAttributes();
            // The dialog width is 85% of the screen width; for example, 1080 px gives 918 px, and
            // the cast drops any fraction.
            layoutParams.width = (int) (dm.widthPixels * 0.85);
            popupWindow.setAttributes(layoutParams);

            TextView nameText = (TextView) popupWindow.findViewById(R.id.dialog_title);
            TextView setTop = (TextView) popupWindow.findViewById(R.id.dialog_stick);
            TextView delete = (TextView) popupWindow.findViewById(R.id.dialog_cancle);
            ProgressBar progressBar = (ProgressBar) popupWindow.findViewById(R.id.dialog_progressbar);
            nameText.setText(bookMy.getResourcename());
            // A non-zero topid marks a pinned item, so the button offers to unpin it; zero offers
            // to pin.
            if (bookMy.getTopid() != 0) {
                setTop.setText(R.string.subscribe_top_cancle);
            } else {
                setTop.setText(R.string.subscribe_top);
            }

            // Both handlers capture bookMy, the item that was long-pressed.
            setTop.setOnClickListener(view -> setTop(bookMy, view));
            delete.setOnClickListener(view -> cancelSubscribe(progressBar, bookMy, view));
        }
    }

    /**
     * Sends the opposite of the current pin state, reloads the whole list and closes the dialog
     * without waiting for the result.
     */
    void setTop(SubscribeResource bookMy, View view) {
        if (bookMy.getTopid() != 0) {
            presenter.setTop(bookMy.getResourceid(), false);
        } else {
            presenter.setTop(bookMy.getResourceid(), true);
        }
        presenter.loadMySubscribes();
        dialog.dismiss();
    }

    void cancelSubscribe(ProgressBar progressBar, SubscribeResource resource, View view) {
        // While the cancel request runs, touching outside no longer closes the dialog and its
        // spinner is shown; onSubscribeUpdated or onSubscribeFailed dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        progressBar.setVisibility(View.VISIBLE);
        // op 2 cancels the subscription; selectedIndex is passed as the position and matches the
        // entry removed on success.
        presenter.updateSubscribe(resource.getResourceid(), logId, 2, selectedIndex);
    }

    void onSubscribeEvent(BusEvent event) {
        presenter.loadMySubscribes();
    }

    @Override
    public void onSubscribeUpdated(int position, int op) {
        dialog.dismiss();
        // Removes the entry at the stored selectedIndex, so the adapter's list must still be the
        // one that was long-pressed; the list and the empty layout are then refreshed.
        adapter.getInfos().remove(selectedIndex);
        adapter.notifyDataSetChanged();
        showEmpty();
    }

    @Override
    public void onError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void showClassifies(List<SubscribeClassify> data) {

    }

    @Override
    public void onSubscribeFailed(int position, int op) {
        // On failure only the dialog closes; the list stays as it was.
        dialog.dismiss();
    }

    @Override
    public void showResources(List<SubscribeResource> data) {
        // A non-empty result leads to a sync call with logId, and showSubscribed fills the list
        // later; an empty result goes straight to the empty layout.
        if (data != null && data.size() > 0) {
            presenter.syncMySubscribes(logId);
        } else {
            showEmpty();
        }
    }

    @Override
    public void showSubscribed(List<SubscribeResource> data) {
        adapter.setData(data);
        showEmpty();
    }

    @Override
    public void showEmpty() {
        progressBar.setVisibility(View.GONE);
        // The empty layout shows only when the adapter holds no items.
        if (adapter.getInfos().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
