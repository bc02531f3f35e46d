/*
 * RxJava Action1 that calls UserPhoneLogin.openUpdatePass on each emission; the item is cast to
 * Void, so it carries no data and is normally null.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class PhoneLoginStartAction implements Action1 {

    private final UserPhoneLogin login;

    private PhoneLoginStartAction(final UserPhoneLogin login) {
        this.login = login;
    }

    public static Action1 create(final UserPhoneLogin login) {
        return new PhoneLoginStartAction(login);
    }

    @Override
    public void call(final Object aVoid) {
        login.openUpdatePass((Void) aVoid);
    }
}
