package com.eldero.android.product.base.column.mvp;

import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ColumnParser {
    public ColumnParser() {

    }

    public ColumnData parseResources(String result, String cateid, boolean iscate){
        ColumnData columnData = new ColumnData();
        if (result == null ||"".equals(result)||"{}".equals(result)) {
            columnData.setResources(new ArrayList<>());//空内容：没有标识，也没有资源
        }else {
            try {
                JSONObject object = new JSONObject(result);
                String flag = object.optString("flag", "");
                columnData.setFlag(flag);
                JSONArray resourcearray = object.optJSONArray("resource");
                List<ColumnData.Resource> resourceslist = new ArrayList<>();
                if (resourcearray != null) {
                    for (int i = 0; i < resourcearray.length(); i++) {
                        JSONObject o = resourcearray.optJSONObject(i);
                        ColumnData.Resource resource = new ColumnData.Resource();
                        resource.setResourceId(o.optString("resourceid",""));
                        resource.setInventtype(o.optString("inventtype", ""));
                        resource.setResourceName(o.optString("resourcename", ""));
                        resource.setCommonType(o.optString("commontype", ""));
                        resource.setHudongType(o.optString("hudongtype", ""));
                        resource.setParid(o.optString("parid", ""));
                        if(iscate){
                            resource.setChannelid(cateid);
                        }else {
                            resource.setCateid(cateid);
                        }
                        resource.setHudongUrl(o.optString("hudongurl", ""));
                        resource.setLightapptype(o.optString("lightapptype",""));
                        resource.setLightappurl(o.optString("lightappurl",""));
                        resource.setResourceType(o.optString("resourcetype", ""));
                        resource.setCateimgUrl(o.optString("cateimgurl", ""));
                        resource.setIslogin(o.optString("islogin",""));
                        resource.setBannerid(o.optString("bannerid",""));
                        resource.setOrderid(o.optInt("orderid", 0));
                        resource.setWeibotype(o.optString("weibotype",""));
                        resource.setIscomment(o.optInt("iscomment", 1));
                        resource.setIssearch(o.optInt("issearch", 0));
                        resource.setTime(o.optString("time", ""));
                        resource.setIsshowtopview(o.optString("isshowtopview", "0"));
                        resource.setShowtype(o.optString("showtype", "0"));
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
                e.printStackTrace();
            }
        }
        return columnData;
    }
}
