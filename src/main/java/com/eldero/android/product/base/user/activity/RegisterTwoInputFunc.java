/*
 * Stateless three-argument Rx function shared as one instance; it casts code, password and
 * confirmation to CharSequence and returns UserPhoneRegisterTwo.isRegisterInputValid for them.
 */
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
    public Object call(Object code, Object password, Object confirm) {
    return UserPhoneRegisterTwo.isRegisterInputValid((CharSequence) code, (CharSequence) password, (CharSequence) confirm);
  }
}
