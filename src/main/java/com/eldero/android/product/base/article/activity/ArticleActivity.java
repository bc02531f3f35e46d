/*
 * Shows one article by placing an ArticleFragment into a wrapper layout. The static start methods
 * pack the item and display options into Intent extras under string keys, and initView reads those
 * same keys back to build the fragment. The layout's toolbar is hidden, and the back key posts an
 * RxBus event instead of running the default back action.
 */
package com.eldero.android.product.base.article.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.view.ArticleFragment;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

public class ArticleActivity extends BaseActivity {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;

    /**
     * Launches with only the item and source, so the type and video extras stay unset and read
     * back as null. When from is "push", NEW_TASK lets the call start from a non-Activity context,
     * and CLEAR_TOP drops activities above an existing instance.
     */
    public static void start(Context context, InfoItem infoItem, String from) {
        Intent i = new Intent();
        i.putExtra("INFO_ENTITY", infoItem);
        i.putExtra("FROM", from);
        i.setClass(context, ArticleActivity.class);
        if ("push".equals(from)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(i);
    }

    public static void start(Context context, InfoItem infoItem, String type, String videoUrl, String videoImg, String from) {
        Intent i = new Intent();
        i.putExtra("INFO_ENTITY", infoItem);
        i.putExtra("INFO_TYPE", type);
        i.putExtra("VIDEO_URL", videoUrl);
        i.putExtra("VIDEO_IMG", videoImg);
        i.putExtra("FROM", from);
        i.setClass(context, ArticleActivity.class);
        if ("push".equals(from)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(i);
    }

    @Override
    public void setPresenter() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initView() {
        toolbar.setVisibility(View.GONE);

        final String from = getIntent().getStringExtra("FROM");
        // The keys must match those written by start. Any extra the launching intent does not
        // carry is passed to the fragment as null.
        ArticleFragment articleFragment = ArticleFragment.newInstance((InfoItem) getIntent().getParcelableExtra("INFO_ENTITY"),
                getIntent().getStringExtra("RESOURCE_ID"),
                getIntent().getStringExtra("INFO_TYPE"),
                getIntent().getStringExtra("VIDEO_URL"),
                getIntent().getStringExtra("VIDEO_IMG"), from);
        getSupportFragmentManager().beginTransaction().replace(R.id.wrap_fl, articleFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back does not finish the activity from here. Posting
        // the "article" event with a null payload is all that happens.
        RxBus.getInstance().post("article", null);
    }

}
