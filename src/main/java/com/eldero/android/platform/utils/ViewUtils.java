package com.eldero.android.platform.utils;

import android.view.View;

/** Finds a child view by id, typed as the caller needs. */
public final class ViewUtils {
    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
