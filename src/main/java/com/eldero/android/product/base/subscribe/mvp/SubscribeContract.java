/*
 * MVP contract for subscriptions: the view the presenter drives, the presenter's operations, and
 * two callback shapes that SubscribeModel reports to. SubscribeListCallback is used for local
 * database reads. SubscribeErrorCallback adds onError for network calls, and
 * SubscribeModel.updateSubscribe uses its onEmpty to signal success.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.subscribe.mvp.ClassListResponse.SubscribeClassify;
import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse.SubscribeResource;

import java.util.List;

public class SubscribeContract {


    public interface SubscribeView extends BaseView {

        void showEmpty();

        void onError(String msg);

        void showClassifies(List<SubscribeClassify> classifies);

        void showSubscribed(List<SubscribeResource> resources);

        void showResources(List<SubscribeResource> resources);

        void onSubscribeFailed(int position, int op);

        void onSubscribeUpdated(int position, int op);
    }

    public interface SubscribePresenter extends BasePresenter<SubscribeView> {

        void loadClassifies();//获取分类

        void syncMySubscribes(String logId);

        void loadMySubscribes();//获取我的订阅

        void fetchClassifies();//更新分类

        void loadResources(String classId);//获取当前classId的资源列表

        void loadBookCategories(String classId);

        /**
         * SubscribeModel.updateSubscribe takes an action code. 1 stores a local subscription
         * record, 2 deletes it, and any other value leaves local data unchanged.
         */
        void updateSubscribe(String resourceId, String classId, int update, int position);//更新订阅

        /**
         * SubscribeModel.setTop pins by giving the resource a topid above the current maximum, and
         * unpins by writing 0.
         */
        void setTop(String resourceId, boolean isChecked);//置顶
    }

    /**
     * SubscribeModel reports local loads here: one of the two methods runs for empty or non-empty
     * results, and neither runs if the database throws.
     */
    public interface SubscribeListCallback {

        void onEmpty();

        void onClassesLoaded(List<SubscribeClassify> list);

        void onResourcesLoaded(List<SubscribeResource> resources);

    }

    /**
     * SubscribeModel reports network calls here. onError gets the server's message or the generic
     * data_error string. onEmpty signals a successful update that carries no data.
     */
    public interface SubscribeErrorCallback {

        void onEmpty();

        void onError(String msg);

        void onClassesLoaded(List<SubscribeClassify> list);

        void onResourcesLoaded(List<SubscribeResource> resources);
    }


}
