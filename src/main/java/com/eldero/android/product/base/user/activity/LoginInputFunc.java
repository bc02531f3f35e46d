/*
 * Stateless two-argument Rx function, shared as one instance, that casts the account and password
 * values to CharSequence and returns UserCommonLogin.areInputsFilled for them.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Func2;

final class LoginInputFunc implements Func2 {
  private static final LoginInputFunc INSTANCE = new LoginInputFunc();

    private LoginInputFunc() {
    }

    public static Func2 getInstance() {
    return INSTANCE;
  }

    @Override
    public Object call(Object account, Object password) {
    return UserCommonLogin.areInputsFilled((CharSequence) account, (CharSequence) password);
  }
}
