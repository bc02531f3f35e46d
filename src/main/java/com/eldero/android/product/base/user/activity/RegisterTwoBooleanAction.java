/*
 * Rx action that hands each emitted Boolean, named passwordMatch, to handlePasswordCheck on the
 * held UserPhoneRegisterTwo; it keeps no state of its own and is built only through create.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class RegisterTwoBooleanAction implements Action1<Boolean> {
    private final UserPhoneRegisterTwo registerTwo;
    
    private RegisterTwoBooleanAction(UserPhoneRegisterTwo registerTwo) {
        this.registerTwo = registerTwo;
    }
    
    public static Action1 create(UserPhoneRegisterTwo registerTwo) {
        return new RegisterTwoBooleanAction(registerTwo);
    }
    
    @Override
    public void call(Boolean passwordMatch) {
        registerTwo.handlePasswordCheck(passwordMatch);
    }
}
