/*
 * Shows a paged list of the downloaded articles for one offline resource picked on the previous
 * screen. setupViews reads that OfflineRecord from the intent, so its resource id becomes cateId,
 * then builds the adapter and a Handler and hands the handler to OfflineTaskManager. initData
 * starts the first load. Pull-to-refresh and auto load-more set isRefresh, isLoadMore and
 * pageNumber before calling loadData, and the handler passes each returned page to updateList.
 * Tapping a row opens OfflineSingleContent only if its json file is on disk, and a "readok" result
 * swaps that row in place and marks it read in OfflineInfoDao.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.adapter.InfoListAdapter;
import com.eldero.android.product.base.offlineDownLoad.control.FileHelper;
import com.eldero.android.product.base.offlineDownLoad.control.service.OfflineTaskManager;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineInfoDao;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineDetail;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OfflineInfolist extends BaseActivity {
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.offline_list)
    private SingleLayoutListView listView;

    /**
     * Replaced in loadIntentData by the record from the intent; its resource name becomes the
     * title and its resource id becomes cateId.
     */
    private OfflineRecord selectEntity = new OfflineRecord();
    private OfflineTaskManager listLoader;
    protected InfoListAdapter adapter;
    public Handler handler;
    /**
     * Index into items of the row last tapped; updateItem replaces the entry at this index, so it
     * has to still point at that row when the content screen returns.
     */
    protected int selectedIndex;
    protected OfflineInfoDao offlineStore;

    /**
     * items is the list the adapter holds, so it is changed in place and never reassigned;
     * loadedItems holds the latest page delivered by the handler.
     */
    protected ArrayList<OfflineDetail> items = new ArrayList<OfflineDetail>();
    protected ArrayList<OfflineDetail> loadedItems = new ArrayList<OfflineDetail>();
    protected boolean isRefresh = true;
    protected boolean isLoadMore = false;
    protected String spareText = "";
    protected String spareLabel = "";
    protected String spareValue = "";
    protected int startIndex = 1;
    /**
     * Reset to 1 on every refresh and raised by one per load-more; for example, two load-mores
     * after a refresh request page 3.
     */
    protected int pageNumber = 1;
    protected String cateId = "";


    @Event(value = R.id.top_back_btn)
    private void backonClick(View v) {
        finish();
    }

    /**
     * Must run after loadIntentData, because the title comes from selectEntity.
     */
    protected void initView() {
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        listView.setCanRefresh(true);
        listView.setMoveToFirstItemAfterRefresh(false);
        listView.setDoRefreshOnUIChanged(false);
        titleText.setText(selectEntity.getResourceName());
        offlineStore = new OfflineInfoDao(this);
    }


    public void onSetup() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.offline_infolist;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void setupViews() {
        // Order matters: the intent data gives cateId and the title, then the views are set up,
        // and the handler must exist before OfflineTaskManager is built with it.
        loadIntentData();
        initView();
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Only messages whose what is 123 are handled; their obj is taken as the loaded
                // page, and both list indicators are cleared before the page is merged.
                if (msg.what == 123) {
                    listView.setLoadFailed(false);
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    loadedItems = (ArrayList< OfflineDetail>) msg.obj;
                    updateList();

                }
            }
        };
        adapter = new InfoListAdapter(items, this);
        listView.setAdapter(adapter);
        listLoader = new OfflineTaskManager(this, handler);

        listView.setOnItemClickListener(itemClickListener);

        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1 and makes updateList discard the old rows.
                isRefresh = true;
                isLoadMore = false;
                pageNumber = 1;
                loadData();
            }
        });

        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page and makes updateList append it.
                isLoadMore = true;
                isRefresh = false;
                pageNumber = pageNumber + 1;
                loadData();
            }
        });
    }

    @Override
    protected void initData() {

        refresh();
    }

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // the list's first row is the refresh header
            selectedIndex = position - 1;

            Intent it = new Intent();
            // The tapped OfflineDetail travels to the content screen under "listEntity", the same
            // key updateItem reads back.
            it.putExtra("listEntity", items.get(selectedIndex));
            it.putExtra("cateid", cateId);

            // the article can only be opened if its downloaded json file is still there
            String sj = FileHelper.readFile(AppConfig.downloadDir + "res"+cateId+"/" + cateId + "/" + "info"
                    + items.get(selectedIndex).getTitleId() + "/" + "json.txt");

            // Null or empty content is treated as a deleted file, so only the toast is shown and
            // nothing opens.
            if (sj == null || "".equals(sj)) {
                Toast toast = Toast.makeText(getApplicationContext(), "文件已删除！",
                        Toast.LENGTH_SHORT);
                toast.show();
            } else {
                if (items == null) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "文件已删除！", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    OfflineDetail entity = new OfflineDetail();
                    entity = items.get(selectedIndex);
                    if (entity == null) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "文件已删除！", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        // The content screen opens only when cateId is non-empty; request code 303
                        // is not checked on return, because onActivityResult filters on the result
                        // code.
                        if (cateId != null && !"".equals(cateId)) {
                            it.setClass(OfflineInfolist.this, OfflineSingleContent.class);
                            startActivityForResult(it, 303);
                        } else {
                            Toast toast = Toast.makeText(
                                    getApplicationContext(), "文件已删除！",
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Called from initData for the first load; it sets the same state as pull-to-refresh, shows
     * the refresh indicator and requests page 1.
     */
    public void refresh() {
        isRefresh = true;
        isLoadMore = false;
        pageNumber = 1;
        listView.refreshManually();
        loadData();
    }

    /**
     * Passes cateId, 15 and the current page to OfflineTaskManager; the results come back later
     * through handler.
     */
    public void loadData() {
        listLoader.loadResourcesInBackground(cateId, 15,
                pageNumber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 33 or 44 with a "result" extra of "readok" changes the row; any other
        // return leaves the list as it is.
        if (resultCode == 33
                || resultCode == 44) {
            if (data != null) {
                if ("readok".equals(data.getStringExtra("result"))) {
                    updateItem(data);
                }
            }
        }
    }

    /**
     * Marks the returned entity read by its title id, then swaps it into items at selectedIndex,
     * so the row changes without a reload.
     */
    public void updateItem(Intent data) {
        OfflineDetail tempList = (OfflineDetail) data
                .getSerializableExtra("listEntity");
        offlineStore.markAsReadById(tempList.getTitleId());

        items.remove(selectedIndex);
        items.add(selectedIndex, tempList);
        adapter.notifyDataSetChanged();
    }

    /**
     * On refresh the list is cleared first so page 1 replaces it, and on load-more the page is
     * appended; a refresh that returns zero rows shows the no-data layout.
     */
    protected void updateList() {
        if (isRefresh) {
            items.clear();
        }
        items.addAll(loadedItems);
        if (items.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }


    public void loadIntentData() {
        // If the extra is missing or is not an OfflineRecord, the exception is printed and cateId
        // keeps its previous value.
        try {
            selectEntity = (OfflineRecord) getIntent().getSerializableExtra(
                    "offlineSelectEntity");
            cateId = selectEntity.getResourceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
