/*
 * Base for fragments that put off their first data load until the fragment is both visible and has
 * a view. The root view is inflated, injected and set up once, then reused when the view is
 * recreated. The isLoaded flag routes visibility changes: the first visible moment calls lazyLoad,
 * later ones call onVisibleAgain, and hiding or pausing calls onInvisible. Subclasses supply the
 * layout, the load and the visibility callbacks.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;

import org.xutils.x;

/**
 * 自定义，部分 Fragment 懒加载
 */
public abstract class LazyFragment<T extends BasePresenter> extends RxFragment implements BaseView {
    protected T presenter;
    /**
     * Cached across onCreateView calls, so views and injected fields survive the fragment's view
     * being destroyed and recreated.
     */
    private View rootView;
    /**
     * Set once, the first time lazyLoad runs, and never reset.
     */
    private boolean isLoaded = false;    //是否已经进行初始化

    /**
     * 加载布局
     */
    protected abstract int getLayoutId();

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    protected abstract void initViews();
    protected void initView() {
    }
    protected abstract void onVisibleAgain();
    public abstract void onInvisible();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), null);
            x.view().inject(this, rootView);
            initView();
            // presenter must already be set, for example by initView, to be attached; attaching
            // happens only with the first inflation.
            if (null != presenter) {
                presenter.attachView(this);
            }
            initViews();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，否则会发生这个rootView已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The rootView check matters because the hint can be set before onCreateView; in that case
        // onActivityCreated does the first load instead.
        if (isVisibleToUser && null != rootView && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        } else if (isVisibleToUser && null != rootView && isLoaded) {
            onVisibleAgain();
        } else if (!isVisibleToUser && null != rootView && isLoaded) {
            onInvisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Covers a fragment that is already visible when created, where setUserVisibleHint ran
        // before there was a view.
        if (getUserVisibleHint() && null != rootView && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoaded keeps onVisibleAgain from firing before the first lazyLoad.
        if (getUserVisibleHint() && isLoaded) {
            onVisibleAgain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, this does not check isLoaded, so onInvisible can run before lazyLoad
        // has.
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
