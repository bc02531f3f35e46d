/*
 * Makes the two praise-related network calls and reports them through a PraiseCallback.
 * loadPraiseInfo fetches counters parsed into PraiseInfo and ends in onInfoLoaded or onError.
 * submitPraise sends a praise request, reads the plain JSON reply itself and ends in onPraised or
 * onError. Both use asynchronous xUtils GET requests, and their empty cancel and finish handlers
 * forward nothing.
 */
package com.eldero.android.product.base.praise;

import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PraiseLoader {
    public void loadPraiseInfo(String infoId, String resourceId, int type,final PraiseCallback callback){
        String infoCountUrl = ApiUrlBuilder.getInstance().getInfoCountUrl(infoId, resourceId, type);
        RequestParams params = new RequestParams(infoCountUrl);
        x.http().get(params, new Callback.CommonCallback<PraiseInfo>() {
            @Override
            public void onSuccess(PraiseInfo praiseInfo) {
                callback.onInfoLoaded(praiseInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String error = Utils.getContext().getResources().getString(R.string.data_error);
                callback.onError(error);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void submitPraise(String infoId, String resourceId, int type, final PraiseCallback callback){
        String addUrl = ApiUrlBuilder.getInstance().getGoodAddUrl(infoId, resourceId, type);
        RequestParams params = new RequestParams(addUrl);
        // The body is taken as a String because this reply is read by hand rather than through an
        // annotated parser.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jso = new JSONObject(result);
                    String resultString = jso.optString("result", "");
                    String msg = jso.optString("message", "");
                    // Only the exact strings "true" and "false" lead to a callback. A missing or
                    // other result value, or a body that is not JSON, ends with no callback at
                    // all; {"result":"ok"}, for example, produces nothing.
                    if ("true".equals(resultString)) {
                        callback.onPraised();
                    } else if ("false".equals(resultString)) {
                        callback.onError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures use a fixed praise-failure text, unlike the server's own
                // message, which is used when result is "false".
                String error = Utils.getContext().getString(R.string.parise_fail);
                callback.onError(error);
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
