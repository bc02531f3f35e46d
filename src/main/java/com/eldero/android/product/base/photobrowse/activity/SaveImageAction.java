/*
 * Adapts the RxPermissions result to the activity: call() casts each emitted object to Boolean and
 * passes it to onSaveImagePermission.
 */
package com.eldero.android.product.base.photobrowse.activity;

import rx.functions.Action1;

final class SaveImageAction implements Action1 {
    private final PhotoBrowseActivity activity;
    private SaveImageAction(PhotoBrowseActivity activity) {
        this.activity = activity;
    }
    public static Action1 create(PhotoBrowseActivity activity) {
        return new SaveImageAction(activity);
    }

    @Override
    public void call(Object object) {
        activity.onSaveImagePermission((Boolean) object);
    }
}
