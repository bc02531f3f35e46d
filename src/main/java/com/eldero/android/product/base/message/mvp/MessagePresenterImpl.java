/*
 * Presenter for the message list, turning repository results into view calls. The first load uses
 * flag 1 with an empty send time, paging uses flag 2 with the given send time, and the cache is
 * read directly.
 */
package com.eldero.android.product.base.message.mvp;

import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

import java.util.List;

public class MessagePresenterImpl extends BasePresenterImpl<MessageContract.MessageView>
        implements MessageContract.MessagePresenter {

    private MessageRepository repository = new MessageRepository();

    @Override
    public void loadLocalMessages() {
        repository.loadLocalMessages(new MessageContract.ListCallback() {
            @Override
            public void onLoaded(List<InfoItem> items) {
                // Called only when the cache holds items, so an empty cache leaves the view
                // unchanged.
                view.showMessages(items);
            }
        });
    }

    @Override
    public void loadMoreMessages(String sendTime) {
        // With flag 2 the repository returns results without caching them; an empty result still
        // reaches showMoreMessages.
        repository.fetchMessages(sendTime, 2, new MessageContract.MessageCallback() {
            @Override
            public void onSuccess(List<InfoItem> list) {
                view.showMoreMessages(list);
            }

            @Override
            public void onFailure(String error) {
                view.showLoadError();
            }
        });
    }

    @Override
    public void loadMessages() {
        // An empty send time with flag 1 fetches the first page, which the repository also caches.
        repository.fetchMessages("", 1, new MessageContract.MessageCallback() {
            @Override
            public void onSuccess(List<InfoItem> list) {
                if (list != null && list.size() > 0) {
                    view.showMessages(list);
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed first load shows the empty state, not the error view that paging uses.
                view.showEmpty();
            }

        });
    }

}
