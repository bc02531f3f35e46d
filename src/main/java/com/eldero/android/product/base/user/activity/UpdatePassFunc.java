/*
 * Stateless shared RxJava Func4 that casts four emitted values to CharSequence and returns
 * UserCommonUpdatePass.areInputsValid for them; the combined streams must emit login name, code,
 * password and confirmation in that order.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Func4;

final class UpdatePassFunc implements Func4 {

    private static final UpdatePassFunc instance = new UpdatePassFunc();

    private UpdatePassFunc() {
    }

    public static Func4 getInstance() {
        return instance;
    }

    @Override
    public Object call(final Object loginName, final Object code, final Object password, final Object confirmPassword) {
        return UserCommonUpdatePass.areInputsValid((CharSequence) loginName, (CharSequence) code, (CharSequence) password, (CharSequence) confirmPassword);
    }
}
