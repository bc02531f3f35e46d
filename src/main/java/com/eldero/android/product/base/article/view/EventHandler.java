/*
 * RxBus subscriber action that hands each event to ArticleFragment.onResultFinish.
 */
package com.eldero.android.product.base.article.view;

import com.eldero.android.platform.rxbus.BusEvent;

import rx.functions.Action1;

final class EventHandler implements Action1 {
    private final ArticleFragment fragment;

    private EventHandler(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ArticleFragment fragment) {
        return new EventHandler(fragment);
    }

    @Override
    public void call(Object event) {
        // Action1 is used raw, so this cast is unchecked, and any posted object that is not a
        // BusEvent throws ClassCastException.
        this.fragment.onResultFinish((BusEvent) event);
    }
}
