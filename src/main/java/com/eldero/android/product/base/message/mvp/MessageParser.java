/*
 * Converts the push message list response into InfoPage objects, one per resource, each holding
 * the InfoItems built from that resource's titles. A service error comes back as a single page
 * named after the error message. Any exception stops parsing and returns the pages built so far,
 * so callers get a possibly partial list but never null.
 */
package com.eldero.android.product.base.message.mvp;

import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser {

    public List<InfoPage> parseMessages(String result) {
        List<InfoPage> infoPages = new ArrayList<>();
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(result);
            // modecode signals an error; the page built here gets a name but no items and no
            // version.
            if (!resultJson.isNull("modecode")) {
                    InfoPage infoPage = new InfoPage();
                    infoPage.setName(resultJson.optString("message", ""));
                    infoPages.add(infoPage);
            } else {
                // optJSONArray returns null when the key is absent, so a missing resource array
                // throws at length() and the method returns an empty list.
                JSONArray resourceArray = resultJson.optJSONArray("resource");
                for (int i = 0; i < resourceArray.length(); i++) {
                    InfoPage infoPage = new InfoPage();
                    List<InfoItem> infoItems = new ArrayList<>();
                    JSONObject resjsonobject = new JSONObject(resourceArray.get(i).toString());
                    String resourceid = resjsonobject.optString("resourceid", "");
                    String resname = resjsonobject.optString("resname", "");
                    resjsonobject.optString("createtime", "");
                    // Every page takes its version from the top-level flag, so all pages carry the
                    // same value; the repository stores the first page's value.
                    infoPage.setVersion(resultJson.optString("flag", ""));
                    infoPage.setCount(resjsonobject.optString("infonum", ""));
                    JSONArray infoArray = resjsonobject.optJSONArray("resourcetitle");
                    // A resource without resourcetitle throws here, which drops that page and
                    // every later one.
                    for (int m = 0; m < infoArray.length(); m++) {
                        InfoItem infoItem = new InfoItem();
                        JSONObject infojsonobject = new JSONObject(infoArray.get(m).toString());
                        // Mark m tags these items as messages; the repository selects and deletes
                        // cached items by this mark.
                        infoItem.setMark("m");
                        // Each item repeats its resource's id and name so it can stand alone in
                        // the flat list and in the database.
                        infoItem.setResourceId(resourceid);
                        infoItem.setResName(resname);
                        infoItem.setInfoId(infojsonobject.optString("titleid", ""));
                        infoItem.setInfotitle(infojsonobject.optString("titletext", ""));
                        // All spaces are stripped from the subtitle; for example, "a b" becomes
                        // "ab".
                        infoItem.setTitleSubtext(infojsonobject.optString("titlesubtext", "").replaceAll(" ", ""));
                        infoItem.setTime(infojsonobject.optString("time", ""));
                        infoItem.setSource(infojsonobject.optString("source", ""));
                        infoItem.setOrderId(infojsonobject.optInt("orderid", 0));
                        // Image URLs are rewritten so that every _source becomes _middle.
                        infoItem.setImageurl(infojsonobject.optString("imageurl", "").replaceAll("_source","_middle"));
                        infoItem.setUrl(infojsonobject.optString("url", ""));
                        infoItem.setTopId(infojsonobject.optInt("topid", 0));
                        infoItem.setPoiLocation(infojsonobject.optString("poilocation", ""));
                        infoItem.setPoitype(infojsonobject.optString("poitype", ""));
                        infoItem.setAddress(infojsonobject.optString("address", ""));
                        infoItem.setInfoType(infojsonobject.optString("infotype", ""));
                        infoItem.setListType(infojsonobject.optString("listtype", ""));
                        infoItem.setZtid(infojsonobject.optString("ztid", ""));
                        infoItem.setZname(infojsonobject.optString("zname", ""));
                        infoItem.setCommentcount(infojsonobject.optInt("commentcount", 0));
                        // iscomment defaults to 1 when absent, while the other numeric fields
                        // default to 0.
                        infoItem.setIscomment(infojsonobject.optInt("iscomment", 1));
                        infoItem.setAudiotime(infojsonobject.optString("audiotime", ""));
                        infoItem.setAudiourl(infojsonobject.optString("audiourl", ""));
                        infoItem.setTagname(infojsonobject.optString("tagname", ""));
                        infoItem.setTagcolor(infojsonobject.optString("tagcolor", ""));
                        infoItems.add(infoItem);
                    }
                    infoPage.setItems(infoItems);
                    infoPages.add(infoPage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoPages;
    }
}
