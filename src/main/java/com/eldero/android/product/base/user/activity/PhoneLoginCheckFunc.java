/*
 * Stateless shared RxJava Func2 that casts both emitted values to CharSequence and returns
 * UserPhoneLogin.isLoginInputValid for the account and password pair.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Func2;

final class PhoneLoginCheckFunc implements Func2 {

    private static final PhoneLoginCheckFunc instance = new PhoneLoginCheckFunc();

    private PhoneLoginCheckFunc() {
    }

    public static Func2 getInstance() {
        return instance;
    }

    @Override
    public Object call(final Object account, final Object password) {
        // A non-null value that is not a CharSequence throws ClassCastException here.
        return UserPhoneLogin.isLoginInputValid((CharSequence) account, (CharSequence) password);
    }
}
