/*
 * View click listener from create that forwards each click, with its view, to onSubmitClick on the
 * held UserCommonRegister.
 */
package com.eldero.android.product.base.user.activity;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {
  private final UserCommonRegister register;

    private RegisterClickListener(UserCommonRegister register) {
    this.register = register;
  }

    public static View.OnClickListener create(UserCommonRegister register) {
    return new RegisterClickListener(register);
  }

    @Override
    public void onClick(View view) {
    register.onSubmitClick(view);
  }
}
