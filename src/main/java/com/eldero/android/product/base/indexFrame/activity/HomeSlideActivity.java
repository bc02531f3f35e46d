/*
 * Builds the home screen from three fragments: home content in the centre, with the navigation
 * pane and the mine pane on either side. It is the tab host for a ColumnTabFragment that
 * registers. It hides the home bottom bar while the column manager is open, and lets back close
 * that fragment's drop-down first.
 */
package com.eldero.android.product.base.indexFrame.activity;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mine.HomeFragment;
import com.eldero.android.product.application.mine.MineFragment;
import com.eldero.android.product.application.mine.NavigationFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;

/**
 * 首页：中间为首页内容，左侧滑出导航栏，右侧滑出用户栏
 */
public class HomeSlideActivity extends BaseActivity implements ColumnTabFragment.TabHostCallback {
    private HomeFragment homeFragment;
    private ColumnTabFragment tabFragment;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home_slide;
    }

    @Override
    protected void initView() {
        // The navigation container shows whether this is a first creation. On re-creation the
        // restored fragments are kept, and only the centre one is looked up again.
        if (getSupportFragmentManager().findFragmentById(R.id.home_navigation_fl) == null) {
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_center_fl, homeFragment)
                    .add(R.id.home_navigation_fl, new NavigationFragment())
                    .add(R.id.home_mine_fl, new MineFragment())
                    .commit();
        } else {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.home_center_fl);
        }
    }

    @Override
    public void registerFragment(ColumnTabFragment fragment) {
        tabFragment = fragment;
    }

    @Override
    public void onManageOpened() {
        // homeFragment is set in both branches of initView, so these callbacks depend on initView
        // having run.
        homeFragment.hideBottomBar();
    }

    @Override
    public void onManageClosed() {
        homeFragment.showBottomBar();
    }

    @Override
    public void onBackPressed() {
        if (tabFragment != null && tabFragment.closeDrop()) {
            return;
        }
        super.onBackPressed();
    }
}
