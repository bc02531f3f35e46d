package com.eldero.android.product.base.user.activity;

import rx.functions.Func4;

final class RegisterInputFunc implements Func4 {
  private static final RegisterInputFunc INSTANCE = new RegisterInputFunc();

    private RegisterInputFunc() {
    }

    public static Func4 getInstance() {
    return INSTANCE;
  }

    @Override
    public Object call(Object arg0, Object arg1, Object arg2, Object arg3) {
    return UserCommonRegister.areInputsFilled((CharSequence) arg0, (CharSequence) arg1, (CharSequence) arg2, (CharSequence) arg3);
  }
}
