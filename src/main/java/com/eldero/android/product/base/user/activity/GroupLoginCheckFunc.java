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
    public Object call(final Object o, final Object o2) {
        return UserGroupLogin.isLoginInputValid((CharSequence) o, (CharSequence) o2);
    }
}
