/*
 * Rx action for Void streams that passes each received value, always null, to requestCode on the
 * UserPhoneRegisterTwo given to create.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class RegisterTwoVoidAction implements Action1<Void> {
    private final UserPhoneRegisterTwo registerTwo;
    
    private RegisterTwoVoidAction(UserPhoneRegisterTwo registerTwo) {
        this.registerTwo = registerTwo;
    }
    
    public static Action1 create(UserPhoneRegisterTwo registerTwo) {
        return new RegisterTwoVoidAction(registerTwo);
    }
    
    @Override
    public void call(Void aVoid) {
        registerTwo.requestCode(aVoid);
    }
}
