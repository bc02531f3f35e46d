/*
 * Reads and writes the locally cached info items, and fetches info lists and details over HTTP
 * with xUtils. A list request includes the last page version stored in shared preferences. On
 * success it saves the new version, computes an unread badge, replaces the cache on a first-page
 * load and hands all items to an InfoContract.InfoCallback. Local queries return cached rows for
 * one or several resource ids, highest topid first and orderid ascending within it. An HTTP error
 * or an empty parse result reaches the callback as onError with an empty message, while database
 * errors are only printed.
 */
package com.eldero.android.product.base.infolist.model;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InfoRepository {
  private DbManager database;

  public InfoRepository() {
      database = x.getDb(MyApplication.daoConfig);
  }

  /**
   * Takes a comma-separated list such as "a,b" and runs one query per id, each capped at
   * AppConfig.resourceInfoCount rows. Results are appended in the order of the ids. An id whose
   * query throws is skipped, so the result is never null but may be empty.
   */
  public List<InfoItem> queryByResourceIds(String resourceId) {
      String[] resourceIds = resourceId.split(",");
      List<InfoItem> items = new ArrayList<>();
      for(String resId : resourceIds) {
          try {
              // The second argument of orderBy is the descending flag: topid descending, then
              // orderid ascending.
              List<InfoItem> itemList = database.selector(InfoItem.class).where("resourceid", "=", resId).and("mark", "=", "")
                                                .orderBy("topid", true)
                                                .orderBy("orderid", false)
                                                .limit(AppConfig.resourceInfoCount).findAll();
              if (itemList != null && itemList.size() > 0) {
                  items.addAll(itemList);
              }
          } catch (DbException e) {
              e.printStackTrace();
          }
      }
      return items;
  }

  public List<InfoItem> queryByResource(String resourceId, int listSize) {
      List infoItemList = null;
      try {
          // Returns null if the query throws. Otherwise it returns what findAll yields, at most
          // listSize rows.
          infoItemList = database.selector(InfoItem.class).where("resourceid", "=", resourceId)
                                 .and("mark", "=", "")
                                 .orderBy("topid", true)
                                 .orderBy("orderid", false)
                                 .limit(listSize).findAll();
      } catch (DbException e) {
          e.printStackTrace();
      }
      return infoItemList;
  }

  public void fetchInfoDetail(String resourceId, String infoId, InfoContract.InfoCallback callback) {
      String url = ApiUrlBuilder.getInstance().getInfoDetailUrl(infoId, resourceId);
      RequestParams params = new RequestParams(url);
      x.http().get(params, new Callback.CommonCallback<String>() {
          @Override
          public void onSuccess(String result) {
              ResourceParser parser = new ResourceParser();
              InfoPage.InfoItem infoItem = parser.parseResourceInfo(result);
              callback.onItem(infoItem);
          }

          @Override
          public void onError(Throwable ex, boolean isOnCallback) {
              // Errors on the detail request drop the Throwable and report an empty message.
              callback.onError("");
          }

          @Override
          public void onCancelled(Callback.CancelledException cex) {

          }

          @Override
          public void onFinished() {

          }
      });
  }

  public void fetchInfoList(String resourceId, String topId, String orderId, String time, int direction, int listSize, InfoContract.InfoCallback callback) {
      // "-1" is the version sent when none has been stored yet for this resource.
      String fileVersion = SPUtils.getInstance().getString("infolist_" + resourceId, "-1");
      String url = ApiUrlBuilder.getInstance().getInfoListUrl(resourceId, topId, orderId, time, fileVersion, direction, listSize);
      RequestParams params = new RequestParams(url);
      x.http().get(params, new Callback.CommonCallback<String>() {

          @Override
          public void onSuccess(String result) {
              ResourceParser parser = new ResourceParser();
              List<InfoPage> infoPages = parser.parseResourceList(result);
              if (infoPages != null && infoPages.size() > 0) {
                  // Only the first page's version is stored, even when several pages arrive.
                  String version = infoPages.get(0).getVersion();
                  SPUtils.getInstance().put("infolist_" + resourceId, version);
                  if (infoPages.size() == 1) {
                      InfoPage infoPage = infoPages.get(0);
                      //获取未读数量并处理角标显示
                      int oldInfoNum = SPUtils.getInstance().getInt("infolist_num_" + resourceId, 0);
                      String countString = infoPage.getCount();
                      if (countString != null && !"".equals(countString)) {
                          int newInfoNum = Integer.parseInt(infoPage.getCount());
                          SPUtils.getInstance().put("infolist_num_" + resourceId, Integer.valueOf(newInfoNum));
                          if (oldInfoNum != 0 && (newInfoNum - oldInfoNum) > 0 && (newInfoNum - oldInfoNum) <= 10) {
                              String badgeCount = "" + (newInfoNum - oldInfoNum);
                              callback.onBadge(badgeCount);
                          } else if (oldInfoNum != 0 && (newInfoNum - oldInfoNum) > 10) {
                              callback.onBadge("10+");
                          }
                      }
                  }
                  List<InfoItem> items = new ArrayList<>();
                  for (InfoPage infoPage : infoPages) {
                      List<InfoItem> tempItems = infoPage.getItems();
                      // Only direction 1 replaces the cache: this resource's rows with an empty
                      // mark are deleted, then the page is saved. The fragment's load-more uses
                      // direction 2, so those pages never reach the database.
                      if (tempItems.size() > 0 && direction == 1) {
                          try {
                              database.delete(InfoItem.class, WhereBuilder.b().and("resourceid", "=", tempItems.get(0).getResourceId())
                                                                          .and("mark", "=", ""));
                              database.save(tempItems);
                          } catch (DbException e) {
                              e.printStackTrace();
                          }
                      }
                      items.addAll(tempItems);
                  }
                  // All pages' items go to onList in page order, whether or not they were cached.
                  callback.onList(items);
              } else {
                  callback.onError("");
              }
          }

          @Override
          public void onError(Throwable ex, boolean isOnCallback) {
              callback.onError("");
          }

          @Override
          public void onCancelled(Callback.CancelledException cex) {

          }

          @Override
          public void onFinished() {

          }
      });
  }
}
