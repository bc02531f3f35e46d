/*
 * Keeps the attached view for subclasses; view stays null until attachView is called.
 */
package com.eldero.android.platform.base;

/**
 * Presenter 基类
 */
public abstract class BasePresenterImpl<T extends BaseView> implements BasePresenter<T> {
    protected T view;

    // 绑定方法
    @Override
    public void attachView(T view) {
        this.view = view;
    }
}
