/*
 * Stores one page of synced offline content in the local database on a background thread.
 * parseResources reads the page's resource array and flattens each resource's nested titles into
 * OfflineDetail rows. Each row is inserted or updated in OfflineInfoDao by title id. Callers pass
 * the page index and total count; message 999 is posted only when the last index finishes, so a
 * multi-page sync signals completion once.
 */
package com.eldero.android.product.base.offlineDownLoad.control.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.base.offlineDownLoad.model.OfflineDetail;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineInfoDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步离线下载列表
 */
public class ResourceSyncer {

    private Activity activity;
    /**
     * Null until a page sets it. It is true only when isnext is the string "1", and false for any
     * other value or when there is no resource key. Written from the worker thread.
     */
    private Boolean isNext;

    public ResourceSyncer(Activity activity) {
        this.activity = activity;
    }

    /**
     * index is zero-based: with count 3, only the call with index 2 can post 999.
     */
    public void parseResources(final String data, final Handler handler, final int index, final int count) {
        new Thread() {
            @Override
            public void run() {
                // The literal "outime" is skipped with no parsing and no message, so it never
                // posts 999.
                if (!"outime".equals(data)) {
                    try {

                        JSONObject jsonCmd = new JSONObject(data);

                        JSONArray arrays = null;
                        // With no resource key, isNext becomes false, but 999 is still posted if
                        // this is the last index.
                        if (!jsonCmd.isNull("resource")) {
                            arrays = jsonCmd.getJSONArray("resource");

                            // When isnext is absent, isNext keeps its earlier value.
                            if (!jsonCmd.isNull("isnext")) {
                                if ("1".equals(jsonCmd.getString("isnext"))) {
                                    isNext = true;
                                } else {
                                    isNext = false;
                                }
                            }

                            if (arrays != null && arrays.length() > 0) {

                                OfflineDownloadDao dao = new OfflineDownloadDao(activity);

                                OfflineInfoDao infoDao = new OfflineInfoDao(activity);

                                for (int h = 0; h < arrays.length(); h++) {

                                    // Entries whose text is empty are skipped instead of failing
                                    // the parse.
                                    if (arrays.get(h) == null || arrays.get(h).toString().length() == 0) {
                                        continue;
                                    }

                                    JSONObject resource = new JSONObject(arrays.get(h).toString());

                                    // One OfflineDetail is shared by all titles of this resource.
                                    // A key missing from one title keeps the value the previous
                                    // title set, and that value is written in the upsert.
                                    OfflineDetail resInfo = new OfflineDetail();

                                    if (!resource.isNull("resourceid")) {
                                        // getInt accepts a number or a numeric string. Anything
                                        // else throws JSONException, which ends the page without
                                        // 999.
                                        resInfo.setResourceId(resource.getInt("resourceid"));
                                    }

                                    if (!resource.isNull("resname")) {
                                        resInfo.setResourceName(resource.getString("resname"));
                                    }
                                    if (!resource.isNull("flag")) {
                                        resInfo.setFlag(resource.getString("flag"));
                                    }

                                    if (!resource.isNull("resourcetitle")) {

                                        // Read as text and parsed again, so it works whether it
                                        // arrives as a JSON array or as a string holding one.
                                        JSONArray titles = new JSONArray(resource.getString("resourcetitle"));

                                        if (titles != null && titles.length() > 0) {

                                            for (int k = 0; k < titles.length(); k++) {
                                                JSONObject title = new JSONObject(titles.get(k).toString());

                                                if (!title.isNull("titleid")) {
                                                    resInfo.setTitleId(title.getString("titleid"));
                                                }

                                                if (!title.isNull("titletext")) {
                                                    resInfo.setTitleText(title.getString("titletext"));
                                                }

                                                if (!title.isNull("titlesubtext")) {
                                                    resInfo.setTitleSubtext(title.getString("titlesubtext").replaceAll(" ", ""));
                                                }

                                                if (!title.isNull("time")) {
                                                    resInfo.setTime(title.getString("time"));
                                                }

                                                if (!title.isNull("orderid")) {
                                                    resInfo.setOrderId(title.getString("orderid"));
                                                }

                                                if (!title.isNull("imageurl")) {
                                                    resInfo.setImageUrl(title.getString("imageurl"));
                                                }
                                                if (!title.isNull("url")) {
                                                    resInfo.setUrl(title.getString("url"));
                                                }


                                                if (!title.isNull("topid")) {
                                                    resInfo.setTopId(title.getString("topid"));
                                                }

                                                if (!title.isNull("poilocation")) {
                                                    resInfo.setPoiLocation(title.getString("poilocation"));
                                                }

                                                if (!title.isNull("poitype")) {
                                                    resInfo.setPoiType(title.getInt("poitype"));
                                                }

                                                if (!title.isNull("titlesubtext")) {
                                                    // The same titlesubtext is stored twice: with spaces
                                                    // removed as the subtitle, and unchanged as the
                                                    // content text.
                                                    resInfo.setContentText(title.getString("titlesubtext"));
                                                }

                                                if (!title.isNull("address")) {
                                                    resInfo.setAddress(title.getString("address"));
                                                }

                                                if (!title.isNull("listtype")) {
                                                    resInfo.setListType(title.getString("listtype"));
                                                }


                                                // Each title is written at once, so titles stored
                                                // earlier stay stored even if a later one throws.
                                                if (!infoDao.exists(String.valueOf(resInfo.getTitleId()))) {
                                                    infoDao.insert(resInfo);
                                                } else {
                                                    infoDao.update(resInfo);
                                                }
                                            }

                                        }

                                    }
                                }
                            }

                        } else {
                            isNext = false;
                        }
                        // Reached after a successful parse, with or without resources. A
                        // JSONException anywhere above skips it.
                        if (index == count - 1) {
                            Message msg = new Message();
                            msg.what = 999;
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        // Parse failures are only logged; nothing is posted to the handler.
                        e.printStackTrace();
                    }

                }

            }
        }.start();
    }
}
