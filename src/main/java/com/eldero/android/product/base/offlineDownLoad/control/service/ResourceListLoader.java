/*
 * Downloads the list of available offline resources and replaces the stored list with it.
 * loadResourceList creates the DAO and requests the list URL with type 123. The success callback
 * parses the resource array into OfflineRecord items and passes them all to replaceAllList.
 * Failures post message 0. A successful replace posts nothing, so callers read the new list from
 * the store.
 */
package com.eldero.android.product.base.offlineDownLoad.control.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 加载离线缓存记录
 */
public class ResourceListLoader {

    private Activity activity;
    private Handler handler;
    /**
     * Created only in loadResourceList, so fetchJson with type 123 relies on that call having run
     * first.
     */
    private OfflineDownloadDao dataStore;

    public ResourceListLoader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Must be called before any type-123 response arrives, since it sets dataStore.
     */
    public void loadResourceList(){
        dataStore = new OfflineDownloadDao(activity);
        fetchJson(ApiUrlBuilder.getInstance().getOfflineListUrl(), 123);
    }

    public void fetchJson(String url, final int type) {

        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String content) {
                // Any other type ignores the response and posts nothing.
                if (type == 123) {
                    // An empty or null body counts as a failure and posts message 0.
                    if (!"".equals(content) && content != null) {
                        try {
                            ArrayList<OfflineRecord> resourceList = new ArrayList<OfflineRecord>();

                            JSONObject temp = new JSONObject(content);
                            // getJSONArray throws when resource is missing or not an array. That
                            // reaches the catch and posts message 0.
                            JSONArray resources = temp.getJSONArray("resource");

                            for (int i = 0; i < resources.length(); i++) {
                                JSONObject resource = new JSONObject(resources.get(i).toString());
                                OfflineRecord data = new OfflineRecord();
                                // Absent or JSON-null keys leave that field unset instead of
                                // failing the whole list.
                                if (!resource.isNull("resourceid")) {
                                    data.setResourceId(resource.getString("resourceid"));
                                }
                                if (!resource.isNull("cateimgurl")) {
                                    data.setImageUrl(resource.getString("cateimgurl"));
                                }
                                if (!resource.isNull("resourcename")) {
                                    data.setResourceName(resource.getString("resourcename"));
                                }
                                if (!resource.isNull("resourcetype")) {
                                    data.setResourceType(resource.getString("resourcetype"));
                                }
                                if (!resource.isNull("ziptime")) {
                                    data.setZipTime(resource.getString("ziptime"));
                                }
                                resourceList.add(data);
                            }

                            // Runs only after every element parses. A JSONException partway leaves
                            // the store as it was.
                            dataStore.replaceAllList(resourceList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and callback errors post message 0 with no toast.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
