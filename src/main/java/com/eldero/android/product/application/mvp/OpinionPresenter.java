/*
 * Sends feedback and loads the submitted feedback list over HTTP with xUtils. Each request starts
 * from params, which adds fixed client fields plus the current time and an MD5 of that time joined
 * to the device id. submitOpinion passes the server's message, or a local default, to the success
 * or failure callback. requestRefresh and requestMore share requestList, differing only in the URL
 * flag and the time they send. requestList parses the list array with Gson and routes it to the
 * refresh or load-more callbacks.
 */
package com.eldero.android.product.application.mvp;

import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 反馈提交到 uploadfeed.do；列表来自 feedback/list.do，最新在前，翻页以上一页最后一条的时间为界
 */
public class OpinionPresenter extends BasePresenterImpl<OpinionContract.View> implements OpinionContract.Presenter {

    private static RequestParams params(String url) {
        RequestParams params = new RequestParams(url);
        // A single Date feeds both fields, so uniquecode and the hashed time agree.
        Date date = new Date();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", "3");
        params.addBodyParameter("version", "1.0.0");
        params.addBodyParameter("uuid", AppConfig.deviceId);
        params.addBodyParameter("uniquecode", date.getTime() + "");
        // The hash input is the millisecond time text followed directly by the device id, with no
        // separator.
        params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "" + AppConfig.deviceId));
        return params;
    }

    @Override
    public void submitOpinion(String content, String contact) {
        RequestParams params = params(ApiUrlBuilder.getInstance().getUploadFeedUrl());
        params.addBodyParameter("content", content);
        params.addBodyParameter("contact", contact);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("true".equals(json.optString("result"))) {
                        // The server's message is preferred; the local string is used only when
                        // the key is absent.
                        view.onSubmitSuccess(json.optString("message", Utils.getContext().getString(R.string.opinion_submit_success)));
                        return;
                    }
                    view.onSubmitFailed(json.optString("message", Utils.getContext().getString(R.string.opinion_submit_fail)));
                } catch (Exception e) {
                    // An unparseable reply counts as a failure and shows the local message.
                    view.onSubmitFailed(Utils.getContext().getString(R.string.opinion_submit_fail));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.onSubmitFailed(Utils.getContext().getString(R.string.opinion_submit_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void requestRefresh() {
        // A refresh sends an empty time.
        requestList("", true);
    }

    @Override
    public void requestMore(String lastTime) {
        requestList(lastTime, false);
    }

    private void requestList(String lastTime, final boolean refresh) {
        // The third URL argument is "0" for a refresh and "1" for a further page; the second is
        // always 1.
        RequestParams params = params(ApiUrlBuilder.getInstance().getFeedbackListUrl(AppConfig.deviceId, 1, refresh ? "0" : "1"));
        params.addBodyParameter("time", lastTime);
        // The page size comes from AppConfig.listPageSize.
        params.addBodyParameter("num", String.valueOf(AppConfig.listPageSize));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<OpinionItem> items;
                try {
                    // Takes the list array, serializes it back to text, and lets Gson map each
                    // object to OpinionItem by field name.
                    items = new Gson().fromJson(new JSONObject(result).getJSONArray("list").toString(),
                            new TypeToken<List<OpinionItem>>() {
                            }.getType());
                } catch (Exception e) {
                    // A parse failure reuses onError, so the view gets the same callback as for a
                    // network error.
                    onError(e, true);
                    return;
                }
                if (refresh) {
                    view.showRefreshList(items);
                } else {
                    view.showMoreList(items);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The refresh flag captured when the request was made decides which failure
                // callback fires.
                if (refresh) {
                    view.onRefreshFailed();
                } else {
                    view.onLoadMoreFailed();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
