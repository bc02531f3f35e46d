/*
 * Defines the view and presenter pair for the column screens, plus the two callback shapes the
 * repository answers with. The presenter loads, refreshes and saves Resource lists, and the view
 * shows them either as the main list or as a sub list.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class ColumnContract {

    public interface ColumnView extends BaseView {
        void showResources(List<ColumnData.Resource> resources) ;
        void showSubResources(List<ColumnData.Resource> resources);
    }

    public interface ColumnPresenter extends BasePresenter<ColumnView> {
        void loadCategories(String cateid);
        void loadResources(String cateid, String isShow);
        void saveResource(ColumnData.Resource resource, String channelId);
        void saveResources(List<ColumnData.Resource> resources, String channelId);
        void loadCategoryResources(String cateid, String parid);
        void refreshResources(String cateid, String isShow);
    }

    /**
     * Used for network fetches: success carries the parsed list, and error carries a message.
     */
    public interface LoadCallback{
        void onSuccess(List<ColumnData.Resource> resources);
        void onError(String msg);
    }

    /**
     * Used for local database queries; a query can report no rows through onEmpty instead of
     * onSuccess.
     */
    public interface ResultCallback{
        void onSuccess(List<ColumnData.Resource> resources);
        void onEmpty();
    }
}
