package com.eldero.android.platform.base;

/**
 * 基view接口
 */
public interface BaseView {
}
