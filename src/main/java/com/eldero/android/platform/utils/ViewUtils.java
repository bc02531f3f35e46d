package com.eldero.android.platform.utils;

import android.view.View;

/**
 * 控件查找
 */
public class ViewUtils {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
