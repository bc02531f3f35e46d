/*
 * Fetches push messages from the server and keeps a local copy of first-page results in the xUtils
 * database. Each request sends the flag stored under the message key by the previous answer and
 * then stores the new one, so each request depends on the answer before it. Flag-1 answers replace
 * the cached items marked m, and loadLocalMessages reads them back.
 */
package com.eldero.android.product.base.message.mvp;

import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageRepository {

    /**
     * Opened with the application's shared database configuration when the repository is created.
     */
    private DbManager dbManager = x.getDb(MyApplication.daoConfig);

    public void loadLocalMessages(final MessageContract.ListCallback callback) {
        try {
            // Passing true to orderBy sorts by sendtime in descending order.
            List<InfoItem> list = dbManager.selector(InfoItem.class)
                    .where("mark", "=", "m").orderBy("sendtime", true).findAll();
            // An empty cache or a database error reports nothing to the callback.
            if (list != null && list.size() > 0) {
                callback.onLoaded(list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void fetchMessages(String sendTime, final int flag, final MessageContract.MessageCallback callback) {
        // -1 is sent when no earlier answer has stored a flag.
        String currentMessageId = SPUtils.getInstance().getString("message", "-1");
        String url = ApiUrlBuilder.getInstance().getPushInfoListUrl(sendTime, currentMessageId, flag);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The parser returns an empty list for malformed input, so that case reaches
                // onSuccess with an empty list rather than onFailure.
                List<InfoPage> infoPageList = new MessageParser().parseMessages(result);
                if (infoPageList != null && infoPageList.size() > 0) {
                    // the first page's flag is sent with the next request
                    SPUtils.getInstance().put("message", infoPageList.get(0).getVersion());
                    List<InfoItem> totalList = new ArrayList<>();
                    for (InfoPage infoPage : infoPageList) {
                        List<InfoItem> list = infoPage.getItems();
                        // Only first-page loads (flag 1) touch the database; paging results are
                        // returned but not cached.
                        if (list.size() > 0 && flag == 1) {
                            try {
                                if (infoPage == infoPageList.get(0)) {
                                    // one cache for the whole answer, not only its last resource
                                    dbManager.delete(InfoItem.class, WhereBuilder.b("mark", "=", "m"));
                                }
                                // Items are saved with mark m, so the next first-page load can
                                // delete them.
                                dbManager.save(list);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // Items from all pages are joined in response order.
                        totalList.addAll(list);
                    }
                    callback.onSuccess(totalList);
                } else {
                    callback.onSuccess(new ArrayList<InfoItem>());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The message comes from the app's string resources; the presenter does not use
                // its text.
                callback.onFailure(Utils.getContext().getString(R.string.server_error));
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
