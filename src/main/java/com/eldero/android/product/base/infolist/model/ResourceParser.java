/*
 * Turns JSON response strings into InfoPage objects and InfoPage.InfoItem values using org.json.
 * parseResourceList returns one InfoPage per entry of the top-level "resource" array, each holding
 * the items built from that entry's "resourcetitle" array, or a single page with only the message
 * when a non-null "modecode" is present. parseResourceInfo maps one flat object to a single item.
 * Both methods catch every exception and print it, then return what was built so far, so malformed
 * input gives a partial or empty result instead of an exception.
 */
package com.eldero.android.product.base.infolist.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceParser {

    public List<InfoPage> parseResourceList(String response) {
        List<InfoPage> listinfos = new ArrayList<InfoPage>();
        List<InfoPage.InfoItem> infoList =null;
        try{
            JSONObject allJsonObj = new JSONObject(response);
            // isNull is true for a missing key or JSON null, so any other modecode value, even an
            // empty string, takes this branch; the resulting page has the message as its name and
            // an empty item list.
            if(!allJsonObj.isNull("modecode")){//返回modecode时只取提示信息
                InfoPage content = new InfoPage();
                String message = allJsonObj.optString("message","");
                content.setName(message);
                content.setItems(new ArrayList<InfoPage.InfoItem>());
                listinfos.add(content);
            }
            else{
                // optJSONArray returns null when "resource" is absent or not an array;
                // list.length() then throws and the catch returns an empty list.
                JSONArray list = allJsonObj.optJSONArray("resource");
                for (int i = 0; i < list.length(); i++) {
                    InfoPage content = new InfoPage();
                    infoList = new ArrayList<InfoPage.InfoItem>();
                    // Each element is re-parsed from its string form into a new JSONObject.
                    JSONObject listjson = new JSONObject(list.get(i).toString());
                    String resourceid = listjson.optString("resourceid", "");
                    String resname = listjson.optString("resname", "");
                    String createtime = listjson.optString("createtime","");
                    // The flag is read from the top-level object, so every page gets the same
                    // version value.
                    String flag = allJsonObj.optString("flag","");
                    content.setVersion(flag);
                    content.setCount(listjson.optString("infonum",""));
                    JSONArray array = listjson.optJSONArray("resourcetitle");
                    // A missing resourcetitle throws here; the current page is dropped because it
                    // is only added after this loop, while pages already added stay in the result.
                    for (int j = 0; j < array.length(); j++) {
                        InfoPage.InfoItem infoItem = new InfoPage.InfoItem();
                        JSONObject object = new JSONObject(array.get(j).toString());
                        // Each item carries its parent entry's resourceid and resname, and an
                        // empty mark.
                        infoItem.setMark("");
                        infoItem.setResourceId(resourceid);
                        infoItem.setResName(resname);
                        infoItem.setInfoId(object.optString("titleid", ""));
                        infoItem.setInfotitle(object.optString("titletext", ""));
                        // replaceAll takes a regex; this one removes every space, e.g. "a b c"
                        // becomes "abc".
                        infoItem.setTitleSubtext(object.optString("titlesubtext","").replaceAll(" ", ""));
                        infoItem.setTime(object.optString("time", ""));
                        infoItem.setSource(object.optString("source", ""));
                        infoItem.setOrderId(object.optInt("orderid", 0));
                        // Every occurrence of _source in the image URL becomes _middle, e.g.
                        // pic_source.jpg becomes pic_middle.jpg.
                        infoItem.setImageurl(object.optString("imageurl", "").replaceAll("_source", "_middle"));
                        infoItem.setUrl(object.optString("url", ""));
                        infoItem.setTopId(object.optInt("topid", 0));
                        infoItem.setPoiLocation(object.optString("poilocation", ""));
                        infoItem.setPoitype(object.optString("poitype", ""));
                        infoItem.setAddress(object.optString("address", ""));
                        infoItem.setInfoType(object.optString("infotype", ""));
                        infoItem.setListType(object.optString("listtype", ""));
                        infoItem.setZtid(object.optString("ztid", ""));
                        infoItem.setZname(object.optString("zname", ""));
                        infoItem.setCommentcount(object.optInt("commentcount", 0));
                        // iscomment defaults to 1 when absent, while the other integer fields
                        // default to 0.
                        infoItem.setIscomment(object.optInt("iscomment", 1));
                        infoItem.setAudiotime(object.optString("audiotime", ""));
                        infoItem.setAudiourl(object.optString("audiourl", ""));
                        infoItem.setTagname(object.optString("tagname", ""));
                        infoItem.setTagcolor(object.optString("tagcolor", ""));

                        infoList.add(infoItem);
                    }
                    content.setItems(infoList);
                    listinfos.add(content);
                }
            }

        }catch (Exception e){
            // Exceptions are only printed; the method still returns the list as built up to the
            // failure.
            e.printStackTrace();
        }

        return listinfos;
    }

    /**
     * 解析详细信息
     */
    public InfoPage.InfoItem parseResourceInfo(String json) {
        // The item exists before parsing starts, so invalid JSON returns an item left in its
        // initial state rather than null.
        InfoPage.InfoItem infoItem = new InfoPage.InfoItem();
        try {
            JSONObject allObj = new JSONObject(json);
            infoItem.setResourceId(allObj.optString("resourceid", ""));
            infoItem.setResName(allObj.optString("resname", ""));
            infoItem.setInfoId(allObj.optString("titleid", ""));
            infoItem.setInfotitle(allObj.optString("titletext", ""));
            infoItem.setTitleSubtext(allObj.optString("titlesubtext", "").replaceAll(" ", ""));
            infoItem.setSubTilte(allObj.optString("subtitle", ""));
            infoItem.setTime(allObj.optString("time", ""));
            infoItem.setSource(allObj.optString("source", ""));
            infoItem.setOrderId(allObj.optInt("orderid", 0));
            // Unlike parseResourceList, the image URL is stored unchanged here; subtitle is read,
            // while mark and the audio and tag fields are not set.
            infoItem.setImageurl(allObj.optString("imageurl", ""));
            infoItem.setUrl(allObj.optString("url", ""));
            infoItem.setTopId(allObj.optInt("topid", 0));
            infoItem.setPoiLocation(allObj.optString("poilocation", ""));
            infoItem.setPoitype(allObj.optString("poitype", ""));
            infoItem.setAddress(allObj.optString("address", ""));
            infoItem.setInfoType(allObj.optString("infotype", ""));
            infoItem.setListType(allObj.optString("listtype", ""));
            infoItem.setZtid(allObj.optString("ztid", ""));
            infoItem.setZname(allObj.optString("zname", ""));
            infoItem.setCommentcount(allObj.optInt("commentcount", 0));
            infoItem.setIscomment(allObj.optInt("iscomment", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoItem;

    }
}
