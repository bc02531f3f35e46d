/*
 * Hosts a street-view screen: start packs a latitude, longitude and source tag into the intent,
 * and initView unpacks them. initView then hands the coordinates to an LBSStreetFragment placed in
 * the wrapper layout and wires the toolbar back button. The source tag is kept in a field so that
 * leaving a screen opened with "push" first starts the home activity instead of just closing.
 */
package com.eldero.android.product.base.traffic.lbsStreet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

public class LBSStreetActivity extends BaseActivity{

    String fromSource;
    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;

    /**
     * When the source is "push", FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity
     * launch this screen, and CLEAR_TOP drops any activities stacked above an existing instance.
     */
    public static void start(Context context, double latitude, double longitude, String fromSource) {
        Intent intent = new Intent();
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        intent.putExtra("from", fromSource);
        intent.setClass(context, LBSStreetActivity.class);
        if("push".equals(fromSource)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initView() {
        double latitude = getIntent().getDoubleExtra("LATITUDE",0.0);
        double longitude = getIntent().getDoubleExtra("LONGITUDE",0.0);
        fromSource = getIntent().getStringExtra("from");
        LBSStreetFragment lbsStreetFragment = LBSStreetFragment.newInstance(latitude,longitude);
        getSupportFragmentManager().beginTransaction().replace(R.id.wrap_fl,lbsStreetFragment).commit();

        toolbar.setTitle("街景");
        toolbar.setOnLeftClickListener(LBSStreetBackListener.create(this));
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onBackPressed() {
        // Relies on initView having set fromSource; the home activity is started by class name
        // before super closes this one.
        if("push".equals(fromSource)){
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClassName));
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
