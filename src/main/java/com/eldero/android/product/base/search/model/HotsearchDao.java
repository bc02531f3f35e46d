/*
 * Stores search entries in the local xUtils database, removes them again and tells a UI Handler
 * when the removal is done. The constructor opens the database. saveHotsearch stamps each entry
 * and marks it "f", and clearHotsearch deletes the rows carrying that mark and then posts message
 * 444.
 */
package com.eldero.android.product.base.search.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.base.search.entity.HotsearchEntity;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class HotsearchDao {
    private Handler handler;
    private DbManager dbManager;
    private DbManager.DaoConfig daoConfig;

    /**
     * 初始化数据库
     **/
    public HotsearchDao(Activity activity, Handler handler) {
        this.handler = handler;
        // Opens the database file named here at schema version 6, with transactions allowed.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("jmportal.db")
                .setDbVersion(6)
                .setAllowTransaction(true);
        dbManager = x.getDb(daoConfig);
    }

    public void clearHotsearch() throws DbException {
        // Only rows whose mack is "f" are deleted, which is the mark saveHotsearch sets. The
        // delete runs before the message is built, so a DbException reaches the caller and no 444
        // is sent.
        dbManager.delete(HotsearchEntity.class, WhereBuilder.b("mack", "=", "f"));
        Message m = new Message();
        m.what = 444;
        handler.sendMessage(m);
    }

    public void saveHotsearch(HotsearchEntity hotsearchentity) {
        // The timestamp and the mark overwrite fields on the caller's own object. A failed save is
        // only printed and is not reported back.
        hotsearchentity.setCollectiontime(System.currentTimeMillis() + "");
        hotsearchentity.setMack("f");
        try {
            dbManager.save(hotsearchentity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
