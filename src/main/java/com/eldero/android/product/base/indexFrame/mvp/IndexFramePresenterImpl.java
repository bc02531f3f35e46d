/*
 * Supplies the home channels to the view from two sources. queryLocalChannels reads the stored
 * channels in orderid order and passes them on with the flag false. requestChannels fetches
 * first.do; on success it replaces the whole stored table with the new list and passes it on with
 * the flag true. A response with a modecode, and a network error, both reach the view through
 * showError.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.indexFrame.mvp.entity.Channel;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页频道：先读本地，再请求 first.do 并存到本地
 */
public class IndexFramePresenterImpl extends BasePresenterImpl<IndexFrameContract.IndexFrameView>
        implements IndexFrameContract.IndexFramePresenter {

    private final DbManager db = x.getDb(MyApplication.daoConfig);

    @Override
    public void queryLocalChannels() {
        // channels stays null when the query fails, and the view still receives that null.
        List<Channel> channels = null;
        try {
            channels = db.selector(Channel.class).orderBy("orderid").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        view.showChannels(channels, false);
    }

    @Override
    public void requestChannels() {
        x.http().get(new RequestParams(ApiUrlBuilder.getInstance().getFirstUrl()), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Any non-null modecode counts as an error, whatever its value. The message
                    // falls back to an empty string.
                    if (!object.isNull("modecode")) {
                        view.showError(object.optString("message", ""));
                        return;
                    }
                    JSONArray array = object.optJSONArray("channel");
                    List<Channel> channels = new ArrayList<>();
                    // A missing channel array gives an empty list, and that empty list still
                    // clears the stored channels below.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Channel channel = new Channel();
                        channel.setChannelid(item.optString("channelid", ""));
                        channel.setName(item.optString("name", ""));
                        channel.setFirstpic(item.optString("firstpic", ""));
                        channel.setResourcetype(item.optString("resourcetype", ""));
                        channel.setShowtype(item.optString("showtype", ""));
                        channel.setHudongurl(item.optString("hudongurl", ""));
                        // orderid is the channel's position in the response, so the third channel
                        // gets 2. queryLocalChannels sorts by this value.
                        channel.setOrderid(i);
                        channels.add(channel);
                    }
                    // The table is deleted and then saved, not merged, so channels missing from
                    // the response are dropped from local storage.
                    db.delete(Channel.class);
                    db.save(channels);
                    view.showChannels(channels, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError(x.app().getString(R.string.bad_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.showError(x.app().getString(R.string.bad_net));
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
