/*
 * Gives activities a fixed startup sequence in onCreate. It sets the layout when an id is given,
 * injects xUtils views, runs the three presenter hooks, attaches the presenter when the activity
 * is also a BaseView, then runs the view, event, data and permission hooks in that order. Every
 * hook is empty, so subclasses override only the ones they use. Fonts are applied by wrapping the
 * base context with Calligraphy.
 */
package com.eldero.android.platform.base;

import android.content.Context;
import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.xutils.x;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity 基类：加载布局、注入控件、创建并绑定 Presenter，再依次调用界面与数据的初始化方法
 */
public abstract class BaseActivity<T extends BasePresenter> extends RxAppCompatActivity {
    protected T presenter;

    /**
     * Defaults to getContentViewId(), whose 0 means no layout is set.
     */
    protected int getLayoutId() {
        return getContentViewId();
    }

    protected int getContentViewId() {
        return 0;
    }

    public void initPresenter() {
    }

    public void createPresenter() {
    }

    public void setPresenter() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void onLoadData() {
    }

    protected void requestPermission() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        x.view().inject(this);
        initPresenter();
        createPresenter();
        setPresenter();
        // Attaching happens after the presenter hooks, so one of them must assign presenter. It
        // happens before initView and the data hooks, so those can use the attached presenter.
        if (presenter != null && this instanceof BaseView) {
            presenter.attachView((BaseView) this);
        }
        initView();
        initViews();
        setupViews();
        initEvent();
        initData();
        loadData();
        onLoadData();
        requestPermission();
    }
}
