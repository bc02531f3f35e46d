/*
 * RxJava Action1 that casts each emitted item to BusEvent and passes it to
 * UserGroupLogin.finishOnEvent; an item of any other type throws ClassCastException.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.platform.rxbus.BusEvent;

import rx.functions.Action1;

final class GroupLoginFailureAction implements Action1 {

    private final UserGroupLogin login;

    private GroupLoginFailureAction(final UserGroupLogin login) {
        this.login = login;
    }

    public static Action1 create(final UserGroupLogin login) {
        return new GroupLoginFailureAction(login);
    }

    @Override
    public void call(final Object event) {
        login.finishOnEvent((BusEvent) event);
    }
}
