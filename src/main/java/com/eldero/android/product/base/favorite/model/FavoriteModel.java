/*
 * Stores favourites in the app database as copies of info items, marked collection to tell them
 * apart from other info rows. Adding an item first deletes any favourite with the same infoid, so
 * re-adding replaces the favourite instead of duplicating it. Lookup, removal and listing all
 * filter by that mark. Database errors are logged and turned into false, a no-op, or an empty
 * list.
 */
package com.eldero.android.product.base.favorite.model;

import android.os.Parcel;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 收藏：保存在应用的数据库（info 表，mark 为 collection）
 */
public class FavoriteModel {
    private static final String MARK = "collection";
    private final DbManager database = x.getDb(MyApplication.daoConfig);

    public void addFavorite(InfoItem item) {
        // The item is copied through a Parcel round trip, so the edits below change the copy and
        // not the caller's item. The parcel is rewound before reading and recycled afterwards.
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        InfoItem favorite = InfoItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        favorite.setId(0);
        favorite.setMark(MARK);
        favorite.setIsCollection(true);
        // The time is stored in milliseconds as a string; getFavorites sorts by this value.
        favorite.setCollectionTime(String.valueOf(System.currentTimeMillis()));
        try {
            // removeFavorite catches its own errors, so the save is still tried if the delete
            // failed. If the save then fails, the old favourite stays deleted.
            removeFavorite(item.getInfoId());
            database.save(favorite);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean isFavorite(String infoId) {
        try {
            return database.selector(InfoItem.class).where("infoid", "=", infoId).and("mark", "=", MARK).count() > 0;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void removeFavorite(String infoId) {
        try {
            database.delete(InfoItem.class, WhereBuilder.b("infoid", "=", infoId).and("mark", "=", MARK));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 收藏列表，最近收藏的在前 */
    public List<InfoItem> getFavorites() {
        try {
            // true requests descending order, so the latest collectiontime comes first. A null
            // result from findAll becomes an empty list.
            List<InfoItem> items = database.selector(InfoItem.class).where("mark", "=", MARK)
                    .orderBy("collectiontime", true).findAll();
            return items == null ? new ArrayList<InfoItem>() : items;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<InfoItem>();
        }
    }
}
