/*
 * Connects the subscription screen to its model. Each public method asks the shared model for data
 * and passes an anonymous callback that forwards the result to the view; callback methods a
 * request does not use stay empty. The view comes from the base presenter. The data covers
 * classifications, the resources of a class, the user's own subscriptions and subscribe status
 * changes. Errors reach the view through onError, sometimes together with showEmpty.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class SubscribePresenter extends BasePresenterImpl<SubscribeContract.SubscribeView> implements SubscribeContract.SubscribePresenter {
    /**
     * Created with the presenter and reused by every request it makes.
     */
    private SubscribeModel model = new SubscribeModel();

    @Override
    public void loadClassifies() {
        this.model.loadClassifies(new SubscribeContract.SubscribeListCallback() {
            @Override
            public void onEmpty() {
                // An empty classification result reaches the view as null rather than an empty
                // list, so showClassifies has to accept null.
                view.showClassifies(null);
            }

            @Override
            public void onClassesLoaded(List<ClassListResponse.SubscribeClassify> result) {
                view.showClassifies(result);
            }

            @Override
            public void onResourcesLoaded(List<ResourceListResponse.SubscribeResource> result) {

            }
        });

    }

    @Override
    public void loadResources(String classId) {
        // Only a loaded list reaches the view; an empty result leaves whatever resources are shown
        // untouched.
        this.model.loadResourcesByClass(classId, new SubscribeContract.SubscribeListCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onClassesLoaded(List<ClassListResponse.SubscribeClassify> result) {

            }

            @Override
            public void onResourcesLoaded(List<ResourceListResponse.SubscribeResource> result) {
                view.showResources(result);
            }
        });
    }

    @Override
    public void updateSubscribe(String resourceId, String classId, final int status, final int resPosition) {
        // status and resPosition are final so the callbacks can hand them back, letting the view
        // update or restore the row at resPosition.
        this.model.updateSubscribe(resourceId, classId, status, new SubscribeContract.SubscribeErrorCallback() {
            @Override
            public void onEmpty() {
                // For this request onEmpty means the update succeeded with no data to return.
                view.onSubscribeUpdated(resPosition, status);
            }

            @Override
            public void onError(String errorMsg) {
                // The row failure is reported before the message, so the view can restore that
                // row's state first.
                view.onSubscribeFailed(resPosition, status);
                view.onError(errorMsg);

            }

            @Override
            public void onClassesLoaded(List<ClassListResponse.SubscribeClassify> result) {

            }

            @Override
            public void onResourcesLoaded(List<ResourceListResponse.SubscribeResource> result) {

            }
        });
    }

    @Override
    public void setTop(String resourceId, boolean isTop) {
        // No callback is passed, so the view never learns whether setting the top flag worked.
        this.model.setTop(resourceId, isTop);

    }

    @Override
    public void loadMySubscribes() {
        this.model.loadMySubscribes(new SubscribeContract.SubscribeListCallback() {
            @Override
            public void onEmpty() {
                // A new empty list is sent instead of null, so showSubscribed gets a list in both
                // branches.
                List<ResourceListResponse.SubscribeResource> result = new ArrayList<>();
                view.showSubscribed(result);

            }

            @Override
            public void onClassesLoaded(List<ClassListResponse.SubscribeClassify> result) {

            }

            @Override
            public void onResourcesLoaded(List<ResourceListResponse.SubscribeResource> result) {
                view.showSubscribed(result);
            }
        });
    }

    @Override
    public void loadBookCategories(final String classId) {
        this.model.fetchBookCategories(new SubscribeContract.SubscribeErrorCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
            }

            @Override
            public void onClassesLoaded(List<ClassListResponse.SubscribeClassify> result) {
            }

            @Override
            public void onResourcesLoaded(List<ResourceListResponse.SubscribeResource> result) {

                // With a class chosen, the fetched list is dropped and that class's resources are
                // loaded instead. For example, classId null or "" shows the fetched list, while
                // "5" triggers loadResources("5").
                if (classId != null && !"".equals(classId)) {
                    loadResources(classId);
                } else {
                    view.showResources(result);
                }

            }
        });
    }

    @Override
    public void fetchClassifies() {
        this.model.fetchClassifies(new SubscribeContract.SubscribeErrorCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onError(String errorMsg) {
                // showEmpty runs before the error message here; syncMySubscribes calls the same
                // two in the opposite order.
                view.showEmpty();
                view.onError(errorMsg);
            }

            @Override
            public void onClassesLoaded(List<ClassListResponse.SubscribeClassify> result) {
                view.showClassifies(result);
            }

            @Override
            public void onResourcesLoaded(List<ResourceListResponse.SubscribeResource> result) {

            }
        });
    }

    @Override
    public void syncMySubscribes(final String logId) {
        // An error clears the screen with showEmpty, while onEmpty itself leaves the view as it
        // is.
        this.model.syncSubscribes(logId, new SubscribeContract.SubscribeErrorCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
                view.showEmpty();
            }

            @Override
            public void onClassesLoaded(List<ClassListResponse.SubscribeClassify> result) {

            }

            @Override
            public void onResourcesLoaded(List<ResourceListResponse.SubscribeResource> result) {
                // A null or zero-size list passed here is treated the same as having no
                // subscriptions.
                if (result != null && result.size() > 0) {
                    view.showSubscribed(result);
                } else {
                    view.showEmpty();
                }
            }
        });
    }

}
