/*
 * Turns the JSON body of a search response into a flat list of InfoItem objects. A body carrying
 * both modecode and message is shown as a toast and yields an empty list. Otherwise each entry of
 * the resource array adds one item per element of its resourcetitle array, and every item is
 * tagged with the parent's resourceid and resname. A parse error is printed and the items built so
 * far are returned, so callers get a list, not null.
 */
package com.eldero.android.product.base.search.model;

import android.content.Context;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultParser {

    private Context context;

    public SearchResultParser(Context context) {
        this.context = context;
    }


    /**
     * Example: resource [{resourceid:"a", resname:"N", resourcetitle:[t1, t2]}, {resourceid:"b",
     * resourcetitle:[]}] gives two items, both with resourceId "a". The second resource adds
     * nothing.
     */
    public ArrayList<InfoItem> parseResults(String body) {

        ArrayList<InfoItem> infoItemList = new ArrayList<>();
        InfoItem infoItem;
        try {
            JSONObject dataJson = new JSONObject(body);
            // Both keys must be present and non-null for the body to count as a server message. A
            // body with only one of them falls through to the resource check.
            if (!dataJson.isNull("modecode") && !dataJson.isNull("message")) {
                ToastUtils.show(dataJson.getString("message"));
            } else if (!dataJson.isNull("resource")) {
                JSONArray datajsonarr = dataJson.optJSONArray("resource");
                if (datajsonarr != null && datajsonarr.length() > 0) {
                    for (int resourceIndex = 0; resourceIndex < datajsonarr.length(); resourceIndex++) {
                        // Each element is parsed again from its string form. A non-object element
                        // therefore throws, and every element after it is skipped.
                        JSONObject everydataJson = new JSONObject(datajsonarr.get(resourceIndex).toString());
                        String resourceId = everydataJson.optString("resourceid", "");
                        String resName = everydataJson.optString("resname", "");
                        JSONArray dataarr = everydataJson.optJSONArray("resourcetitle");
                        if (dataarr != null && dataarr.length() > 0) {
                            for (int i = 0; i < dataarr.length(); i++) {
                                infoItem = new InfoItem();
                                JSONObject json = new JSONObject(dataarr.get(i).toString());

                                // Every item built from a search result gets the mark "c".
                                infoItem.setMark("c");
                                infoItem.setResourceId(resourceId);
                                infoItem.setResName(resName);
                                infoItem.setInfoId(json.optString("titleid", ""));

                                infoItem.setInfotitle(json.optString("titletext", ""));
                                // All spaces are removed from the subtitle, so "a b" becomes "ab".
                                infoItem.setTitleSubtext(json.optString("titlesubtext", "").replaceAll(" ", ""));
                                infoItem.setTime(json.optString("time", ""));
                                infoItem.setSource(json.optString("source", ""));
                                infoItem.setOrderId(json.optInt("orderid", 0));
                                // Every "_source" in the image URL becomes "_middle", so
                                // "x_source.jpg" becomes "x_middle.jpg".
                                infoItem.setImageurl(json.optString("imageurl", "").replaceAll("_source", "_middle"));
                                infoItem.setUrl(json.optString("url", ""));
                                infoItem.setTopId(json.optInt("topid", 0));
                                infoItem.setPoiLocation(json.optString("poilocation", ""));
                                infoItem.setPoitype(json.optString("poitype", ""));
                                infoItem.setAddress(json.optString("address", ""));
                                infoItem.setInfoType(json.optString("infotype", ""));
                                infoItem.setListType(json.optString("listtype", ""));
                                infoItem.setZtid(json.optString("ztid", ""));
                                infoItem.setZname(json.optString("zname", ""));
                                infoItem.setCommentcount(json.optInt("commentcount", 0));
                                // iscomment defaults to 1 when it is absent, while the other
                                // numeric fields default to 0.
                                infoItem.setIscomment(json.optInt("iscomment", 1));

                                infoItem.setAudiotime(json.optString("audiotime", ""));
                                infoItem.setAudiourl(json.optString("audiourl", ""));
                                infoItem.setTagname(json.optString("tagname", ""));
                                infoItem.setTagcolor(json.optString("tagcolor", ""));
                                infoItemList.add(infoItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Items appended before the failure stay in the list that is returned.
            e.printStackTrace();
        }
        return infoItemList;
    }
}
