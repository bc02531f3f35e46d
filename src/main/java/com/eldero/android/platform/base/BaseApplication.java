/*
 * Initializes xUtils at app start, before any activity uses x.view() or the database.
 */
package com.eldero.android.platform.base;

import android.app.Application;

import org.xutils.x;

/**
 * Application 基类：初始化 xUtils
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
