/*
 * Rx action that forwards each emitted Boolean to setSubmitEnabled on the UserPhoneRegisterTwo
 * given to create; it holds only that reference and adds no logic.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class RegisterTwoEnableAction implements Action1<Boolean> {
    private final UserPhoneRegisterTwo registerTwo;
    
    private RegisterTwoEnableAction(UserPhoneRegisterTwo registerTwo) {
        this.registerTwo = registerTwo;
    }
    
    public static Action1 create(UserPhoneRegisterTwo registerTwo) {
        return new RegisterTwoEnableAction(registerTwo);
    }
    
    @Override
    public void call(Boolean enabled) {
        registerTwo.setSubmitEnabled(enabled);
    }
}
