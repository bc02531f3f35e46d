/*
 * Hosts a second-level column list. start packs the category id, parent id and title into intent
 * extras, and initView reads them back to title the toolbar, wire its left button to back and add
 * a ColumnListFragment built from those ids into R.id.wrap_fl.
 */
package com.eldero.android.product.base.column.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

/**
 * 二级栏目页
 */
public class ColumnMultiActivity extends BaseActivity {
    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;
    @Override
    protected int getContentViewId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initView() {
        // The extras read here must use the same keys that start writes; a mismatched key gives
        // null for the title or ids.
        topToolBar.setTitle(getIntent().getStringExtra("RESOURCE_NAME"));
        topToolBar.setOnLeftClickListener(new TopToolBar.OnToolBarClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });

        // ColumnListFragment.newInstance turns the request mode off, so this list loads only the
        // category resources under the given parent id.
        ColumnListFragment fragment = ColumnListFragment.newInstance(getIntent().getStringExtra("CATES_ID"),getIntent().getStringExtra("PARID"));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.wrap_fl, fragment);
        transaction.commit();
    }


    /**
     * Call sites pass the category id, the tapped resource id as parent id and its display name;
     * none of them is checked here.
     */
    public static void start(Activity activity, String cateId , String parId , String name) {
        Intent intent = new Intent();
        intent.putExtra("CATES_ID", cateId);
        intent.putExtra("PARID", parId);
        intent.putExtra("RESOURCE_NAME",name);
        intent.setClass(activity, ColumnMultiActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initPresenter() {

    }
}
