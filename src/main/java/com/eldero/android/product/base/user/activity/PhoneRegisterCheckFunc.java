/*
 * Stateless shared RxJava Func1 that casts one emitted value to CharSequence and returns
 * UserPhoneRegisterOne.isPhoneValid for it.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Func1;

final class PhoneRegisterCheckFunc implements Func1 {

    private static final PhoneRegisterCheckFunc instance = new PhoneRegisterCheckFunc();

    private PhoneRegisterCheckFunc() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(final Object phone) {
        return UserPhoneRegisterOne.isPhoneValid((CharSequence) phone);
    }
}
