/*
 * Loads a column screen along two paths that end in the same flattened list shape. loadColumnData
 * gets column resources through a ColumnRepository callback, then reads banners and items
 * synchronously from InfoRepository. loadSubColumnData fetches sub-categories, then loads banners
 * and items through asynchronous fetchInfoList callbacks. Both build one list per screen in which
 * each column adds a header InfoItem (resource id, name, time, and showtype as infoType) followed
 * by the items carrying that resource id. Results go to the inherited view.
 */
package com.eldero.android.product.base.resource.presenter;

import com.fenghj.android.utilslibrary.StringUtils;
import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.column.mvp.ColumnRepository;
import com.eldero.android.product.base.infolist.model.InfoContract;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.base.infolist.model.InfoRepository;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ResourcePresenter extends BasePresenterImpl<ResourceContract.ResourceView> implements ResourceContract.Presenter {
    private ColumnRepository columnModel = new ColumnRepository();
    private InfoRepository resourceModel = new InfoRepository();


    @Override
    public void loadColumnData(final String resourceId) {
        // The same id is passed as both arguments. onEmpty does nothing, so the view gets no call
        // in that case.
        columnModel.queryCategoryResources(resourceId, resourceId, new ColumnContract.ResultCallback() {
            @Override
            public void onEmpty() {

            }
            @Override
            public void onSuccess(List<ColumnData.Resource> result) {
                // A null result returns quietly, leaving the view untouched.
                if (result == null) return; // nothing cached yet (xUtils finds null)
                view.showColumns(result);
                loadBanners(result);
                loadResourcesInfo(result);
            }

        });
    }

    /**
     * The banner comes only from the first column. An empty list makes no view call at all, while
     * loadSubBanners shows the empty-banner state instead.
     */
    private void loadBanners(List<ColumnData.Resource> resourceList) {
        //轮播图取首个栏目的bannerid
        if(resourceList.size() > 0){
            String bannerId = resourceList.get(0).getBannerid();
            if(StringUtils.isEmpty(bannerId)){
                view.showBannerEmpty();
            }else{
                // A synchronous read capped at AppConfig.pageCountLimit items.
                List<InfoPage.InfoItem> banners = resourceModel.queryByResource(bannerId,AppConfig.pageCountLimit);
                view.showBanners(banners);
            }

        }
    }

    private void loadResourcesInfo(List<ColumnData.Resource> resourceList) {
        // Joins ids with commas and no trailing comma: columns "a", "b", "c" give "a,b,c", and an
        // empty list gives "".
        String resourceIds = "";
        for (int i = 0; i < resourceList.size(); i++) {
            ColumnData.Resource resource = resourceList.get(i);
            if (i == resourceList.size() - 1) {
                resourceIds += resource.getResourceId();
            } else {
                resourceIds += resource.getResourceId() + ",";
            }
        }
        //根据资源id查询items
        List<InfoPage.InfoItem> infoList = resourceModel.queryByResourceIds(resourceIds);
        // No matching items means showResources is never called, so column headers without items
        // are not shown on this path.
        if (infoList != null && infoList.size() > 0) {
            List<InfoPage.InfoItem> itemList = new ArrayList<>();
            for (ColumnData.Resource resource:resourceList) {
                String resourceId = resource.getResourceId();
                //添加分组
                InfoPage.InfoItem item = new InfoPage.InfoItem();
                item.setResourceId(resource.getResourceId());
                item.setResName(resource.getResourceName());
                item.setTime(resource.getTime());
                item.setInfoType(resource.getShowtype());
                itemList.add(item);
                // Items follow column order. An item whose resourceId matches no column is left
                // out, and each item must have a non-null resourceId.
                for (InfoPage.InfoItem info:infoList) {
                    if(info.getResourceId().equals(resourceId)){
                        itemList.add(info);
                    }
                }
            }
            view.showResources(itemList);
        }

    }

    @Override
    public void loadSubColumnData(final String resourceId) {
        //查询子分类
        columnModel.fetchCategories(resourceId, new ColumnContract.LoadCallback() {
            @Override
            public void onError(String error) {
                view.showLoadError();
            }

            @Override
            public void onSuccess(List<ColumnData.Resource> subItems) {
                view.showColumns(subItems);
                loadSubBanners(subItems);
                loadLinkedResources(subItems);
            }

        });

    }

    private void loadSubBanners(List<ColumnData.Resource> subItems) {
        // An empty list or a blank bannerid shows the empty-banner state.
        String bannerId = subItems.size() > 0 ? subItems.get(0).getBannerid() : "";
        if (StringUtils.isEmpty(bannerId)) view.showBannerEmpty();
        else {
            // Asks for page 1 with up to AppConfig.pageCountLimit items.
            resourceModel.fetchInfoList(bannerId, "", "", "", 1, AppConfig.pageCountLimit, new InfoContract.InfoCallback() {
                @Override
                public void onItem(InfoPage.InfoItem info) {

                }

                @Override
                public void onList(List<InfoPage.InfoItem> items) {
                    view.showSubBanners(items);
                }

                @Override
                public void onBadge(String newCount) {

                }

                @Override
                public void onError(String error) {
                    view.showLoadError();
                }
            });
        }
    }

    private void loadLinkedResources(final List<ColumnData.Resource> subItems) {
        String resourceIds = "";
        // Same comma join as loadResourcesInfo, for example "a,b".
        for (int i = 0; i < subItems.size(); i++) {
            ColumnData.Resource resource = subItems.get(i);
            if (i == subItems.size() - 1) {
                resourceIds += resource.getResourceId();
            } else {
                resourceIds += resource.getResourceId() + ",";
            }
        }
        // Up to AppConfig.resourceInfoCount items for all sub-columns together, so busy columns
        // can crowd out others.
        resourceModel.fetchInfoList(resourceIds, "", "", "", 1, AppConfig.resourceInfoCount, new InfoContract.InfoCallback() {
            @Override
            public void onItem(InfoPage.InfoItem info) {

            }

            @Override
            public void onList(List<InfoPage.InfoItem> items) {

                // Same grouping as loadResourcesInfo. Here an empty items list still produces the
                // headers and is shown.
                List<InfoPage.InfoItem> itemList = new ArrayList<>();
                for (ColumnData.Resource resource : subItems) {
                    String resourceId = resource.getResourceId();
                    //添加分组
                    InfoPage.InfoItem item = new InfoPage.InfoItem();
                    item.setResourceId(resource.getResourceId());
                    item.setResName(resource.getResourceName());
                    item.setTime(resource.getTime());
                    item.setInfoType(resource.getShowtype());
                    itemList.add(item);
                    for (InfoPage.InfoItem info : items) {
                        if (info.getResourceId().equals(resourceId)) {
                            itemList.add(info);
                        }
                    }
                }
                view.showLinkedResources(itemList);
            }

            @Override
            public void onBadge(String newCount) {

            }

            @Override
            public void onError(String error) {
                // Any failure of this fetch, like the banner fetch, goes to showLoadError.
                view.showLoadError();
            }
        });
    }



}
