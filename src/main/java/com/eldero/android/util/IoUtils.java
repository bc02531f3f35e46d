package com.eldero.android.util;

import android.content.Context;

import com.fenghj.android.utilslibrary.Utils;

/**
 * 登录应答的本地保存（SP 文件 user_info）。评论所需的最小部分；用户模块（issue 3）带来完整的类
 */
public class IoUtils {

    public static void clear() {
        Utils.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
