/*
 * Stateless shared RxJava Func2 that casts both emitted values to CharSequence and returns
 * UserGroupLogin.isLoginInputValid for the account and password pair.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Func2;

final class GroupLoginCheckFunc implements Func2 {

    private static final GroupLoginCheckFunc instance = new GroupLoginCheckFunc();

    private GroupLoginCheckFunc() {
    }

    public static Func2 getInstance() {
        return instance;
    }

    @Override
    public Object call(final Object account, final Object password) {
        // A non-null value that is not a CharSequence throws ClassCastException here.
        return UserGroupLogin.isLoginInputValid((CharSequence) account, (CharSequence) password);
    }
}
