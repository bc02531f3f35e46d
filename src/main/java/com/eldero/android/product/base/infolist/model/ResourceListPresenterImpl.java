/*
 * Presenter for a resource's info list: it reads items from an InfoRepository and pushes them to
 * the attached view, which is checked for null before every call on it. refreshInfos reads
 * synchronously through queryByResource, while loadInfos and loadMoreInfos go through
 * fetchInfoList with a callback, passing 1 and 2 respectively as the mode value. The isreplace
 * flag sends results to onExtraData instead of the normal display method.
 */
package com.eldero.android.product.base.infolist.model;

import com.eldero.android.platform.base.BasePresenterImpl;

import java.util.List;

/**
 * 资源的信息列表presenter
 */
public class ResourceListPresenterImpl extends BasePresenterImpl<InfoContract.InfoView> implements InfoContract.InfoPresenter {

    private InfoRepository model = new InfoRepository();


    @Override
    public void refreshInfos(String resourceId, int listSize, boolean isreplace) {
        List<InfoPage.InfoItem> resList = model.queryByResource(resourceId, listSize);
        // Nothing reaches the view when the query yields null or an empty list, so an empty result
        // leaves the current display unchanged.
        if(resList!=null && resList.size()>0 && view!=null){
            if(isreplace){
                view.onExtraData(resList);
            }else{
                view.showInfos(resList);
            }
        }
    }

    @Override
    public void loadMoreInfos(String resourceId, String topId, String orderId, String time, int direction, int listSize) {
        InfoContract.InfoCallback loadMoreCallback = new InfoContract.InfoCallback() {
            @Override
            public void onItem(InfoPage.InfoItem data) {

            }

            @Override
            public void onError(String msg) {
                // The error message is not passed on; the view is only told that loading more
                // failed.
                if(view!=null){
                    view.onLoadMoreFailed();
                }
            }

            @Override
            public void onList(List<InfoPage.InfoItem> list) {
                if(view!=null){
                    view.onLoadMoreData(list);
                }
            }

            @Override
            public void onBadge(String count) {

            }
        };
        // Passes 2 as the mode value where loadInfos passes 1; a failure reaches the view as
        // onLoadMoreFailed and a list as onLoadMoreData.
        model.fetchInfoList(resourceId, topId, orderId, time, 2, listSize, loadMoreCallback);
    }

    @Override
    public void loadInfos(String resourceId, int listSize, boolean isreplace) {
        InfoContract.InfoCallback loadCallback = new InfoContract.InfoCallback() {

            @Override
            public void onItem(InfoPage.InfoItem item) {

            }

            @Override
            public void onError(String msg) {
                // On failure the view is only told the refresh finished, and msg is dropped.
                if(view!=null){
                    view.onRefreshFinished();
                }
            }

            @Override
            public void onList(List<InfoPage.InfoItem> list) {
                if(view!=null){
                    if(isreplace){
                        view.onExtraData(list);
                    }else{
                        view.onRefreshData(list);
                    }
                }
            }

            @Override
            public void onBadge(String count) {
                if(view!=null){
                    // The count string is inserted as it is, e.g. "5" gives the message 有5条数据更新.
                    view.showTopMessage("有"+count+"条数据更新");
                }
            }
        };
        // Empty strings fill the topId, orderId and time arguments that loadMoreInfos takes from
        // its caller.
        model.fetchInfoList(resourceId, "", "","",1, listSize, loadCallback);
    }
}
