/*
 * Holds one column response: a version flag and a list of Resource rows. Resource is both a row
 * for the xUtils ORM, mapped to the table resource with one column per field, and a Parcelable so
 * it can pass between Android components. Rows are filled by parsing JSON, by reading the table
 * back, or by unparceling. writeToParcel and the Parcel constructor must keep the same field
 * order. Most string fields default to empty text, so an unset field reads as empty text rather
 * than null.
 */
package com.eldero.android.product.base.column.mvp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 栏目数据详情
 *
 */

public class ColumnData {

    /**
     * The repository compares this with the last flag it stored to decide whether to rewrite the
     * cached rows; it stays null when the parser skips it, for example for an empty or "{}" body.
     */
    private String flag;//栏目版本
    /**
     * May be null: the parser leaves it unset when the JSON has no resource array or fails to
     * parse.
     */
    private List<Resource> resources;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setResources(List<Resource> list) {
        resources = list;
    }

    public List<Resource> getResources() {
        return resources;
    }


    /**
     * One row of the resource table; a row belongs to a channel through channelid or to a category
     * through cateid, depending on which fetch stored it.
     */
    @Table(name = "resource")
    public static class Resource implements Parcelable {
        /**
         * isId marks this as the table key; rows built by the parser never set it, so it is 0
         * until they are saved.
         */
        @Column(name = "tid", isId = true)
        private int id;
        @Column(name = "resourceid")
        private String resourceId ="";//资源ID
        @Column(name = "resourcename")
        private String resourceName ="";//资源名称
        @Column(name = "resourcetype")
        private String resourceType ="";//资源类型
        @Column(name = "commontype")
        private String commonType ="";//资源通用类型
        @Column(name = "hudongtype")
        private String hudongType ="";//互动类型
        @Column(name = "inventtype")
        private String inventtype ="";
        @Column(name = "hudongurl")
        private String hudongUrl ="";//互动链接
        @Column(name = "lightapptype")
        private String lightapptype ="";//轻应用类型
        @Column(name = "lightappurl")
        private String lightappurl ="";//轻应用链接
        @Column(name = "showtype")
        private String showtype ="";//资源显示类型
        @Column(name = "cateimgurl")
        private String cateimgUrl ="";//资源图片链接
        @Column(name = "islogin")
        private String islogin ="";//是否需要登录
        /**
         * Sort key for every query in the repository; replaceChannelResources rewrites it to the
         * list index, so the third item gets 2.
         */
        @Column(name = "orderid")
        private int orderid;
        @Column(name = "bannerid")
        private String bannerid ="";
        /**
         * findByParentId and queryCategoryResources filter on this value.
         */
        @Column(name = "parid")
        private String parid ="";//资源父ID
        /**
         * The parser fills this with the requested id for channel fetches; channel deletes and
         * queries match on it.
         */
        @Column(name = "channelid")
        private String channelid = "";//归属栏目id
        /**
         * The parser fills this with the requested id for category fetches; only one of channelid
         * and cateid is set on a parsed row, and category deletes and queries match on this one.
         */
        @Column(name = "cateid")
        private String cateid ="";
        @Column(name = "weibotype")
        private String weibotype ="";
        /**
         * The parser falls back to 1 when the JSON omits this, while a new Resource starts at 0.
         */
        @Column(name = "iscomment")
        private int iscomment;//是否能评论
        @Column(name = "issearch")
        private int issearch;//是否支持搜索
        /**
         * The only string field that starts as null; the parser sets empty text when the JSON
         * omits it.
         */
        @Column(name = "time")
        private String time;
        @Column(name = "isshowtopview")
        private String isshowtopview = "0";//是否显示顶部视图
        /**
         * Visibility stored as text "1" or "0": the parser sets "1" only for the leading channel
         * rows, and channel queries and bulk replaces filter on it.
         */
        @Column(name = "isShow")
        private String isShow = "1";

