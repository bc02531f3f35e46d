/*
 * Runs keyword searches, optionally limited by a resourceid extra, and keeps a search history. One
 * main-thread Handler is shared with HotsearchDao, HistoryAdapter and SearchRequester. Results
 * arrive as messages that either replace the list for page 1 or append later pages, and history
 * messages trigger a reload. The scroll listener drives paging, guarded by the loading and hasMore
 * flags so scrolling asks for one page at a time. Tapping a result opens it through ArticleOpener;
 * tapping a history entry repeats that search.
 */
package com.eldero.android.product.base.search.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.base.search.adapter.HistoryAdapter;
import com.eldero.android.product.base.search.entity.HotsearchEntity;
import com.eldero.android.product.base.search.model.HotsearchDao;
import com.eldero.android.product.base.search.model.SearchRequester;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索：关键字搜索信息（可带 resourceid 限定栏目），保存和清除搜索历史
 */
public class SearchInfoActivity extends BaseActivity {
    @ViewInject(R.id.search_et)
    private EditText keywordEdit;
    @ViewInject(R.id.search_btn)
    private TextView searchButton;
    @ViewInject(R.id.search_history_ll)
    private LinearLayout historyLayout;
    @ViewInject(R.id.search_history_lv)
    private ListView historyList;
    @ViewInject(R.id.search_clear_tv)
    private TextView clearText;
    @ViewInject(R.id.search_result_fl)
    private FrameLayout resultLayout;
    @ViewInject(R.id.search_result_lv)
    private ListView resultList;
    @ViewInject(R.id.search_nodata_tv)
    private TextView noDataText;

    /**
     * Stays an empty string when no resourceid extra is given, and is passed to every search.
     */
    private String resourceId = "";
    private HotsearchDao hotsearchDao;
    private HistoryAdapter historyAdapter;
    private SearchRequester requester;
    private InfoListAdapter resultAdapter;
    private String keyword = "";
    /**
     * page is 1-based and holds the last requested page; onMessage compares it with 1 to choose
     * between replacing and appending.
     */
    private int page = 1;
    /**
     * loading is true from a request until its result or a load-error message arrives. hasMore is
     * false until the first result, so scrolling cannot page before a search.
     */
    private boolean loading;
    private boolean hasMore;

    /**
     * Bound to the main looper, so messages from the helpers are handled on the UI thread, where
     * the adapters and views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initView() {
        if (getIntent().getStringExtra("resourceid") != null) {
            resourceId = getIntent().getStringExtra("resourceid");
        }
        // The helpers get the shared handler; their messages arrive in onMessage.
        hotsearchDao = new HotsearchDao(this, handler);
        historyAdapter = new HistoryAdapter(this, handler, queryHistory());
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keywordEdit.setText(((HotsearchEntity) historyAdapter.getItem(position)).getName());
                search();
            }
        });
        requester = new SearchRequester(this, handler);
        resultAdapter = new InfoListAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleOpener.open(SearchInfoActivity.this, resultAdapter.getItems().get(position), "");
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: for example, first row 10 plus 5 visible
                // rows reaches a total of 15. totalItemCount > 0 skips an empty list. Setting
                // loading before the call stops repeated onScroll events from asking again.
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    // Pre-increment requests the next page and leaves page holding that number
                    // when the result comes back.
                    requester.search(keyword, resourceId, ++page);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors from clearing are logged and otherwise ignored.
                try {
                    hotsearchDao.clearHotsearch();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private List<HotsearchEntity> queryHistory() {
        List<HotsearchEntity> list = null;
        try {
            // History rows are those with mack f, newest collectiontime first. A failed or empty
            // query gives an empty list rather than null.
            list = x.getDb(MyApplication.daoConfig).selector(HotsearchEntity.class)
                    .where("mack", "=", "f").orderBy("collectiontime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<HotsearchEntity>() : list;
    }

    private void search() {
        // The keyword is trimmed, and a blank one returns before any request, so whitespace alone
        // never searches or enters the history.
        keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A new search restarts at page 1, so its result replaces the list instead of being
        // appended.
        page = 1;
        loading = true;
        requester.search(keyword, resourceId, page);
        HotsearchEntity entity = new HotsearchEntity();
        entity.setName(keyword);
        // The keyword is saved after the request is sent, and the history list is reloaded at once
        // to show it.
        hotsearchDao.saveHotsearch(entity);
        historyAdapter.setItems(queryHistory());
    }

    private void onMessage(Message msg) {
        if (msg.what == 444) {
            historyAdapter.setItems(queryHistory());
        } else if (msg.what == SearchRequester.REQUEST_SEARCH) {
            @SuppressWarnings("unchecked")
            List<InfoItem> items = (List<InfoItem>) msg.obj;
            // page is still the requested page here, because paging increments it before sending.
            if (page == 1) {
                resultAdapter.setItems(items);
            } else {
                resultAdapter.addItems(items);
            }
            // A full page means more may follow. With a page size of 20, a result of 20 items
            // allows another request and a result of 19 stops paging.
            hasMore = items.size() >= AppConfig.listPageSize;
            loading = false;
            // Any result, even an empty one, swaps the history view for the results view. No-data
            // shows only when the adapter ends up empty.
            historyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(resultAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        } else if (msg.what == AppConfig.loadErrorCode) {
            loading = false;
        }
    }
}
