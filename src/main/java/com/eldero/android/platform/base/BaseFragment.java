package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Fragment 基类
 */
public abstract class BaseFragment<T extends BasePresenter> extends com.trello.rxlifecycle.components.a.b implements BaseView {
    protected T presenter;

    /**
     * 提供布局
     */
    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (getLayoutId() != 0) ? inflater.inflate(getLayoutId(), null) : super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        x.view().inject(this,view);
        initView();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initData();
        initListener();
    }

    @Override
    public void q() {
        super.q();
    }
}
