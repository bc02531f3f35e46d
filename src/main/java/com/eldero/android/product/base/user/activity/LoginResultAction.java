/*
 * Rx action built through create that casts each received object to BusEvent and hands it to
 * onLoginSuccess on the held UserCommonLogin; any other type throws ClassCastException.
 */
package com.eldero.android.product.base.user.activity;

import com.eldero.android.platform.rxbus.BusEvent;

import rx.functions.Action1;

final class LoginResultAction implements Action1<Object> {
  private final UserCommonLogin login;

    private LoginResultAction(UserCommonLogin login) {
    this.login = login;
  }

    public static Action1 create(UserCommonLogin login) {
    return new LoginResultAction(login);
  }

    @Override
    public void call(Object event) {
    login.onLoginSuccess((BusEvent) event);
  }
}
