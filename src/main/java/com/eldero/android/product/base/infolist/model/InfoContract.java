/*
 * Groups the interfaces of the info list's presenter-view pair and the repository's request
 * callback. The fragment implements InfoView and creates ResourceListPresenterImpl as its
 * InfoPresenter. InfoRepository reports its results through InfoCallback.
 */
package com.eldero.android.product.base.infolist.model;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

import java.util.List;

public class InfoContract {

  public interface InfoPresenter extends BasePresenter<InfoView> {
    /**
     * 刷新信息
     * 
     * @param resourceId 栏目
     * @param listSize 列表长度
     */
    void refreshInfos(String resourceId, int listSize, boolean refresh);

    /**
     * 加载更多信息
     *
     * @param listSize 列表长度
     */
    void loadMoreInfos(String resourceId, String topId, String orderId, String time, int direction,
                       int listSize);

    /**
     * 加载信息
     * 
     * @param resourceId 栏目
     * @param listSize 列表长度
     */
    void loadInfos(String resourceId, int listSize, boolean refresh);
  }

  public interface InfoView extends BaseView {
    void showTopMessage(String message);
    
    void onRefreshFinished();
    
    void onLoadMoreFailed();
    
    void onRefreshData(List<InfoItem> items);
    
    void onLoadMoreData(List<InfoItem> items);
    
    void onExtraData(List<InfoItem> items);

    void showInfos(List<InfoItem> infos);
  }

  /**
   * 网络请求回调
   */
  public interface InfoCallback {
    /**
     * Receives the items of every parsed page, joined in page order.
     */
    void onList(List<InfoPage.InfoItem> infos);

    /**
     * The badge text is the number of new items, such as "5", or "10+" when the increase is above
     * ten.
     */
    void onBadge(String badge);

    void onItem(InfoItem infoItem);

    /**
     * InfoRepository passes an empty message on every failure it reports.
     */
    void onError(String message);
  }
}
