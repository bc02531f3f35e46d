/*
 * RxJava Action1 that casts each emitted item to Boolean and passes it to
 * UserCommonUpdatePass.setSubmitEnabled, letting a validity stream drive the submit control.
 */
package com.eldero.android.product.base.user.activity;

import rx.functions.Action1;

final class UpdatePassResultAction implements Action1 {

    private final UserCommonUpdatePass pass;

    private UpdatePassResultAction(final UserCommonUpdatePass pass) {
        this.pass = pass;
    }

    public static Action1 create(final UserCommonUpdatePass pass) {
        return new UpdatePassResultAction(pass);
    }

    @Override
    public void call(final Object enabled) {
        pass.setSubmitEnabled((Boolean) enabled);
    }
}
