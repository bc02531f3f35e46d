/*
 * Hosts the map navigation fragment. start packs the destination coordinates, address and caller
 * source into an intent. initView unpacks them into a new fragment placed in the wrapper layout.
 * When the page was opened from a push, back navigation also opens the home activity.
 */
package com.eldero.android.product.base.traffic.lbsMap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

public class LBSMapActivity extends BaseActivity {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    String fromSource;

    public static void start(Context context, String latitude, String longitude, String address, String fromSource) {
        Intent intent = new Intent();
        // These keys must match the getStringExtra keys read in initView.
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        intent.putExtra("ADDRESS", address);
        intent.putExtra("from", fromSource);
        intent.setClass(context, LBSMapActivity.class);
        if ("push".equals(fromSource)) {
            // NEW_TASK allows starting from a context that is not an activity, and CLEAR_TOP
            // removes activities above an existing instance of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);

    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initView() {

        String destLatitude = getIntent().getStringExtra("LATITUDE");
        String destLongitude = getIntent().getStringExtra("LONGITUDE");
        String destAddress = getIntent().getStringExtra("ADDRESS");
        // Kept in a field because onBackPressed checks it later.
        fromSource = getIntent().getStringExtra("from");
        LBSMapFragment fragment = LBSMapFragment.newInstance(destLatitude, destLongitude, destAddress);
        // replace leaves only this fragment in the wrapper container.
        getSupportFragmentManager().beginTransaction().replace(R.id.wrap_fl, fragment).commit();

        toolbar.setTitle("地图导航");
        // The toolbar's left button follows the same path as the system back key, including the
        // push handling below.
        toolbar.setOnLeftClickListener(() -> onBackPressed());
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // For a push launch, the home activity named in AppConfig is started before the default
        // back handling closes this one.
        if ("push".equals(fromSource)) {
            Intent i = new Intent();
            i.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClassName));
            startActivity(i);
        }
        super.onBackPressed();
    }

}
