/*
 * Stores and removes the login response JSON and an int type in the private preferences file
 * user_info. Writes go through apply, so they complete asynchronously.
 */
package com.eldero.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenghj.android.utilslibrary.Utils;

/**
 * 保存登录应答的原始 JSON（SP 文件 user_info：userinfo、type），供 JS-SDK 登录插件读取
 */
public class IoUtils {

    private static SharedPreferences preferences() {
        return Utils.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static void write(String json, int type) {
        // Both keys go in one edit, so they are committed together.
        preferences().edit().putString("userinfo", json).putInt("type", type).apply();
    }

    public static void clear() {
        preferences().edit().remove("userinfo").remove("type").apply();
    }
}
