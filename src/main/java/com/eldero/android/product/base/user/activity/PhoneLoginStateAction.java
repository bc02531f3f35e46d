/*
 * RxJava Action1 that casts each emitted item to Boolean and passes it to
 * UserPhoneLogin.setLoginButtonEnabled, letting a stream of validity results drive the login
 * button.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class PhoneLoginStateAction implements Action1 {

    private final UserPhoneLogin login;

    private PhoneLoginStateAction(final UserPhoneLogin login) {
        this.login = login;
    }

    public static Action1 create(final UserPhoneLogin login) {
        return new PhoneLoginStateAction(login);
    }

    @Override
    public void call(final Object enabled) {
        login.setLoginButtonEnabled((Boolean) enabled);
    }
}
