/*
 * Base for fragments that pair a view with a presenter and tie into RxLifecycle. onCreateView
 * inflates the layout when a subclass supplies a non-zero id. onViewCreated then injects views
 * with xUtils, runs the three presenter hooks, attaches the view if a presenter was set, and calls
 * the remaining empty init hooks in a fixed order. Subclasses override only the hooks they need,
 * and visibility changes are forwarded to onVisible or onInvisible once a view exists.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.xutils.x;

import rx.Observable;

/**
 * Fragment 基类
 */
public abstract class BaseFragment<T extends BasePresenter> extends RxFragment implements BaseView {
    protected T presenter;

    /**
     * 提供布局
     */
    protected int getLayoutId() {
        // Defaults to getContentViewId, so a subclass may override either one; zero means no
        // layout.
        return getContentViewId();
    }

    protected int getContentViewId() {
        return 0;
    }

    /**
     * These hooks are empty defaults; onViewCreated calls them in the order they are declared,
     * with the presenter steps first.
     */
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

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void initListener() {
    }

    protected void initExtra() {
    }

    protected void initEvent() {
    }

    protected void onLoadData() {
    }

    protected void initListeners() {
    }

    public void bindListeners() {
    }

    /** 生命周期事件流（RxLifecycle） */
    protected Observable<FragmentEvent> getLifecycleSignal() {
        // Emits this fragment's RxFragment lifecycle events, so subscriptions can be bound to
        // them.
        return lifecycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root element.
        return (getLayoutId() != 0) ? inflater.inflate(getLayoutId(), null) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        x.view().inject(this,view);
        initPresenter();
        createPresenter();
        // One of these hooks must set presenter for attachView to run; if it stays null, the
        // fragment simply has no presenter.
        setPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView();
        initViews();
        setupViews();
        initData();
        loadData();
        initListener();
        initExtra();
        initEvent();
        onLoadData();
        initListeners();
        bindListeners();
    }

    protected void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, such as when the hint is set ahead of creation, no callback
        // fires.
        if (getView() != null) {
            if (isVisibleToUser) onVisible();
            else onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
