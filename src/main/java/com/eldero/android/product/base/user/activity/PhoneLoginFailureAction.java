/*
 * RxJava Action1 that casts each emitted item to BusEvent and passes it to
 * UserPhoneLogin.finishOnEvent; an item of any other type throws ClassCastException.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.platform.rxbus.BusEvent;

import rx.functions.Action1;

final class PhoneLoginFailureAction implements Action1 {

    private final UserPhoneLogin login;

    private PhoneLoginFailureAction(final UserPhoneLogin login) {
        this.login = login;
    }

    public static Action1 create(final UserPhoneLogin login) {
        return new PhoneLoginFailureAction(login);
    }

    @Override
    public void call(final Object event) {
        login.finishOnEvent((BusEvent) event);
    }
}
