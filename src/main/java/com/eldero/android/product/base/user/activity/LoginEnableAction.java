/*
 * Rx action that casts each emitted value to Boolean and passes it to setLoginButtonEnabled on the
 * held UserCommonLogin; a value that is not a Boolean throws ClassCastException.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class LoginEnableAction implements Action1<Object> {
  private final UserCommonLogin login;

    private LoginEnableAction(UserCommonLogin login) {
    this.login = login;
  }

    public static Action1 create(UserCommonLogin login) {
    return new LoginEnableAction(login);
  }

    @Override
    public void call(Object enabled) {
    login.setLoginButtonEnabled((Boolean) enabled);
  }
}
