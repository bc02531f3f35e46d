/*
 * Lets the user manage a channel's columns in two lists: the shown ones in a four-column grid that
 * can be dragged, and the hidden ones in a vertical list. initData requests both; showResources
 * builds the grid adapter and its drag helper, and showSubResources builds the list adapter.
 * Moving an item between the lists flips its isShow flag, saves it through the presenter and
 * reports it through ManageCallback, while a tap in the grid outside edit mode is passed on
 * through ItemSelectCallback.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.adapter.ManagerAdapter;
import com.eldero.android.product.base.column.helper.ItemEvents;
import com.eldero.android.product.base.column.helper.ItemTouchCallback;
import com.eldero.android.product.base.column.helper.OnStartDragListener;
import com.eldero.android.product.base.column.mvp.ColumnContract.ColumnPresenter;
import com.eldero.android.product.base.column.mvp.ColumnContract.ColumnView;
import com.eldero.android.product.base.column.mvp.ColumnData.Resource;
import com.eldero.android.product.base.column.mvp.ColumnPresenterImpl;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnManageFragment extends BaseFragment<ColumnPresenter> implements OnStartDragListener, ColumnView {
    /**
     * Read from the arguments in initData rather than initView, and sent with every presenter load
     * and save.
     */
    private String channelId;
    @ViewInject(R.id.mine_channel_rv)
    RecyclerView channelRv;
    @ViewInject(R.id.more_rv)
    RecyclerView moreRv;


    /**
     * Both callbacks are optional; each use checks for null first.
     */
    private ItemSelectCallback selectCallback;
    private ManageCallback manageCallback;
    /**
     * Set only when showResources runs, so a drag can start only after the grid has been built.
     */
    private ItemTouchHelper itemTouchHelper;
    private ManagerAdapter channelAdapter;
    private ManagerAdapter moreAdapter;

    public static ColumnManageFragment newInstance(String channelId) {
        Bundle args = new Bundle();
        args.putString("CHANNEL_ID", channelId);
        ColumnManageFragment fragment = new ColumnManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.column_manage_fragment;
    }

    @Override
    protected void initView() {
        channelRv.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        channelRv.setItemAnimator(new DefaultItemAnimator());

        moreRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        moreRv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            channelId = bundle.getString("CHANNEL_ID");
        }
        // The two requests differ only in the second argument; results come back through
        // showResources and showSubResources, which feed the grid and the list.
        presenter.loadResources(channelId, "0");
        presenter.loadResources(channelId, "1");
    }




    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // This fragment is given to each ManagerAdapter as its OnStartDragListener; the drag runs
        // on the helper attached to the grid.
        itemTouchHelper.startDrag(viewHolder);
    }



    public void setManageCallback(ManageCallback manageCallback) {
        this.manageCallback = manageCallback;
    }

    public void setItemSelectCallback(ItemSelectCallback itemSelectCallback) {
        this.selectCallback = itemSelectCallback;
    }

    @Override
    public void showResources(final List<Resource> list) {
        // The second argument is 0 for the grid adapter and 1 for the list adapter; the touch
        // helper is rebuilt here because it wraps this particular adapter.
        channelAdapter = new ManagerAdapter(list, 0, this);
        channelRv.setAdapter(channelAdapter);
        initItemTouchHelper();
        channelAdapter.setClickListener(new ItemEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMineItemClick(view, position);
            }
        });

        // A finished move saves the whole reordered grid list, not just the moved item.
        channelAdapter.setMoveListener(new ItemEvents.OnItemMoveListener() {

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                onMineItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * Both edit switches do nothing until the grid adapter exists.
     */
    public void startEdit() {
        if (null != channelAdapter) {
            channelAdapter.setEditMode(true);
        }
    }

    public void stopEdit() {
        if (null != channelAdapter) {
            channelAdapter.setEditMode(false);
        }
    }

    @Override
    public void showSubResources(List<Resource> list) {

        // Also called from onMineItemClick to create the list when an item is hidden before any
        // hidden list has arrived.
        moreAdapter = new ManagerAdapter(list, 1, this);

        moreRv.setAdapter(moreAdapter);

        moreAdapter.setClickListener(new ItemEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMoreItemClick(view, position);
            }
        });

    }

    @Override
    public void initPresenter() {
        presenter = new ColumnPresenterImpl();
    }

    /**
     * In edit mode a tap hides the item; otherwise the position is only reported for tab
     * selection.
     */
    private void onMineItemClick(View view, int position) {
        if (channelAdapter.isEditMode()) {
            // Items at positions below AppConfig.pageMode cannot be hidden. Example: with pageMode
            // 2, taps at 0 and 1 return here and a tap at 2 goes on.
            if (position < AppConfig.pageMode) {
                return;
            }
            Resource resource = channelAdapter.getItems().get(position);
            // isShow "0" marks the resource as hidden before it is saved.
            resource.setIsShow("0");


            if (null == moreAdapter) {//更多需要创建
                List<Resource> list = new ArrayList<>();
                list.add(0, resource);
                showSubResources(list);
            } else {
                moreAdapter.addItem(0, resource);
            }

            // The item is added to the list before it leaves the grid, and position still holds
            // its old grid index, which is what onChannelRemoved receives.
            channelAdapter.removeItem(position);
            moreRv.scrollToPosition(0);

            presenter.saveResource(resource, channelId);

            if (null != manageCallback) {
                manageCallback.onChannelRemoved(position);
            }

        } else {
            if (null != selectCallback) {
                selectCallback.onChannelSelected(position);
            }
        }
    }

    private void onMineItemMoved(int fromPosition, int toPosition) {

        presenter.saveResources(channelAdapter.getItems(), channelId);

        if (null != manageCallback) {
            manageCallback.onChannelMoved(fromPosition, toPosition);
        }
    }

    private void onMoreItemClick(View view, int position) {
        // Rapid repeat taps and negative positions are ignored.
        if (ClickUtils.isFastClick() || position < 0) {
            return;
        }
        Resource resource = moreAdapter.getItems().get(position);

        resource.setIsShow("1");
        // The new order id is one more than the last grid item's. Example: if the last shown item
        // has order id 7, the added one gets 8 and is appended at the end of the grid.
        resource.setOrderid(channelAdapter.getItems().get(channelAdapter.getItemCount() - 1).getOrderid() + 1);

        channelAdapter.addItem(channelAdapter.getItemCount(), resource);
        moreAdapter.removeItem(position);

        presenter.saveResource(resource, channelId);

        if (null != manageCallback) {
            manageCallback.onChannelAdded(resource);
        }
    }

    /**
     * The same ItemTouchCallback wraps the grid adapter and is also set as that adapter's edit
     * listener.
     */
    private void initItemTouchHelper() {
        ItemTouchCallback callback = new ItemTouchCallback(channelAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(channelRv);
        channelAdapter.setEditListener(callback);
    }


    public interface ItemSelectCallback {
        void onChannelSelected(int position);
    }

    /**
     * Positions follow the grid order, which ColumnTabFragment mirrors page for page.
     */
    public interface ManageCallback {
        void onChannelRemoved(int position);

        void onChannelMoved(int fromPosition, int toPosition);

        void onChannelAdded(Resource resource);
    }
}
