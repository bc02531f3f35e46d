/*
 * Static screen with a toolbar whose back button closes it; start() is the way other screens open
 * it.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends BaseActivity {
    /**
     * Any Activity can launch this screen through this helper without building the Intent itself.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;

    @Override
    protected int getContentViewId() {
        return R.layout.product_aboutus_activity;
    }

    @Override
    protected void initView() {
        // The toolbar's left button behaves like the system back key.
        toolbar.setOnLeftClickListener(()-> onBackPressed());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initPresenter() {

    }
}
