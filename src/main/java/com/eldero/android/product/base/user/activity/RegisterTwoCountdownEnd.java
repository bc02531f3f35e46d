/*
 * No-argument Rx action that calls showInitialCountdown on the held UserPhoneRegisterTwo each time
 * it runs; create is the only way to obtain an instance.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action0;

final class RegisterTwoCountdownEnd implements Action0 {
    private final UserPhoneRegisterTwo registerTwo;
    
    private RegisterTwoCountdownEnd(UserPhoneRegisterTwo registerTwo) {
        this.registerTwo = registerTwo;
    }
    
    public static Action0 create(UserPhoneRegisterTwo registerTwo) {
        return new RegisterTwoCountdownEnd(registerTwo);
    }
    
    @Override
    public void call() {
        registerTwo.showInitialCountdown();
    }
}
