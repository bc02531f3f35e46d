/*
 * Reads and writes article details in the OFFINFO table through the shared offline-download
 * helper. Inserts map an OfflineDetail to columns and start it unread. Updates rewrite the same
 * columns but leave the read flag alone, markAsRead flips only that flag, and all three match rows
 * by article id. queryPage turns a comma-separated list of resource ids into a bound IN query,
 * pages it with LIMIT and maps each row back into an OfflineDetail.
 */
package com.eldero.android.product.base.offlineDownLoad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.android.product.base.offlineDownLoad.model.OfflineDetail;

import java.util.ArrayList;

/**
 * 离线阅读资讯详情数据库操作.
 * 
 */
public class OfflineInfoDao {
    private Context context;
    private OfflineDownloadDbHelper helper;

    public OfflineInfoDao(Context context) {
        this.context = context;
        helper = OfflineDownloadDbHelper.getInstance(this.context);
    }

    /**
     * The read flag is stored as the text "true" or "false", not as a number, and queryPage treats
     * anything but "true" as unread.
     */
    private ContentValues buildReadFlagValues() {
        ContentValues values = new ContentValues();
        values.put("isread", "true");
        return values;
    }

    /**
     * The read flag is forced to "false", so every newly inserted article starts unread.
     */
    private ContentValues toInsertValues(OfflineDetail offlineDetail) {
        ContentValues values = new ContentValues();
        values.put("offinfoid", offlineDetail.getTitleId());
        values.put("offinfotitle", offlineDetail.getTitleText());
        values.put("offinfofrom", offlineDetail.getResourceName());
        values.put("weibofrom", offlineDetail.getWeiboFrom());
        values.put("offinfopic", offlineDetail.getImageUrl());
        values.put("offinfobigpic", offlineDetail.getBigPic());
        values.put("offinforesourceid", offlineDetail.getResourceId());
        values.put("offinfostatus", offlineDetail.getStatus());
        values.put("offinfosubtext", offlineDetail.getTitleSubtext());
        values.put("offinfocontenttext", offlineDetail.getContentText());
        values.put("offinfotime", offlineDetail.getTime());
        values.put("offinfotitleurl", offlineDetail.getUrl());
        values.put("inserttime", offlineDetail.getInsertTime());
        values.put("offinfovideopath", offlineDetail.getVideoPath());
        values.put("offinfoaudiopath", offlineDetail.getAudioPath());
        values.put("isread", "false");
        values.put("key", offlineDetail.getFlag());
        values.put("topid", offlineDetail.getTopId());
        values.put("orderid", offlineDetail.getOrderId());
        values.put("poilocation", offlineDetail.getPoiLocation());
        values.put("poitype", offlineDetail.getPoiType());
        values.put("address", offlineDetail.getAddress());
        values.put("source", offlineDetail.getSource());
        values.put("listtype",offlineDetail.getListType());
        return values;
    }

    /**
     * Same columns as toInsertValues except isread, so updating an article keeps whatever read
     * state it already had.
     */
    private ContentValues toUpdateValues(OfflineDetail offlineDetail) {
        ContentValues values = new ContentValues();
        values.put("offinfoid", offlineDetail.getTitleId());
        values.put("offinfotitle", offlineDetail.getTitleText());
        values.put("offinfofrom", offlineDetail.getResourceName());
        values.put("weibofrom", offlineDetail.getWeiboFrom());
        values.put("offinfopic", offlineDetail.getImageUrl());
        values.put("offinfobigpic", offlineDetail.getBigPic());
        values.put("offinforesourceid", offlineDetail.getResourceId());
        values.put("offinfostatus", offlineDetail.getStatus());
        values.put("offinfosubtext", offlineDetail.getTitleSubtext());
        values.put("offinfocontenttext", offlineDetail.getContentText());
        values.put("offinfotime", offlineDetail.getTime());
        values.put("offinfotitleurl", offlineDetail.getUrl());
        values.put("inserttime", offlineDetail.getInsertTime());
        values.put("offinfovideopath", offlineDetail.getVideoPath());
        values.put("offinfoaudiopath", offlineDetail.getAudioPath());
        values.put("key", offlineDetail.getFlag());
        values.put("topid", offlineDetail.getTopId());
        values.put("orderid", offlineDetail.getOrderId());
        values.put("poilocation", offlineDetail.getPoiLocation());
        values.put("poitype", offlineDetail.getPoiType());
        values.put("address", offlineDetail.getAddress());
        values.put("source", offlineDetail.getSource());
        values.put("listtype", offlineDetail.getListType());
        return values;
    }

    /**
     * Turns null into an empty string so the mapped text fields are never null, then strips
     * leading and trailing whitespace.
     */
    public static String trimText(String value) {
        if (value == null) {
            value = "";
        }
        return value.trim();
    }

