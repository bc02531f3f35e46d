/*
 * RxJava Action1 that casts each emitted item to Boolean and passes it to
 * UserGroupLogin.setLoginButtonEnabled, letting a stream of validity results drive the login
 * button.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class GroupLoginStateAction implements Action1 {

    private final UserGroupLogin login;

    private GroupLoginStateAction(final UserGroupLogin login) {
        this.login = login;
    }

    public static Action1 create(final UserGroupLogin login) {
        return new GroupLoginStateAction(login);
    }

    @Override
    public void call(final Object enabled) {
        login.setLoginButtonEnabled((Boolean) enabled);
    }
}
