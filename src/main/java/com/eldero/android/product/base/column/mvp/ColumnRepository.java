/*
 * Caches column and category resources in the local resource table and keeps them in step with the
 * server. fetchChannels and fetchCategories send the last stored flag. When the response carries a
 * different flag, they delete the cached rows for that id, save the new ones and store the new
 * flag in shared preferences under "chancates_" or "cates_" plus the id. The query methods read
 * the table on the caller's thread, ordered by orderid, while each save method starts a new
 * thread.
 */
package com.eldero.android.product.base.column.mvp;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ColumnRepository {

    /**
     * Database opened from MyApplication.daoConfig; every read and write in this class goes
     * through it.
     */
    private DbManager db;

    public ColumnRepository() {
        db = x.getDb(MyApplication.daoConfig);
    }

    /**
     * 根据父ID查找资源
     */
    public List<ColumnData.Resource> findByParentId(String parid) {

        // Returns rows in orderid order, or null both when none match and when the query fails, so
        // callers check for null rather than for an empty list.
        List<ColumnData.Resource> resources = null;
        try {
            resources = db.selector(ColumnData.Resource.class)
                    .where("parid", "=", parid)
                    .orderBy("orderid")
                    .findAll();
            if (resources != null&&resources.size() > 0) {
                return resources;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 保存单个资源到数据库中去
     */
    public void saveResourceInBackground(ColumnData.Resource resource, String channelId) {
        // Returns at once; the replace runs on a new thread, so a query made right after this call
        // may not see the row yet.
        new Thread(() -> replaceResource(resource, channelId)).start();
    }

    private void replaceResource(ColumnData.Resource resource, String channelId) {
        try {
            // Deleting by resource id and channel before saving replaces any earlier row for this
            // resource in this channel instead of adding a second one.
            db.delete(ColumnData.Resource.class, WhereBuilder.b("resourceid", "=", resource.getResourceId())
                    .and("channelid", "=", channelId));
            db.save(resource);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取栏目列表
     */

    public void fetchChannels(String cateid, ColumnContract.LoadCallback callback) {
        String url;
        // Last flag stored for this channel id; it is "-1" until the first successful rewrite.
        String chanflag = SPUtils.getInstance().getString("chancates_"+cateid, "-1");
        // The stored flag is passed to ApiUrlBuilder and goes out with the request.
        url = ApiUrlBuilder.getInstance().getChanCatesUrl(cateid, chanflag);
        RequestParams entity = new RequestParams(url);
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ColumnParser parser = new ColumnParser();
                ColumnData columnData = parser.parseResources(result, cateid,true);
                String flag = columnData.getFlag();
                // A null or unchanged flag skips both the rewrite and the callback, so callers
                // hear nothing when the cache is current.
                if (flag !=null &&!flag.equals(chanflag)) {
                    // Every row of this channel is deleted, visible or not, before the new rows
                    // are saved; if either step throws, the error is only logged and the flag is
                    // not stored, so the next fetch tries again.
                    try {
                        //删除这个栏目下所有的资源
                        db.delete(ColumnData.Resource.class, WhereBuilder.b("channelid", "=", cateid));
                        //更新数据库中的数据
                        db.save(columnData.getResources());
                        SPUtils.getInstance().put("chancates_" + cateid, flag);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the database write failed, and passes the parsed list rather
                    // than rows read from the table.
                    callback.onSuccess(columnData.getResources());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every network failure is reported with the same fixed message; cancellation and
                // completion are ignored.
                callback.onError("获取数据异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * 查询栏目列表
     */
    public void queryResources(String cateid,String isShow, ColumnContract.ResultCallback callback) {
        try {
            List<ColumnData.Resource> resources;
            // A non-empty isShow narrows the result to visible ("1") or hidden ("0") rows;
            // otherwise all rows of the channel come back.
            if(isShow!=null&&!"".equals(isShow)){
                resources = db.selector(ColumnData.Resource.class)
                        .where("channelid", "=", cateid)
                        .and("isShow", "=", isShow)
                        .orderBy("orderid")
                        .findAll();
            }else {
                resources = db.selector(ColumnData.Resource.class)
                        .where("channelid", "=", cateid)
                        .orderBy("orderid")
                        .findAll();
            }
            // A null or empty result goes to onEmpty; a query error is only logged, and no
            // callback runs.
            if ( resources != null && resources.size() > 0) {
                callback.onSuccess(resources);
            } else {
                callback.onEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存多个资源到数据库中去
     */
    public void saveResourcesInBackground(List<ColumnData.Resource> resources, String channelId) {
        // Returns at once; renumbering and saving happen on a new thread.
        new Thread(() -> replaceChannelResources(channelId, resources)).start();
    }

    private void replaceChannelResources(String channelId, List<ColumnData.Resource> resources) {
        try {
            // Only the channel's visible rows are removed, so hidden rows stay and the passed list
            // becomes the new visible set.
            db.delete(ColumnData.Resource.class, WhereBuilder.b("channelid", "=", channelId).and("isShow", "=", "1"));
            // List positions become orderid values, so a list of three gets 0, 1 and 2, and later
            // queries return the rows in this order.
            for(int i=0;i<resources.size();i++){
                resources.get(i).setOrderid(i);
            }
            db.save(resources);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取分类列表
     */

    public void fetchCategories(String cateid, ColumnContract.LoadCallback callback) {
        String url;
        // Categories use their own flag key, separate from a channel with the same id.
        String cateflag = SPUtils.getInstance().getString("cates_"+cateid, "-1");
        url = ApiUrlBuilder.getInstance().getCatesUrl(cateid, cateflag, "1", "");
        RequestParams entity = new RequestParams(url);
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ColumnParser parser = new ColumnParser();
                ColumnData columnData = parser.parseResources(result, cateid, false);
                String flag = columnData.getFlag();
                // Same rewrite rule as fetchChannels, but rows are deleted by cateid.
                if (flag !=null && !flag.equals(cateflag)) {
                    try {
                        //删除这个分类下所有的资源
                        db.delete(ColumnData.Resource.class, WhereBuilder.b("cateid", "=", cateid));
                        //更新数据库中的数据
                        db.save(columnData.getResources());
                        SPUtils.getInstance().put("cates_" + cateid, flag);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Unlike fetchChannels, success is reported on every response, even an unchanged
                // or empty one, so loadCategories always queries the table again.
                callback.onSuccess(columnData.getResources());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError("获取数据异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * 查询分类列表
     */
    public void queryCategoryResources(String cateid ,String parid, ColumnContract.ResultCallback callback) {
        try {
            // Matches rows whose category and parent both equal the given ids, ordered by orderid.
            List<ColumnData.Resource> resources = db.selector(ColumnData.Resource.class)
                    .where("cateid", "=", cateid)
                    .and("parid", "=", parid)
                    .orderBy("orderid")
                    .findAll();
            // The result is passed on without an empty check, so onEmpty is never called from this
            // method.
            callback.onSuccess(resources);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