    /**
     * Returns an empty list rather than null when no usable ids are given. Page numbers start at
     * 1, and zero or negative pages fall back to the first page.
     */
    public ArrayList<OfflineDetail> queryPage(String resourceIds, int pageSize, int page) {
        ArrayList<OfflineDetail> list = new ArrayList<OfflineDetail>();
        if (resourceIds == null || resourceIds.equals("")) {
            return list;
        }
        int pageIndex;
        if (page < 1) {
            pageIndex = 1;
        } else {
            pageIndex = page;
        }
        // LIMIT takes the form "offset,count". With pageSize 10 and page 3 the offset is 10 * 2 =
        // 20, the clause is "20,10" and rows 21 to 30 come back.
        int skipCount = pageSize * (pageIndex - 1);
        String limit = String.valueOf(skipCount) + "," + String.valueOf(pageSize);
        ArrayList<String> idArgs = new ArrayList<String>();
        StringBuilder placeholders = new StringBuilder();
        // Builds one ? per non-blank id so the ids travel as bound arguments. For "5, ,7" the
        // blank entry is skipped, giving "?,?" with arguments 5 and 7.
        for (String part : resourceIds.split(",")) {
            String id = part.trim();
            if (id.length() == 0) {
                continue;
            }
            if (placeholders.length() > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            idArgs.add(id);
        }
        // Input such as ",," yields no ids, and returning here avoids running an IN () clause with
        // nothing in it.
        if (idArgs.isEmpty()) {
            return list;
        }
        Cursor cursor = null;
        try {
            // Rows come back ordered by topid descending. The order of this column array fixes the
            // indexes 0 to 23 read below, so adding or moving a column means renumbering every
            // getter.
            cursor = helper.queryWithLimit("offinfo", new String[]{"offinfoid", "offinfotitle", "offinfofrom",
                            "offinfopic", "offinfobigpic", "offinforesourceid", "offinfostatus", "offinfosubtext",
                            "offinfocontenttext", "offinfotime", "offinfotitleurl", "inserttime", "offinfovideopath",
                            "offinfoaudiopath", "weibofrom","isread","source","key","topid","orderid","poilocation",
                            "poitype","address","listtype"}, "offinforesourceid IN(" + placeholders + ")",
                    idArgs.toArray(new String[idArgs.size()]), null, null, "topid desc", limit);
            while (cursor.moveToNext()) {
                OfflineDetail item = new OfflineDetail();
                // The title id is taken as stored, resource id and poitype are read as integers,
                // and every other text column passes through trimText.
                item.setTitleId(cursor.getString(0));
                item.setTitleText(trimText(cursor.getString(1)));
                item.setResourceName(trimText(cursor.getString(2)));
                item.setImageUrl(trimText(cursor.getString(3)));
                item.setBigPic(trimText(cursor.getString(4)));
                item.setResourceId(cursor.getInt(5));
                item.setStatus(trimText(cursor.getString(6)));
                item.setTitleSubtext(trimText(cursor.getString(7)));
                item.setContentText(trimText(cursor.getString(8)));
                item.setTime(trimText(cursor.getString(9)));
                item.setUrl(trimText(cursor.getString(10)));// 详情页地址
                item.setInsertTime(trimText(cursor.getString(11)));
                item.setVideoPath(trimText(cursor.getString(12)));   // 视频地址
                item.setAudioPath(trimText(cursor.getString(13))); //音频地址
                item.setWeiboFrom(trimText(cursor.getString(14)));
                String isRead=cursor.getString(15);
                item.setSource(trimText(cursor.getString(16)));
                item.setFlag(trimText(cursor.getString(17)));
                item.setTopId(trimText(cursor.getString(18))); //置顶
                item.setOrderId(trimText(cursor.getString(19))); //置顶排序
                item.setPoiLocation(trimText(cursor.getString(20)));
                item.setPoiType(cursor.getInt(21));
                item.setAddress(trimText(cursor.getString(22)));
                item.setListType(trimText(cursor.getString(23)));
                // Only the exact text "true" marks an item read; null or any other value leaves it
                // unread.
                if ("true".equals(isRead)){
                    item.setRead(true);//true:已读；false:未读
                }else {
                    item.setRead(false);//true:已读；false:未读
                }
                list.add(item);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller gets whatever rows were mapped
            // before it happened.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * SQLiteDatabase.insert returns -1 on error instead of throwing, so a duplicate offinfoid,
     * which breaks the primary key, gives false here.
     */
    public boolean insert(OfflineDetail offlineDetail) {
        ContentValues values = toInsertValues(offlineDetail);
        return helper.insert("offinfo", null, values) != -1L;
    }

    /**
     * True when at least one row has the given article id; an error while reading the cursor is
     * printed and reported as false.
     */
    public boolean exists(String id) {
        String sql = "SELECT " + "offinfoid" + " FROM offinfo WHERE offinfoid = ?";
        boolean result = false;
        // The query runs outside the try block, so an error while opening or querying the database
        // reaches the caller instead of being swallowed.
        Cursor cursor = helper.rawQuery(sql, new String[]{id});
        try {
            if (cursor.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Matches the row by the detail's title id and is true only if a row changed; an id with no
     * row gives false and inserts nothing.
     */
    public boolean update(OfflineDetail offlineDetail) {
        ContentValues values = toUpdateValues(offlineDetail);
        return helper.update("offinfo", values, "offinfoid = ?", new String[]{offlineDetail.getTitleId()}) > 0L;
    }

    /**
     * Delegates to a new DAO on the same context, which resolves to the same shared helper, so the
     * result equals markAsRead(id).
     */
    public boolean markAsReadById(String id) {
        return new OfflineInfoDao(context).markAsRead(id);
    }

    /**
     * Writes only isread = "true" and leaves every other column untouched; false means no row has
     * that id.
     */
    public boolean markAsRead(String id) {
        ContentValues values = buildReadFlagValues();
        return helper.update("offinfo", values, "offinfoid = ?", new String[]{ id }) > 0L;
    }

}