        /**
         * The parser builds rows through this constructor and then sets each field.
         */
        public Resource() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; values are positional, so
         * adding or reordering a field in one method but not the other shifts every later value.
         */
        protected Resource(Parcel in) {
            id = in.readInt();
            resourceId = in.readString();
            resourceName = in.readString();
            resourceType = in.readString();
            commonType = in.readString();
            hudongType = in.readString();
            inventtype = in.readString();
            hudongUrl = in.readString();
            lightapptype = in.readString();
            lightappurl = in.readString();
            showtype = in.readString();
            cateimgUrl = in.readString();
            islogin = in.readString();
            orderid = in.readInt();
            bannerid = in.readString();
            parid = in.readString();
            channelid = in.readString();
            cateid = in.readString();
            weibotype = in.readString();
            iscomment = in.readInt();
            issearch = in.readInt();
            isShow = in.readString();
            isshowtopview = in.readString();
            time = in.readString();
        }

        /**
         * Parcelable factory that Android looks up by the name CREATOR; newArray supports
         * unparceling arrays.
         */
        public static final Creator<Resource> CREATOR = new Creator<Resource>() {
            @Override
            public Resource createFromParcel(Parcel in) {
                return new Resource(in);
            }

            @Override
            public Resource[] newArray(int size) {
                return new Resource[size];
            }
        };

        public String getBannerid() {
            return bannerid;
        }

        public String getCateid() {
            return cateid;
        }

        public String getCateimgUrl() {
            return cateimgUrl;
        }

        public String getChannelid() {
            return channelid;
        }

        public String getCommonType() {
            return commonType;
        }

        public String getHudongType() {
            return hudongType;
        }

        public String getHudongUrl() {
            return hudongUrl;
        }

        public int getId() {
            return id;
        }

        public String getInventtype() {
            return inventtype;
        }

        public String getIsShow() {
            return isShow;
        }

        public int getIscomment() {
            return iscomment;
        }

        public String getIslogin() {
            return islogin;
        }

        public int getIssearch() {
            return issearch;
        }

        public String getIsshowtopview() { return isshowtopview;}

        public String getLightapptype() {
            return lightapptype;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public int getOrderid() {
            return orderid;
        }

        public String getParid() {
            return parid;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getShowtype() {
            return showtype;
        }

        public String getTime() {
            return time;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public void setCateimgUrl(String cateimgUrl) {
            this.cateimgUrl = cateimgUrl;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public void setCommonType(String commonType) {
            this.commonType = commonType;
        }

        public void setHudongType(String hudongType) {
            this.hudongType = hudongType;
        }

        public void setHudongUrl(String hudongUrl) {
            this.hudongUrl = hudongUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInventtype(String inventtype) {
            this.inventtype = inventtype;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public void setIscomment(int comment) {
           this.iscomment = comment;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
        }

        public void setIssearch(int issearch) {
            this.issearch = issearch;
        }

        public void setIsshowtopview(String isshowtopview) {
            this.isshowtopview = isshowtopview;
        }

        public void setLightapptype(String lightapptype) {
            this.lightapptype = lightapptype;
        }

        public void setLightappurl(String lightappurl) {
            this.lightappurl = lightappurl;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public void setParid(String parid) {
            this.parid = parid;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public void setShowtype(String showtype) {
            this.showtype = showtype;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        /**
         * No file descriptors are written, so no special content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes four ints (id, orderid, iscomment, issearch) and twenty strings in a fixed order
         * mirrored by the Parcel constructor; isShow, isshowtopview and time come last, which is
         * not their declaration order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(resourceId);
            dest.writeString(resourceName);
            dest.writeString(resourceType);
            dest.writeString(commonType);
            dest.writeString(hudongType);
            dest.writeString(inventtype);
            dest.writeString(hudongUrl);
            dest.writeString(lightapptype);
            dest.writeString(lightappurl);
            dest.writeString(showtype);
            dest.writeString(cateimgUrl);
            dest.writeString(islogin);
            dest.writeInt(orderid);
            dest.writeString(bannerid);
            dest.writeString(parid);
            dest.writeString(channelid);
            dest.writeString(cateid);
            dest.writeString(weibotype);
            dest.writeInt(iscomment);
            dest.writeInt(issearch);
            dest.writeString(isShow);
            dest.writeString(isshowtopview);
            dest.writeString(time);
        }
    }


}
