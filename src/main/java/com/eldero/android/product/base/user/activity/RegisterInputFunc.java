/*
 * Stateless four-argument Rx function kept as a single shared instance; it casts email, password,
 * confirmation and nickname to CharSequence and returns UserCommonRegister.areInputsFilled on
 * them, in that order.
 */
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
    public Object call(Object email, Object password, Object confirmPassword, Object nickname) {
    return UserCommonRegister.areInputsFilled((CharSequence) email, (CharSequence) password, (CharSequence) confirmPassword, (CharSequence) nickname);
  }
}
