/*
 * Lists the saved favourites and opens a tapped one through ArticleOpener with the from tag
 * collection. The list is reloaded from FavoriteModel on every onResume, so changes made on the
 * opened screen show up when the user returns. An empty list shows the no-data text instead.
 */
package com.eldero.android.product.base.favorite.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ArticleOpener;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.favorite.model.FavoriteModel;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏：FavoriteModel 保存的收藏，点击按类型打开
 */
public class FavoriteActivity extends BaseActivity {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.favorite_list)
    private ListView listView;
    @ViewInject(R.id.favorite_nodata_tv)
    private TextView noDataText;

    private InfoListAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.favorite_activity;
    }

    @Override
    protected void initView() {
        toolbar.setTitle(getString(R.string.favorite_title));
        toolbar.setOnLeftClickListener(() -> onBackPressed());
        adapter = new InfoListAdapter(this);
        listView.setAdapter(adapter);
        // This list adds no header views, so position indexes the adapter's items directly.
        listView.setOnItemClickListener((parent, view, position, id) ->
                ArticleOpener.open(this, adapter.getItems().get(position), "collection"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh FavoriteModel is used on each resume. getFavorites never returns null, so
        // setItems always gets a list.
        adapter.setItems(new FavoriteModel().getFavorites());
        noDataText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
