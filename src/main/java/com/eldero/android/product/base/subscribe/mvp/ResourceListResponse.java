/*
 * Holds the full resource catalog response: a version flag and a list of SubscribeResource
 * entries. ListResponseParser fills it with Gson. Each SubscribeResource is also a row of the
 * local subscribeinfo table, keyed by resourceid. Two extra fields on each entry have no column
 * annotation; SubscribeModel sets them on the client at load time.
 */
package com.eldero.android.product.base.subscribe.mvp;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * Sends the body to ListResponseParser, which builds this class with Gson.
 */
@HttpResponse(parser = ListResponseParser.class)
public class ResourceListResponse {

    /**
     * Version marker that SubscribeModel.fetchBookCategories stores under "bookcates". It rewrites
     * the local table only when this value is non-null and differs from the stored one, which
     * defaults to "-1".
     */
    private String flag;
    /**
     * When the flag changes, SubscribeModel saves this list into subscribeinfo after deleting
     * every existing row. It is null if the JSON has no such key.
     */
    private List<SubscribeResource> resource;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<SubscribeResource> getResource() {
        return resource;
    }

    public void setResource(List<SubscribeResource> resource) {
        this.resource = resource;
    }

    /**
     * One class is both the Gson target and the xUtils table row, so Java field names, JSON keys
     * and column names are the same. Every annotated column is a String, including the flag-like
     * fields, so callers compare text values rather than booleans or numbers.
     */
    @Table(name = "subscribeinfo")
    public static class SubscribeResource {
        //订阅资源id

        @Column(name = "resourceid", isId = true)
        private String resourceid;

        //订阅资源目录id
        @Column(name = "parid")
        private String parid;

        //订阅资源名称
        @Column(name = "resourcename")
        private String resourcename;

        //订阅资源图标
        @Column(name = "cateimgurl")
        private String cateimgurl;

        //服务公益类别
        @Column(name = "commontype")
        private String commontype;

        //资源类型
        @Column(name = "resourcetype")
        private String resourcetype;

        //是否需要登陆
        @Column(name = "islogin")
        private String islogin;

        //是否支持搜索
        @Column(name = "issearch")
        private String issearch;

        //微直播类型
        @Column(name = "hudongtype")
        private String hudongtype;

        //是否可以评论
        @Column(name = "iscomment")
        private String iscomment;

        //创新微类型
        @Column(name = "inventtype")
        private String inventtype;

        //资讯排序方式
        @Column(name = "ordertype")
        private String ordertype;

        //资源排序
        @Column(name = "orderid")
        private String orderid;

        //小程序打开地址
        @Column(name = "lightappurl")
        private String lightappurl;

        //政务微分类
        @Column(name = "weibotype")
        private String weibotype;

        //资源分类ID
        @Column(name = "classid")
        private String classid;

        //互动地址
        @Column(name = "hudongurl")
        private String hudongurl;

        //广告id
        @Column(name = "bannerid")
        private String bannerid;

        /**
         * Starts as false and has no column annotation, so SubscribeModel never stores it.
         * SubscribeModel.loadResourcesByClass sets it on each load: true when a my_subscribelist
         * row with the same resourceid exists.
         */
        private boolean isSubscribed = false;

        /**
         * Also has no column annotation. When SubscribeModel builds the subscribed list, it copies
         * this value from the matching MySubscribeRecord. 0 means not pinned, and higher values
         * were pinned more recently.
         */
        private int topid;

        /**
         * Primary key of subscribeinfo. SubscribeModel finds resources by it with findById and
         * matches it to MySubscribeRecord.resourceid to tell which resources are subscribed.
         */
        public String getResourceid() {
            return resourceid;
        }

        public void setResourceid(String resourceid) {
            this.resourceid = resourceid;
        }

        public String getParid() {
            return parid;
        }

        public void setParid(String parid) {
            this.parid = parid;
        }

        public String getResourcename() {
            return resourcename;
        }

        public void setResourcename(String resourcename) {
            this.resourcename = resourcename;
        }

        public String getCateimgurl() {
            return cateimgurl;
        }

        public void setCateimgurl(String cateimgurl) {
            this.cateimgurl = cateimgurl;
        }

        public String getCommontype() {
            return commontype;
        }

        public void setCommontype(String commontype) {
            this.commontype = commontype;
        }

        public String getResourcetype() {
            return resourcetype;
        }

        public void setResourcetype(String resourcetype) {
            this.resourcetype = resourcetype;
        }

        public String getIslogin() {
            return islogin;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
        }

        public String getIssearch() {
            return issearch;
        }

        public void setIssearch(String issearch) {
            this.issearch = issearch;
        }

        public String getHudongtype() {
            return hudongtype;
        }

        public void setHudongtype(String hudongtype) {
            this.hudongtype = hudongtype;
        }

        public String getIscomment() {
            return iscomment;
        }

        public void setIscomment(String iscomment) {
            this.iscomment = iscomment;
        }

        public String getInventtype() {
            return inventtype;
        }

        public void setInventtype(String inventtype) {
            this.inventtype = inventtype;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        /**
         * Text value that SubscribeModel uses as the sort column when it lists the resources of
         * one class.
         */
        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public void setLightappurl(String lightappurl) {
            this.lightappurl = lightappurl;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        /**
         * SubscribeModel.loadResourcesByClass filters on this with an equality test against a
         * category's classid.
         */
        public String getClassid() {
            return classid;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public String getHudongurl() {
            return hudongurl;
        }

        public void setHudongurl(String hudongurl) {
            this.hudongurl = hudongurl;
        }

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }


        /**
         * Reflects the subscription state at the time of the last loadResourcesByClass. It changes
         * only when this setter is called again or the resources are reloaded.
         */
        public boolean isSubscribed() {
            return isSubscribed;
        }

        public void setSubscribed(boolean subscribed) {
            isSubscribed = subscribed;
        }

        public int getTopid() {
            return topid;
        }

        /**
         * Set when SubscribeModel builds the subscribed list. Objects read straight from
         * subscribeinfo or parsed from the catalog keep 0.
         */
        public void setTopid(int topid) {
            this.topid = topid;
        }
    }
}
