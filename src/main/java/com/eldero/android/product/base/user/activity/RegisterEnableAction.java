/*
 * Rx action that casts each emitted value to Boolean and passes it to setSubmitEnabled on the held
 * UserCommonRegister; a value of another type throws ClassCastException.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class RegisterEnableAction implements Action1<Object> {
  private final UserCommonRegister register;

    private RegisterEnableAction(UserCommonRegister register) {
    this.register = register;
  }

    public static Action1 create(UserCommonRegister register) {
    return new RegisterEnableAction(register);
  }

    @Override
    public void call(Object enabled) {
    register.setSubmitEnabled((Boolean) enabled);
  }
}
