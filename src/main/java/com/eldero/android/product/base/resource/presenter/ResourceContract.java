/*
 * Declares the view and presenter pair for a column screen. The presenter loads columns by
 * resource id, and the view receives columns, banners, grouped item lists, an empty-banner state
 * or a load error.
 */
package com.eldero.android.product.base.resource.presenter;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.infolist.model.InfoPage;

import java.util.List;

public class ResourceContract {

    /**
     * showResources is fed by loadColumnData; showSubBanners and showLinkedResources are fed by
     * loadSubColumnData. showColumns and showBannerEmpty serve both.
     */
    public interface ResourceView extends BaseView {
        void showLoadError();

        void showBannerEmpty();

        void showColumns(List<ColumnData.Resource> resources);

        void showResources(List<InfoPage.InfoItem> infos);

        void showBanners(List<InfoPage.InfoItem> infos);

        void showSubBanners(List<InfoPage.InfoItem> infos);

        void showLinkedResources(List<InfoPage.InfoItem> infos);
    }

    /**
     * Each load takes a column resource id and reports back only through the ResourceView
     * callbacks.
     */
    public interface Presenter extends BasePresenter<ResourceView> {
        void loadColumnData(String resourceId);
        void loadSubColumnData(String resourceId);
    }
}
