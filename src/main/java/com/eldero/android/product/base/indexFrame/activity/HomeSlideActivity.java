package com.eldero.android.product.base.indexFrame.activity;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mine.NavigationFragment;

/**
 * 首页：中间为首页内容，左侧滑出导航栏
 */
public class HomeSlideActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home_slide;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.home_navigation_fl) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_navigation_fl, new NavigationFragment())
                    .commit();
        }
    }
}
