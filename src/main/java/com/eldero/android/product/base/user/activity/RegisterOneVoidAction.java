/*
 * Rx action for Void streams that passes each received value, which can only be null, on to
 * requestCode of the held UserPhoneRegisterOne; instances come only from create.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class RegisterOneVoidAction implements Action1<Void> {
    private final UserPhoneRegisterOne registerOne;
    
    private RegisterOneVoidAction(UserPhoneRegisterOne registerOne) {
        this.registerOne = registerOne;
    }
    
    public static Action1 create(UserPhoneRegisterOne registerOne) {
        return new RegisterOneVoidAction(registerOne);
    }
    
    @Override
    public void call(Void aVoid) {
        registerOne.requestCode(aVoid);
    }
}
