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
    public Object call(final Object o, final Object o2, final Object o3, final Object o4) {
        return UserCommonUpdatePass.areInputsValid((CharSequence) o, (CharSequence) o2, (CharSequence) o3, (CharSequence) o4);
    }
}
