/*
 * RxJava Action1 that casts each emitted item to Boolean and passes it to
 * UserPhoneRegisterOne.setSendCodeEnabled, so a phone-validity stream such as
 * PhoneRegisterCheckFunc's output switches the send-code control.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class PhoneRegisterStateAction implements Action1 {

    private final UserPhoneRegisterOne registerOne;

    private PhoneRegisterStateAction(final UserPhoneRegisterOne registerOne) {
        this.registerOne = registerOne;
    }

    public static Action1 create(final UserPhoneRegisterOne registerOne) {
        return new PhoneRegisterStateAction(registerOne);
    }

    @Override
    public void call(final Object enabled) {
        registerOne.setSendCodeEnabled(((Boolean) enabled));
    }
}
