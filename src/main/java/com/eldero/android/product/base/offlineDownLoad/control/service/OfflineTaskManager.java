/*
 * Front end over the offline stores. It reads saved and selected records through
 * OfflineDownloadDao, and it pages article details from OfflineInfoDao on a worker thread. It can
 * also wipe all offline data while a timer ticks the caller's handler.
 */
package com.eldero.android.product.base.offlineDownLoad.control.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenghj.android.utilslibrary.FileUtils;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineDetail;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineInfoDao;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理离线缓存
 */
public class OfflineTaskManager {

    private Activity activity;
    private Handler handler;
    /**
     * Created in the constructor, so the two query methods can be called at once.
     */
    private OfflineDownloadDao dataStore;

    public OfflineTaskManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        dataStore = new OfflineDownloadDao(this.activity);
    }

    /**
     * 管理所有以选择的项目
     * @return
     */
    public ArrayList<OfflineRecord> getStoredResources() {
        return dataStore.getSelectList();
    }

    /**
     * 获取缓存结果
     *
     * @param resourceId
     * @return
     */
    public ArrayList<OfflineRecord> queryResources(String resourceId) {
        return dataStore.loadDownloads(resourceId);
    }


    /**
     * 在后台分页读取离线资源
     * @param resourceId
     * @param pageSize
     * @param pageIndex
     */
    public void loadResourcesInBackground(final String resourceId, final int pageSize, final int pageIndex) {
        // The query runs off the calling thread. The page list arrives as message 123 in obj.
        new Thread() {
            @Override
            public void run() {
                ArrayList<OfflineDetail> dataList = new ArrayList<OfflineDetail>();
                OfflineInfoDao infoDao = new OfflineInfoDao(activity);
                dataList = infoDao.queryPage(resourceId, pageSize, pageIndex);
                Message msg = new Message();
                msg.what = 123;
                msg.obj = dataList;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 开启定时器
     * @param timer
     * @param context
     * @param handler
     */
    public void startSyncTimer(Timer timer, final Context context, final Handler handler) {
        // The handler parameter, not the field, gets message 100. The ticks keep running until the
        // caller cancels timer, and they do not wait for the clearing thread below.
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        };
        // First tick after 40 ms, then every 40 ms. Timer.schedule throws IllegalStateException if
        // timer was already cancelled.
        timer.schedule(timertask, 40, 40);
        // Empties all tables and deletes AppConfig.offlineDir at the same time as the ticks. Any
        // exception is only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    OfflineDownloadDao dao = new OfflineDownloadDao(context);
                    dao.clearAllTables();
                    FileUtils.deleteDir(AppConfig.offlineDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
