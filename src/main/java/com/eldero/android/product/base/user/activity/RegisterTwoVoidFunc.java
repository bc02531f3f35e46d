/*
 * Rx function that maps each Void value, always null, to the result of isPasswordMatch on the held
 * UserPhoneRegisterTwo, turning a trigger into whatever that method returns.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Func1;

final class RegisterTwoVoidFunc implements Func1<Void, Object> {
    private final UserPhoneRegisterTwo registerTwo;
    
    private RegisterTwoVoidFunc(UserPhoneRegisterTwo registerTwo) {
        this.registerTwo = registerTwo;
    }
    
    public static Func1 create(UserPhoneRegisterTwo registerTwo) {
        return new RegisterTwoVoidFunc(registerTwo);
    }
    
    @Override
    public Object call(Void aVoid) {
        return registerTwo.isPasswordMatch(aVoid);
    }
}
