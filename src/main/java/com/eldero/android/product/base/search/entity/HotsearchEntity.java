/*
 * Maps each row of the xUtils table "hotsearch" to an object with four string columns. Because
 * name is the primary key, the table holds at most one row per name. HotsearchDao fills
 * collectiontime and mack before it saves an entity.
 */
package com.eldero.android.product.base.search.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "hotsearch")
public class HotsearchEntity implements Serializable {

    @Column(name = "name", isId = true)
    private String name;
    @Column(name = "mack")
    private String mack;//标记，保存时设为 f
    @Column(name = "historyid")
    private String historyid;
    /**
     * Written by HotsearchDao.saveHotsearch as milliseconds since the epoch in plain decimal text,
     * not as a formatted date.
     */
    @Column(name = "collectiontime")
    private String collectiontime;

    public String getCollectiontime() {
        return collectiontime;
    }

    public String getHistoryid() {
        return historyid;
    }

    public String getMack() {
        return mack;
    }

    public String getName() {
        return name;
    }

    public void setCollectiontime(String collectiontime) {
        this.collectiontime = collectiontime;
    }

    public void setHistoryid(String historyid) {
        this.historyid = historyid;
    }

    public void setMack(String mack) {
        this.mack = mack;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "HotsearchEntity{" +
                "name='" + name + '\'' +
                ", mack='" + mack + '\'' +
                ", historyid='" + historyid + '\'' +
                ", collectiontime='" + collectiontime + '\'' +
                '}';
    }
}
