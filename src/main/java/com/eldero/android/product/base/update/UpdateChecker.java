/*
 * Asks the server for version information and, depending on the reply, shows a toast, an optional
 * update dialog or a forced update dialog. It starts ApkDownloadTask when the user agrees.
 * checkUpdate is the entry point, and the caller's ProgressDialog, if one is given, is dismissed
 * as soon as any response or error arrives. Toasts for "up to date", server notices and errors
 * appear only when from is "about", so other checks stay silent unless an update is offered.
 */
package com.eldero.android.product.base.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateChecker {

    private static int requestCount = 0;
    /**
     * Created eagerly when the class loads, so getInstance returns the same object without
     * locking.
     */
    private static UpdateChecker instance = new UpdateChecker();

    private UpdateChecker() {
    }

    /**
     * 单例模式中获取唯一实例
     */
    public static UpdateChecker getInstance() {
        return instance;
    }


    /**
     * Starts a new download task on each call, using the Activity that was passed to checkUpdate.
     */
    private void downloadApk(Context context, String url) {
        new ApkDownloadTask(context, url).execute();
    }


    /**
     * Cancelable, and the negative button only closes the dialog, so the user can skip the update.
     * If the reply lacked prompt or downloadurl, get returns null for them.
     */
    private void showOptionalUpdateDialog(final Context context, final HashMap<String, String> contentmap) {
        new AlertDialog.Builder(context).setCancelable(true)
                .setTitle(R.string.check_version_prompt_update)
                .setMessage(contentmap.get("prompt"))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(context, contentmap.get("downloadurl"));
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Not cancelable, and the negative button finishes the Activity, so the user must either
     * download or leave. The cast holds because checkUpdate takes an Activity.
     */
    private void showForcedUpdateDialog(final Context context, final HashMap<String, String> contentmap) {
        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(R.string.check_version_prompt_update)
                .setMessage(contentmap.get("prompt"))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(context, contentmap.get("downloadurl"));
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();  // 强制更新：不更新则退出
                    }
                })
                .show();
    }


    /** 版本更新业务方法
     * @param from String 请求来自哪里 ("about" 代表从关于里面过来的版本检测)
     * @param context Activity 上下文
     * @param dialog ProgressDialog
     * 
     * */
    public void checkUpdate(final String from, final Activity context, final ProgressDialog dialog) {
        //请求地址
        String versionUrl = ApiUrlBuilder.getInstance().getVersionUrl();

        // A plain GET with no extra parameters; onSuccess parses the body by hand as JSON.
        RequestParams params = new RequestParams(versionUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                HashMap<String, String> contentmap = new HashMap<String, String>();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // A reply whose modecode and message are both non-null is treated as a server
                    // notice and takes priority over hasnew; its message is shown only for the
                    // "about" check.
                    if (!jsonObject.isNull("modecode") && !jsonObject.isNull("message")) {
                        if ("about".equals(from)) {
                            ToastUtils.showToast(jsonObject.getString("message"));
                        }
                    } else if (!jsonObject.isNull("hasnew")) {
                        // Compared as text; any value other than "0", "1" or "2" shows neither a
                        // toast nor a dialog.
                        String hasnew = jsonObject.getString("hasnew");
                        if ("0".equals(hasnew)) { // 0代表已经是最新的
                            if ("about".equals(from)) {
                                ToastUtils.showToast(R.string.check_version_mostnew_app);
                            }
                        } else if ("1".equals(hasnew)) { // 1代表可以更新
                            // newversion and prompt come from the nested updatemsg object, while
                            // downloadurl and html sit at the top level. Each key is copied only
                            // when it is present and non-null.
                            if (!jsonObject.isNull("updatemsg")) {
                                JSONObject updatemsg = jsonObject.getJSONObject("updatemsg");
                                if (!updatemsg.isNull("newversion")) {
                                    contentmap.put("newversion", updatemsg.getString("newversion"));
                                }
                                if (!updatemsg.isNull("prompt")) {
                                    contentmap.put("prompt", updatemsg.getString("prompt"));
                                }
                            }
                            if (!jsonObject.isNull("downloadurl")) {
                                contentmap.put("downloadurl", jsonObject.getString("downloadurl"));
                            }
                            if (!jsonObject.isNull("html")) {
                                contentmap.put("html", jsonObject.getString("html"));
                            }
                            showOptionalUpdateDialog(context, contentmap);
                        } else if ("2".equals(hasnew)) { // 2代表强制更新
                            // Same extraction as the optional branch; only the dialog that follows
                            // differs.
                            if (!jsonObject.isNull("updatemsg")) {
                                JSONObject updatemsg = jsonObject.getJSONObject("updatemsg");
                                if (!updatemsg.isNull("newversion")) {
                                    contentmap.put("newversion", updatemsg.getString("newversion"));
                                }
                                if (!updatemsg.isNull("prompt")) {
                                    contentmap.put("prompt", updatemsg.getString("prompt"));
                                }
                            }
                            if (!jsonObject.isNull("downloadurl")) {
                                contentmap.put("downloadurl", jsonObject.getString("downloadurl"));
                            }
                            if (!jsonObject.isNull("html")) {
                                contentmap.put("html", jsonObject.getString("html"));
                            }
                            showForcedUpdateDialog(context, contentmap);
                        }
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged, and since the progress dialog is already
                    // dismissed, the user sees nothing further.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error dismisses the caller's dialog just as a success does, but shows
                // data_error only for the "about" check.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if ("about".equals(from)) {
                    ToastUtils.showToast(R.string.data_error);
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
