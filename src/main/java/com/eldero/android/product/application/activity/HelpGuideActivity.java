/*
 * Shows the guide images in a ViewPager and closes when the user swipes forward again on the last
 * page. onPageScrolled records whether the current drag moved the pages. onPageScrollStateChanged
 * reads that value when scrolling stops and then resets it. On the first run, as stored in the
 * "isFirst" preference, closing also opens the home screen.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenghj.android.utilslibrary.BarUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.GuidePagerAdapter;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;

import org.xutils.view.annotation.ViewInject;

public class HelpGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.guidePages)
    private ViewPager guidePager;

    private GuidePagerAdapter guideAdapter;

    // 当前滑动最大偏移距离
    private int maxOffsetPixels = 0;

    /**
     * Opens the guide from an existing screen, such as when it is shown again later.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HelpGuideActivity.class));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Ends the guide only when a drag made no pixel movement while on the last page. For
        // example, with five images, swiping left on page index 4 cannot move the pager, the
        // offset stays 0, and the screen closes.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (maxOffsetPixels == 0) {
                if (guidePager.getCurrentItem() == guideAdapter.getGuideImages().length - 1) {
                    if (SPUtils.getInstance().getBoolean("isFirst", true)) {
                        startActivity(new Intent(this, HomeSlideActivity.class));
                    }
                    // Cleared after the first exit, so later visits close back to the caller and
                    // do not open the home screen again.
                    SPUtils.getInstance().put("isFirst", false);
                    finish();
                }
            }
            // Reset for each gesture, so a movement in one swipe does not block the check on the
            // next one.
            maxOffsetPixels = 0;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the first nonzero offset of the gesture. Once it is set, later callbacks leave it
        // alone until the idle reset.
        if (maxOffsetPixels == 0) {
            maxOffsetPixels = Math.max(maxOffsetPixels, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.product_guide_activity;
    }

    @Override
    protected void initView() {
        // Hides the status bar so the guide images fill the whole screen.
        BarUtils.setStatusBarVisibility(this, false);
        guideAdapter = new GuidePagerAdapter(this);
        guidePager.setAdapter(guideAdapter);
        guidePager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initPresenter() {

    }
}
