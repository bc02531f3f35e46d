/*
 * Fetches the update status of a category's offline resources over HTTP with xUtils.
 * loadCategoryResources builds the URL and requests it with type 101. On success the resource
 * array becomes OfflineRecord items, their update flags are written through OfflineDownloadDao,
 * and the list is posted as message 212. Errors post AppConfig.loadErrorCode.
 */
package com.eldero.android.product.base.offlineDownLoad.control.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 加载资源列表
 */
public class CategoryResourceLoader {

    private Activity activity;
    private Handler handler;

    public CategoryResourceLoader(Activity activity, Handler mHandler) {
        this.activity = activity;
        this.handler = mHandler;
    }

    /**
     * A missing ziptime, resourceid or isupdate becomes "". If JSON parsing fails, the DAO update
     * is skipped and the items parsed so far are returned.
     */
    private ArrayList<OfflineRecord> parseResourceList(String data) {

        ArrayList<OfflineRecord> lists = new ArrayList<OfflineRecord>();

        try {

            JSONObject jsonCmd = new JSONObject(data);

            JSONArray arrays = jsonCmd.optJSONArray("resource");

            // A missing or empty array still reaches the DAO update, with an empty list.
            if (arrays != null && arrays.length() > 0) {

                for (int h = 0; h < arrays.length(); h++) {

                    // Each element is parsed again from its text. An element that is not an object
                    // throws and ends the loop.
                    JSONObject resource = new JSONObject(arrays.get(h).toString());

                    OfflineRecord resInfo = new OfflineRecord();

                    resInfo.setZipTime(resource.optString("ziptime", ""));

                    resInfo.setResourceId(resource.optString("resourceid", ""));

                    resInfo.setIsUpdate(resource.optString("isupdate", ""));

                    lists.add(resInfo);

                }

            }

            OfflineDownloadDao dao = new OfflineDownloadDao(activity);

            dao.updateIsUpdate(lists);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lists;

    }

    public void loadCategoryResources(String categoryId, String zipTime) {
        // Type 101 is the only type the success callback handles.
        fetchResourceList(ApiUrlBuilder.getInstance().getOfflineUpdateUrl(categoryId, zipTime), 101);
    }

    public void fetchResourceList(String url, final int type) {

        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {

                // With any other type, a successful response does nothing and posts no message.
                if (type == 101) {

                    ArrayList<OfflineRecord> listData = new ArrayList<OfflineRecord>();

                    listData = parseResourceList(data);

                    Message msg = new Message();
                    msg.what = 212;
                    msg.obj = listData;
                    handler.sendMessage(msg);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // The toast shows only when the error did not come from inside the success
                // callback. The handler is told either way.
                if (!isOnCallback) {
                    Toast.makeText(activity, activity.getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                }

                Message msg = new Message();
                msg.what = AppConfig.loadErrorCode;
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
