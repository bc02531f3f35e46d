/*
 * Turns a JSON response body into a ColumnData holding the flag and Resource list. The same parser
 * serves both channel and category fetches. The iscate switch decides whether the requested id is
 * stored as each row's channel id or category id, and whether the leading rows are marked visible.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ColumnParser {
    public ColumnParser() {

    }

    /**
     * Never returns null; on a parse failure the result may have a flag but a null list, or
     * neither.
     */
    public ColumnData parseResources(String result, String cateid, boolean iscate){
        ColumnData columnData = new ColumnData();
        // A null, empty or "{}" body gives an empty list and a null flag, so the repository's flag
        // check skips any cache rewrite.
        if (result == null ||"".equals(result)||"{}".equals(result)) {
            columnData.setResources(new ArrayList<>());//空内容：没有标识，也没有资源
        }else {
            try {
                JSONObject object = new JSONObject(result);
                // A missing flag becomes empty text, which differs from the repository's default
                // "-1", so a first fetch with no flag still rewrites the cache.
                String flag = object.optString("flag", "");
                columnData.setFlag(flag);
                JSONArray resourcearray = object.optJSONArray("resource");
                List<ColumnData.Resource> resourceslist = new ArrayList<>();
                // Without a resource array the list stays null and only the flag is set.
                if (resourcearray != null) {
                    for (int i = 0; i < resourcearray.length(); i++) {
                        JSONObject resourceJson = resourcearray.optJSONObject(i);
                        ColumnData.Resource resource = new ColumnData.Resource();
                        resource.setResourceId(resourceJson.optString("resourceid",""));
                        resource.setInventtype(resourceJson.optString("inventtype", ""));
                        resource.setResourceName(resourceJson.optString("resourcename", ""));
                        resource.setCommonType(resourceJson.optString("commontype", ""));
                        resource.setHudongType(resourceJson.optString("hudongtype", ""));
                        resource.setParid(resourceJson.optString("parid", ""));
                        // Channel rows get the id in channelid, category rows get it in cateid;
                        // the other field keeps its empty default.
                        if(iscate){
                            resource.setChannelid(cateid);
                        }else {
                            resource.setCateid(cateid);
                        }
                        resource.setHudongUrl(resourceJson.optString("hudongurl", ""));
                        resource.setLightapptype(resourceJson.optString("lightapptype",""));
                        resource.setLightappurl(resourceJson.optString("lightappurl",""));
                        resource.setResourceType(resourceJson.optString("resourcetype", ""));
                        resource.setCateimgUrl(resourceJson.optString("cateimgurl", ""));
                        resource.setIslogin(resourceJson.optString("islogin",""));
                        resource.setBannerid(resourceJson.optString("bannerid",""));
                        resource.setOrderid(resourceJson.optInt("orderid", 0));
                        resource.setWeibotype(resourceJson.optString("weibotype",""));
                        // Here the fallback is 1, unlike the field default of 0; showtype and
                        // isshowtopview below fall back to "0".
                        resource.setIscomment(resourceJson.optInt("iscomment", 1));
                        resource.setIssearch(resourceJson.optInt("issearch", 0));
                        resource.setTime(resourceJson.optString("time", ""));
                        resource.setIsshowtopview(resourceJson.optString("isshowtopview", "0"));
                        resource.setShowtype(resourceJson.optString("showtype", "0"));
                        // Only channel rows can be visible: if gridColumns were 8, items 0 to 7
                        // would get "1" and item 8 onward "0", while every category row gets "0".
                        if (iscate&&i< AppConfig.gridColumns) {
                            resource.setIsShow("1");
                        }else {
                            resource.setIsShow("0");
                        }
                        resourceslist.add(resource);
                    }
                    columnData.setResources(resourceslist);
                }
            } catch (Exception e) {
                // A parse error is only logged, and the partly filled ColumnData is still
                // returned.
                e.printStackTrace();
            }
        }
        return columnData;
    }
}
