package com.eldero.android.product.base.search.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.search.adapter.HistoryAdapter;
import com.eldero.android.product.base.search.entity.HotsearchEntity;
import com.eldero.android.product.base.search.model.HotsearchDao;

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

    private String resourceId = "";
    private HotsearchDao hotsearchDao;
    private HistoryAdapter historyAdapter;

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
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            list = x.getDb(MyApplication.daoConfig).selector(HotsearchEntity.class)
                    .where("mack", "=", "f").orderBy("collectiontime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<HotsearchEntity>() : list;
    }

    private void search() {
        String keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        HotsearchEntity entity = new HotsearchEntity();
        entity.setName(keyword);
        hotsearchDao.saveHotsearch(entity);
        historyAdapter.setItems(queryHistory());
    }

    private void onMessage(Message msg) {
        if (msg.what == 444) {
            historyAdapter.setItems(queryHistory());
        }
    }
}
