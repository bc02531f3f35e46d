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

    private ContentValues buildReadFlagValues() {
        ContentValues values = new ContentValues();
        values.put("isread", "true");
        return values;
    }

    private ContentValues toInsertValues(OfflineDetail offlineDetail) {
        ContentValues values = new ContentValues();
        values.put("offinfoid", offlineDetail.getName());
        values.put("offinfotitle", offlineDetail.getDescription());
        values.put("offinfofrom", offlineDetail.getCover());
        values.put("weibofrom", offlineDetail.getShareUrl());
        values.put("offinfopic", offlineDetail.getTime());
        values.put("offinfobigpic", offlineDetail.getAuthor());
        values.put("offinforesourceid", offlineDetail.getCount());
        values.put("offinfostatus", offlineDetail.getType());
        values.put("offinfosubtext", offlineDetail.getUrl());
        values.put("offinfocontenttext", offlineDetail.getPic());
        values.put("offinfotime", offlineDetail.getSource());
        values.put("offinfotitleurl", offlineDetail.getSummary());
        values.put("inserttime", offlineDetail.getTag());
        values.put("offinfovideopath", offlineDetail.getLink());
        values.put("offinfoaudiopath", offlineDetail.getSortKey());
        values.put("isread", "false");
        values.put("key", offlineDetail.getDownloadUrl());
        values.put("topid", offlineDetail.getImagePath());
        values.put("orderid", offlineDetail.getState());
        values.put("poilocation", offlineDetail.getExtra());
        values.put("poitype", offlineDetail.getTotal());
        values.put("address", offlineDetail.getCategory());
        values.put("source", offlineDetail.getDetail());
        values.put("listtype",offlineDetail.getRemark());
        return values;
    }

    private ContentValues toUpdateValues(OfflineDetail offlineDetail) {
        ContentValues values = new ContentValues();
        values.put("offinfoid", offlineDetail.getName());
        values.put("offinfotitle", offlineDetail.getDescription());
        values.put("offinfofrom", offlineDetail.getCover());
        values.put("weibofrom", offlineDetail.getShareUrl());
        values.put("offinfopic", offlineDetail.getTime());
        values.put("offinfobigpic", offlineDetail.getAuthor());
        values.put("offinforesourceid", offlineDetail.getCount());
        values.put("offinfostatus", offlineDetail.getType());
        values.put("offinfosubtext", offlineDetail.getUrl());
        values.put("offinfocontenttext", offlineDetail.getPic());
        values.put("offinfotime", offlineDetail.getSource());
        values.put("offinfotitleurl", offlineDetail.getSummary());
        values.put("inserttime", offlineDetail.getTag());
        values.put("offinfovideopath", offlineDetail.getLink());
        values.put("offinfoaudiopath", offlineDetail.getSortKey());
        values.put("key", offlineDetail.getDownloadUrl());
        values.put("topid", offlineDetail.getImagePath());
        values.put("orderid", offlineDetail.getState());
        values.put("poilocation", offlineDetail.getExtra());
        values.put("poitype", offlineDetail.getTotal());
        values.put("address", offlineDetail.getCategory());
        values.put("source", offlineDetail.getDetail());
        values.put("listtype", offlineDetail.getRemark());
        return values;
    }

    public static String trimText(String value) {
        if (value == null) {
            value = "";
        }
        return value.trim();
    }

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
        int skipCount = pageSize * (pageIndex - 1);
        String limit = String.valueOf(skipCount) + "," + String.valueOf(pageSize);
        ArrayList<String> idArgs = new ArrayList<String>();
        StringBuilder placeholders = new StringBuilder();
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
        if (idArgs.isEmpty()) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = helper.queryWithLimit("offinfo", new String[]{"offinfoid", "offinfotitle", "offinfofrom",
                            "offinfopic", "offinfobigpic", "offinforesourceid", "offinfostatus", "offinfosubtext",
                            "offinfocontenttext", "offinfotime", "offinfotitleurl", "inserttime", "offinfovideopath",
                            "offinfoaudiopath", "weibofrom","isread","source","key","topid","orderid","poilocation",
                            "poitype","address","listtype"}, "offinforesourceid IN(" + placeholders + ")",
                    idArgs.toArray(new String[idArgs.size()]), null, null, "topid desc", limit);
            while (cursor.moveToNext()) {
                OfflineDetail item = new OfflineDetail();
                item.setName(cursor.getString(0));
                item.setDescription(trimText(cursor.getString(1)));
                item.setCover(trimText(cursor.getString(2)));
                item.setTime(trimText(cursor.getString(3)));
                item.setAuthor(trimText(cursor.getString(4)));
                item.setCount(cursor.getInt(5));
                item.setType(trimText(cursor.getString(6)));
                item.setUrl(trimText(cursor.getString(7)));
                item.setPic(trimText(cursor.getString(8)));
                item.setSource(trimText(cursor.getString(9)));
                item.setSummary(trimText(cursor.getString(10)));// 详情页地址
                item.setTag(trimText(cursor.getString(11)));
                item.setLink(trimText(cursor.getString(12)));   // 视频地址
                item.setSortKey(trimText(cursor.getString(13))); //音频地址
                item.setShareUrl(trimText(cursor.getString(14)));
                String isRead=cursor.getString(15);
                item.setDetail(trimText(cursor.getString(16)));
                item.setDownloadUrl(trimText(cursor.getString(17)));
                item.setImagePath(trimText(cursor.getString(18))); //置顶
                item.setState(trimText(cursor.getString(19))); //置顶排序
                item.setExtra(trimText(cursor.getString(20)));
                item.setTotal(cursor.getInt(21));
                item.setCategory(trimText(cursor.getString(22)));
                item.setRemark(trimText(cursor.getString(23)));
                if ("true".equals(isRead)){
                    item.setFavorite(true);//true:已读；false:未读
                }else {
                    item.setFavorite(false);//true:已读；false:未读
                }
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean insert(OfflineDetail offlineDetail) {
        ContentValues values = toInsertValues(offlineDetail);
        return helper.insert("offinfo", null, values) != -1L;
    }

    public boolean exists(String id) {
        String sql = "SELECT " + "offinfoid" + " FROM offinfo WHERE offinfoid = ?";
        boolean result = false;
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

    public boolean update(OfflineDetail offlineDetail) {
        ContentValues values = toUpdateValues(offlineDetail);
        return helper.update("offinfo", values, "offinfoid = ?", new String[]{offlineDetail.getName()}) > 0L;
    }

    public boolean markAsReadById(String id) {
        return new OfflineInfoDao(context).markAsRead(id);
    }

    public boolean markAsRead(String id) {
        ContentValues values = buildReadFlagValues();
        return helper.update("offinfo", values, "offinfoid = ?", new String[]{ id }) > 0L;
    }

}
