/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class SPUtils {
    private static SPUtils instance;
    private final String name;

    private SPUtils(String name) {
        this.name = name;
    }

    /** Looked up at each use: the preferences of the application that is running now. */
    private SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils("spUtils");
        }
        return instance;
    }

    private static final Map<String, SPUtils> NAMED = new HashMap<>();

    public static synchronized SPUtils getInstance(String name) {
        SPUtils named = NAMED.get(name);
        if (named == null) {
            named = new SPUtils(name);
            NAMED.put(name, named);
        }
        return named;
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
