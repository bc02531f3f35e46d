/*
 * Manages subscription data in three xUtils tables (categories, the resource catalog and the
 * user's subscription records) plus two version flags in SPUtils. Network fetches replace a local
 * table when the server's flag differs from the stored one, then report through
 * SubscribeErrorCallback. Local loads read the tables and report through SubscribeListCallback.
 * Subscribed lists come from joining MySubscribeRecord rows to SubscribeResource rows by
 * resourceid, so a record whose resource is not in the catalog is left out.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.subscribe.mvp.ClassListResponse.SubscribeClassify;
import com.eldero.android.product.base.subscribe.mvp.MyListResponse.MySubscribeRecord;
import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse.SubscribeResource;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能描述：订阅数据获取和操作
 */
public class SubscribeModel {

    /**
     * Taken once per instance from the application's shared daoConfig. Every method reads and
     * writes through it.
     */
    private DbManager db;

    public SubscribeModel() {
        db = x.getDb(MyApplication.daoConfig);
    }

    //得到已订阅
    private List<SubscribeResource> getSubscribedResources() {
        // Always returns a list and never null. On a DbException it returns the resources
        // collected so far.
        List<SubscribeResource> subscribedList = new ArrayList<>();
        try {
            // Records sort by topid descending, then oprtime ascending. The latest pin comes first
            // and unpinned rows (topid 0) come last. Example: topids 2, 0, 1 come out as 2, 1, 0.
            List<MySubscribeRecord> records = db.selector(MySubscribeRecord.class).orderBy("topid", true).orderBy("oprtime", false).findAll();
            if (records != null && records.size() > 0) {
                for (MySubscribeRecord record : records) {
                    // Runs one findById per record. A record with no catalog row is skipped, so
                    // the result can be shorter than the record list.
                    SubscribeResource resource = db.findById(SubscribeResource.class, record.getResourceid());
                    if (resource != null) {
                        // subscribeinfo has no topid column, so the pin value has to be copied
                        // onto the resource for callers to see it.
                        resource.setTopid(record.getTopid());
                        subscribedList.add(resource);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return subscribedList;
    }

    /**
     * Returns the largest topid among the records. It returns 0 when the query gives no model or
     * throws.
     */
    public int getMaxTopid() {
        int maxTopid = 0;
        try {
            //查询已经置顶排序值最大的记录
            DbModel model = db.selector(MySubscribeRecord.class).select("MAX(topid) as topid").findFirst();
            if (model != null) {
                maxTopid = model.getInt("topid");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return maxTopid;
    }

    //获取订阅分类，读取本地数据
    public void loadClassifies(SubscribeContract.SubscribeListCallback callback) {
        try {
            // Categories are sorted by orderid descending. A null or empty result calls onEmpty.
            // On a DbException the stack trace is printed and neither callback method runs.
            List<SubscribeClassify> classifies = db.selector(SubscribeClassify.class).orderBy("orderid", true).findAll();
            if (classifies != null && classifies.size() > 0) {
                callback.onClassesLoaded(classifies);
            } else {
                callback.onEmpty();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取订阅分类
    public void fetchClassifies(final SubscribeContract.SubscribeErrorCallback callback) {
        // The stored flag, or "-1" if none was saved, goes into the request URL. The response flag
        // is compared with this same value.
        final String oldFlag = SPUtils.getInstance().getString("subclassify", "-1");
        String url = ApiUrlBuilder.getInstance().getBookCatesDimensionUrl(oldFlag);
        RequestParams param = new RequestParams(url);
        x.http().get(param, new Callback.CommonCallback<ClassListResponse>() {
            @Override
            public void onSuccess(ClassListResponse classListResponse) {
                String newFlag = classListResponse.getFlag();
                // A null or unchanged flag returns here without any callback, and the local table
                // stays as it is.
                if (newFlag == null || newFlag.equals(oldFlag)) {
                    return;
                }
                // Every category row is deleted before the save, so categories removed on the
                // server also disappear locally. The flag is stored only after both writes
                // succeed, so a failed write keeps the old flag and the next fetch tries again.
                try {
                    //先清空旧数据
                    db.delete(SubscribeClassify.class);

                    List<SubscribeClassify> classifies = classListResponse.getClasses();
                    db.saveOrUpdate(classifies);
                    SPUtils.getInstance().put("subclassify", newFlag);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Runs even after a DbException, passing on the parsed list whatever was actually
                // stored.
                callback.onClassesLoaded(classListResponse.getClasses());
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Any network or parse failure is reported with the generic data_error string, not
                // the throwable's message.
                callback.onError(Utils.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //根据分类id获取资源列表
    public void loadResourcesByClass(String classId, SubscribeContract.SubscribeListCallback callback) {
        List<SubscribeResource> resourceList = new ArrayList<>();
        try {
            // Exact classid match, sorted by orderid descending. Each resource then gets its
            // isSubscribed value from a separate findById on my_subscribelist, one query per row.
            List<SubscribeResource> resources = db.selector(SubscribeResource.class).where("classid", "=", classId).orderBy("orderid", true).findAll();
            if (resources != null && resources.size() > 0) {
                for (SubscribeResource resource : resources) {
                    resource.setSubscribed(isSubscribed(resource.getResourceid()));
                    resourceList.add(resource);
                }
                callback.onResourcesLoaded(resourceList);
            } else {
                // Runs when the class has no resources. A DbException prints the stack trace and
                // skips both callback methods.
                callback.onEmpty();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取已订阅资源
    public void syncSubscribes(final String deviceid, final SubscribeContract.SubscribeErrorCallback callback) {
        // The device id goes into the URL that lists this device's subscriptions on the server.
        String url = ApiUrlBuilder.getInstance().getMyBookCatesListUrl(deviceid);
        RequestParams param = new RequestParams(url);
        x.http().get(param, new Callback.CommonCallback<MyListResponse>() {
            @Override
            public void onSuccess(MyListResponse myListResponse) {
                // Only the exact string "success" counts. Anything else, null included, sends the
                // server's message to onError.
                if ("success".equals(myListResponse.getResult())) {
                    try {
                        List<MySubscribeRecord> subscribedRecords = myListResponse.getResource();
                        for (MySubscribeRecord record : subscribedRecords) {
                            // For a record that already exists locally, only oprtime is rewritten,
                            // so the local topid pin survives. New records are inserted with the
                            // topid from the response, or 0 if it is missing. Local records absent
                            // from the response are kept.
                            if (isSubscribed(record.getResourceid())) {
                                db.update(record, "oprtime");
                            } else {
                                db.save(record);
                            }
                        }
                        // Reports the rebuilt joined list from the database, not the raw server
                        // records.
                        callback.onResourcesLoaded(getSubscribedResources());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onError(myListResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                callback.onError(Utils.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //更新资源订阅信息
    public void updateSubscribe(final String resourceId, String classId, final int action, final SubscribeContract.SubscribeErrorCallback callback) {
        // The action code goes into the request URL. The local table changes only after the server
        // answers "success".
        String url = ApiUrlBuilder.getInstance().getMyBookCatesUrl(resourceId, classId, action);
        RequestParams param = new RequestParams(url);
        x.http().get(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The body is read as a plain string and parsed by hand. A missing result or
                    // message falls back to an empty string, which counts as failure.
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.optString("result", "");
                    String message = jsonObject.optString("message", "");
                    if ("success".equals(resultflag)) {
                        // Action 1 saves a record stamped with the current time in milliseconds as
                        // text. saveOrUpdate writes every column, so an existing record's topid is
                        // reset to 0. Action 2 deletes by id. Other codes change nothing locally
                        // but still report success.
                        if (action == 1) {
                            MySubscribeRecord record = new MySubscribeRecord();
                            record.setResourceid(resourceId);
                            record.setOprtime(String.valueOf(System.currentTimeMillis()));
                            db.saveOrUpdate(record);
                        } else if (action == 2) {
                            db.deleteById(MySubscribeRecord.class, resourceId);
                        }
                        // onEmpty is the success signal here. The caller is expected to reload any
                        // data it needs.
                        callback.onEmpty();
                    } else {
                        callback.onError(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                callback.onError(Utils.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //设置置顶
    public void setTop(String resourceId, boolean isTop) {
        // Pinning writes the current maximum plus one, so the newest pin outranks the earlier
        // ones. Example: with a maximum of 3 it writes 4, even if this resource already holds 3.
        // Unpinning writes 0. Only the topid column of the row with this resourceid is updated.
        try {
            int topid = getMaxTopid();//查询已经置顶排序值最大的记录
            MySubscribeRecord record = new MySubscribeRecord();
            record.setResourceid(resourceId);
            if (isTop) {
                record.setTopid(++topid);
            } else {
                record.setTopid(0);
            }
            db.update(record, "topid");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //是否已订阅
    public boolean isSubscribed(String resourceId) {
        // A row with this id means the resource is subscribed. A DbException is treated as not
        // subscribed.
        try {
            MySubscribeRecord record = db.findById(MySubscribeRecord.class, resourceId);
            if (record != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //清空我的订阅数据
    public void clearSubscribes() {
        // Deletes every subscription record. Categories, the catalog and both SPUtils flags are
        // left as they are.
        try {
            db.delete(MySubscribeRecord.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //查询我的订阅
    public void loadMySubscribes(SubscribeContract.SubscribeListCallback callback) {
        // Runs synchronously on the caller's thread. An empty joined list, including one cut short
        // by a database error, calls onEmpty.
        List<SubscribeResource> resources = getSubscribedResources();
        if (resources != null && resources.size() > 0) {
            callback.onResourcesLoaded(resources);
        } else {
            callback.onEmpty();
        }
    }

    //获取最新订阅资源
    public void fetchBookCategories(final SubscribeContract.SubscribeErrorCallback callback) {
        // Same flag check as fetchClassifies, but the catalog flag is stored under "bookcates".
        final String oldFlag = SPUtils.getInstance().getString("bookcates", "-1");
        String url = ApiUrlBuilder.getInstance().getBookCatesListUrl(oldFlag);
        RequestParams param = new RequestParams(url);
        x.http().get(param, new Callback.CommonCallback<ResourceListResponse>() {
            @Override
            public void onSuccess(ResourceListResponse resourceListResponse) {
                String newFlag = resourceListResponse.getFlag();
                if (newFlag == null || newFlag.equals(oldFlag)) {
                    return;
                }
                // The flag is saved before the table is rewritten, so it is stored even if the
                // database writes throw.
                SPUtils.getInstance().put("bookcates", newFlag);
                // Clearing subscribeinfo first removes resources dropped on the server.
                // MySubscribeRecord rows are not touched, so a record whose resource disappeared
                // is simply skipped by the join.
                try {
                    //先清空旧数据
                    db.delete(SubscribeResource.class);

                    List<SubscribeResource> resources = resourceListResponse.getResource();
                    db.saveOrUpdate(resources);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Passes on the parsed list straight from JSON, so isSubscribed stays at its
                // default and topid is not merged in from the records.
                callback.onResourcesLoaded(resourceListResponse.getResource());
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                callback.onError(Utils.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
