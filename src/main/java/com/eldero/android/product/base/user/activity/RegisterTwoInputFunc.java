package com.eldero.android.product.base.user.activity;

import rx.functions.Func3;

final class RegisterTwoInputFunc implements Func3 {
  private static final RegisterTwoInputFunc INSTANCE = new RegisterTwoInputFunc();

    private RegisterTwoInputFunc() {
    }

    public static Func3 getInstance() {
    return INSTANCE;
  }

    @Override
    public Object call(Object arg0, Object arg1, Object arg2) {
    return UserPhoneRegisterTwo.isRegisterInputValid((CharSequence) arg0, (CharSequence) arg1, (CharSequence) arg2);
  }
}
