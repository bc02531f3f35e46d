/*
 * Posts a keyword search to the server and hands the parsed result list to a Handler. search
 * builds the URL from a channel and a page, and requestSearch sends the keyword as a POST body
 * parameter. On success SearchResultParser turns the body into InfoItem objects, which are sent as
 * message REQUEST_SEARCH. On error AppConfig.loadErrorCode is sent instead.
 */
package com.eldero.android.product.base.search.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchRequester {
    private Activity activity;
    private Handler handler;

    /**
     * Message code for search results. It is a mutable static, and requestSearch compares
     * requestCode against whatever value it holds at that moment.
     */
    public static int REQUEST_SEARCH = 111; //信息列表

    public SearchRequester(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void search(String keyword, String channelId, int page) {
        String url = ApiUrlBuilder.getInstance().getSearchInfoListUrl(channelId, page);
        requestSearch(keyword, url, REQUEST_SEARCH);
    }

    public void requestSearch(String keyword, String url, final int requestCode) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("keyword", keyword);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SearchResultParser parser = new SearchResultParser(activity);
                Message m = new Message();
                // For any other requestCode a message is still sent, but its what stays 0 and it
                // has no obj.
                if (requestCode == REQUEST_SEARCH) {
                    ArrayList<InfoItem> infolist = parser.parseResults(result);
                    m.what = REQUEST_SEARCH;
                    m.obj = infolist;
                }
                handler.sendMessage(m);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast is skipped when the error was thrown inside onSuccess (isOnCallback is
                // true). The error message is sent in both cases.
                if (!isOnCallback) {
                    ToastUtils.show(R.string.bad_net);
                }
                Message m = new Message();
                m.what = AppConfig.loadErrorCode;
                handler.sendMessage(m);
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
