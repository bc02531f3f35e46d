/*
 * Performs the comment HTTP calls through xUtils: a GET that returns one page of comments parsed
 * into CommentResult, and a form POST that adds one comment. Both report only through the
 * CommentCallback passed in. Cancellation and completion are ignored, so a cancelled request
 * produces no callback.
 */
package com.eldero.android.product.base.comment.mvp;

import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.Date;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentRepository {

    public void loadComments(String titleid, String resourceid, String commentid, String infotime, int action, final CommentContract.CommentCallback callback) {

        // All query values go to the URL builder, and no parameters are added to the request
        // itself.
        String requestUrl = ApiUrlBuilder.getInstance().getCommentListUrl(titleid, resourceid, commentid, infotime, action);

        RequestParams requestParams = new RequestParams(requestUrl);
        // Because the result type is CommentResult, xUtils uses the parser named in its
        // HttpResponse annotation, so onSuccess receives an object that is already parsed.
        x.http().get(requestParams, new Callback.CommonCallback<CommentResult>() {
            @Override
            public void onSuccess(CommentResult result) {
                // The list is null when parsing failed before it was set. The first-load path in
                // the presenter treats that the same as an empty page.
                callback.onLoaded(result.getInfolist());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport or conversion error becomes the same localized data_error
                // message, and the Throwable is dropped.
                callback.onFailed(Utils.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void submitComment(String titleid, String resourceid,
                              String context, String address,
                              String loginId, String clientType,
                              final CommentContract.CommentCallback callback) {

        String requestUrl = ApiUrlBuilder.getInstance().getCommentAddUrl();

        RequestParams requestParams = new RequestParams(requestUrl);
        // Fixed form fields are sent with every submission, followed by the caller's values.
        requestParams.addBodyParameter("siteid", "1");
        requestParams.addBodyParameter("clienttype", "3");
        requestParams.addBodyParameter("uuid", AppConfig.deviceId);
        requestParams.addBodyParameter("version", "1.0.0");

        requestParams.addBodyParameter("titleid", titleid);
        requestParams.addBodyParameter("resourceid", resourceid);
        requestParams.addBodyParameter("context", context);
        requestParams.addBodyParameter("address", address);
        requestParams.addBodyParameter("lgname", loginId);
        requestParams.addBodyParameter("ctype", clientType);

        // One timestamp feeds both uniquecode and the MD5 of that timestamp plus the device id, so
        // the token is built from the same millisecond value that is sent as uniquecode.
        Date date = new Date();
        requestParams.addBodyParameter("uniquecode", date.getTime() + "");
        requestParams.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "" + AppConfig.deviceId));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Success requires the result field to be the string "true", and autoaudit is
                    // then passed on unchecked. Otherwise the server's message, or an empty string
                    // if it has none, goes to onFailed.
                    if ("true".equals(object.optString("result", ""))) {
                        callback.onSubmitted(object.optString("autoaudit", ""));
                    } else {
                        String msg = object.optString("message", "");
                        if (msg == null || "".equals(msg)) {
                            callback.onFailed("");
                        } else {
                            callback.onFailed(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is reported as a failure with an empty
                    // message.
                    callback.onFailed("");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed("");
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
