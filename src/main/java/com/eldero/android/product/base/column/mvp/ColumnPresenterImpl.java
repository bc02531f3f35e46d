/*
 * Drives the column screens by chaining repository calls: a network fetch refreshes the local
 * table, then a local query feeds the view. loadCategories fetches categories and then shows the
 * rows whose category and parent both equal the given id. refreshResources fetches channels and
 * then reloads them through loadResources. Saves run on background threads inside the repository.
 * The onError and onEmpty handlers here do nothing, so the view hears only about successes.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.platform.base.BasePresenterImpl;

import java.util.List;

public class ColumnPresenterImpl extends BasePresenterImpl<ColumnContract.ColumnView> implements ColumnContract.ColumnPresenter {

    private ColumnRepository repository;

    public ColumnPresenterImpl() {
        // Each presenter creates its own repository, which opens the database from the application
        // config.
        repository = new ColumnRepository();
    }


    @Override
    public void loadCategories(String cateid) {
        repository.fetchCategories(cateid, new ColumnContract.LoadCallback() {
            @Override
            public void onSuccess(List<ColumnData.Resource> resources) {
                // The fetched list is ignored; the view gets rows read back from the table, using
                // the category id as the parent id too, so only rows under that category with that
                // parent are shown.
                loadCategoryResources(cateid,cateid);
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    @Override
    public void loadResources(String channelId,String isShow) {
        repository.queryResources(channelId,isShow, new ColumnContract.ResultCallback() {
            @Override
            public void onSuccess(List<ColumnData.Resource> resources) {
                // A null, empty or "1" isShow goes to the main list; any other value, such as "0",
                // goes to the sub list.
                if(isShow==null||"".equals(isShow)||"1".equals(isShow)){
                    view.showResources(resources);
                }else {
                    view.showSubResources(resources);
                }

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    @Override
    public void saveResource(ColumnData.Resource resource, String channelId) {
        repository.saveResourceInBackground(resource, channelId);
    }

    @Override
    public void saveResources(List<ColumnData.Resource> list, String channelId) {
        repository.saveResourcesInBackground(list, channelId);
    }

    @Override
    public void loadCategoryResources(String cateid, String parid) {
        repository.queryCategoryResources(cateid, parid, new ColumnContract.ResultCallback() {
            @Override
            public void onSuccess(List<ColumnData.Resource> resources) {
                view.showResources(resources);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    @Override
    public void refreshResources(String cateid, String isShow) {
        repository.fetchChannels(cateid, new ColumnContract.LoadCallback() {
            @Override
            public void onSuccess(List<ColumnData.Resource> resources) {
                // fetchChannels calls back only when the server flag changed, so an unchanged flag
                // means no reload here.
                loadResources(cateid,isShow);

            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
