/*
 * MVP contract for feedback. The presenter submits content with a contact, and loads the list
 * either from the start or after a given time. The view gets one callback per outcome, with
 * refresh and load-more results and failures kept apart.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * 意见反馈：提交与已提交反馈的列表（按时间分页）
 */
public interface OpinionContract {

    interface Presenter extends BasePresenter<View> {
        void submitOpinion(String content, String contact);

        void requestRefresh();

        void requestMore(String lastTime);
    }

    interface View extends BaseView {
        void onSubmitSuccess(String info);

        void onSubmitFailed(String error);

        void showRefreshList(List<OpinionItem> items);

        void showMoreList(List<OpinionItem> items);

        void onRefreshFailed();

        void onLoadMoreFailed();
    }
}
