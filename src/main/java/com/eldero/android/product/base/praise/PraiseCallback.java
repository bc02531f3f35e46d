/*
 * Receives the outcomes of PraiseLoader's count lookup and praise submission.
 */
package com.eldero.android.product.base.praise;

public interface PraiseCallback {
    void onPraised();

    void onInfoLoaded(PraiseInfo praiseInfo);

    void onError(String error);
}
