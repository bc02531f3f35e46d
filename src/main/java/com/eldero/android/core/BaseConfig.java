/*
 * A fixed ticket address that ApiConfig.init() does not rebuild.
 */
package com.eldero.android.core;

/**
 * JS-SDK 登录票据接口地址
 */
public class BaseConfig {
    public static final String TICKET_URL = "http://client-portal.example/jssdk/interfaces/ticket.do";
}
