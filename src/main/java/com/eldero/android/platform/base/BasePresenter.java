package com.eldero.android.platform.base;

/**
 * 基 Presenter 接口
 */
public interface BasePresenter<T extends BaseView> {
    // 绑定方法
    void attachView(T view);
}
