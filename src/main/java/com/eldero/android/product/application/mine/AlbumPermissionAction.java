/*
 * Bridges the permission result from the album button of the choose-photo dialog back to
 * MineFragment. Each emitted item is cast to Boolean and handed, with the dialog this action was
 * built for, to onAlbumPermissionResult.
 */
package com.eldero.android.product.application.mine;

import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

final class AlbumPermissionAction implements Action1 {
    private final MineFragment fragment;
    private final AlertDialog dialog;

    private AlbumPermissionAction(MineFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public static Action1 create(MineFragment fragment, AlertDialog dialog) {
        return new AlbumPermissionAction(fragment, dialog);
    }

    @Override
    public void call(Object object) {
        fragment.onAlbumPermissionResult(dialog, (Boolean) object);
    }
}
