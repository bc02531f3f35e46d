/*
 * Hosts one channel or resource page under a title bar. The activity is started with either a
 * serialized Channel or a parcelable Resource. initView reads whichever extra was given, or for
 * type 88 looks up the resource by light-app name in the local database, then sets the title and
 * adds the fragment that ColumnFragmentFactory builds. As a tab host it keeps the
 * ColumnTabFragment that registers, so back first closes that fragment's drop-down before leaving.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.indexFrame.mvp.entity.Channel;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 带标题栏的页面，承载一个频道或资源的页面（ColumnFragmentFactory）；
 * type=88（原生轻应用）时按轻应用名称找到本地保存的资源。
 */
public class WrapFragmentActivity extends BaseActivity implements ColumnTabFragment.TabHostCallback {
    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;
    /**
     * Set by registerFragment. It stays null when the hosted page is not a ColumnTabFragment or
     * never registers.
     */
    private ColumnTabFragment tabFragment;

    /**
     * The channel travels as a Serializable extra and the resource below as a Parcelable, matching
     * the getters used in initView.
     */
    public static void start(Activity activity, Channel channel) {
        Intent intent = new Intent(activity, WrapFragmentActivity.class);
        intent.putExtra("CHANNEL", channel);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, ColumnData.Resource resource) {
        Intent intent = new Intent(activity, WrapFragmentActivity.class);
        intent.putExtra("RESOURCE", resource);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initView() {
        topToolBar.setOnLeftClickListener(new TopToolBar.OnToolBarClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        Channel channel = (Channel) intent.getSerializableExtra("CHANNEL");
        ColumnData.Resource resource = intent.getParcelableExtra("RESOURCE");
        // Type 88 replaces any parcelable resource with a lookup by name. A missing name or a
        // missing row leaves resource null.
        if (intent.getIntExtra("type", 0) == 88) {
            resource = findByName(intent.getStringExtra("lightname"));
        }
        Fragment fragment = null;
        // The channel wins when both extras are present. With neither extra, no title is set and
        // no fragment is added.
        if (channel != null) {
            topToolBar.setTitle(channel.getName());
            fragment = ColumnFragmentFactory.create(channel);
        } else if (resource != null) {
            topToolBar.setTitle(resource.getResourceName());
            fragment = ColumnFragmentFactory.create(resource);
        }
        // The container check stops a re-created activity, whose fragment manager has already
        // restored the page, from adding a second copy.
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.wrap_fl) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, fragment).commit();
        }
    }

    /**
     * Returns the first Resource row whose resourcename equals name. Returns null when no row
     * matches or the query throws.
     */
    private ColumnData.Resource findByName(String name) {
        try {
            return x.getDb(MyApplication.daoConfig).selector(ColumnData.Resource.class)
                    .where("resourcename", "=", name).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void registerFragment(ColumnTabFragment fragment) {
        tabFragment = fragment;
    }

    /**
     * Nothing here reacts to the column manager opening or closing; the home screen uses these
     * callbacks to hide and show its bottom bar.
     */
    @Override
    public void onManageClosed() {
    }

    @Override
    public void onManageOpened() {
    }

    @Override
    public void onBackPressed() {
        // closeDrop returning true means the fragment used up the back press, so the activity
        // stays open.
        if (tabFragment != null && tabFragment.closeDrop()) {
            return;
        }
        super.onBackPressed();
    }
}
