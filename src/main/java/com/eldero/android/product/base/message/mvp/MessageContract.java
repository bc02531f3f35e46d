/*
 * Declares the message list screen's MVP contract. The presenter loads a first page, further pages
 * by send time, or cached items, and the view shows them, an empty state or a load error.
 * MessageCallback carries network results, and ListCallback carries cached ones.
 */
package com.eldero.android.product.base.message.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

import java.util.List;

public class MessageContract {

    public interface MessageView extends BaseView {
        void showMessages(List<InfoItem> list);

        void showMoreMessages(List<InfoItem> list);

        void showLoadError();

        void showEmpty();
    }

    public interface MessagePresenter extends BasePresenter<MessageView> {
        void loadMessages();

        void loadMoreMessages(String sendTime);

        void loadLocalMessages();
    }

    public interface MessageCallback {
        void onSuccess(List<InfoItem> list);

        void onFailure(String error);
    }

    public interface ListCallback {
        void onLoaded(List<InfoItem> items);
    }
}
