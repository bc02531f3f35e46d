/*
 * An xUtils table row for a home channel, keyed by channelid. Each string column defaults to
 * empty, so unset fields hold an empty string rather than null. toResource copies channelid, name,
 * resourcetype, showtype and hudongurl into a ColumnData.Resource. firstpic and orderid are stored
 * but are not copied into it.
 */
package com.eldero.android.product.base.indexFrame.mvp.entity;

import com.eldero.android.product.base.column.mvp.ColumnData;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 首页频道（first.do），本地保存一份
 */
@Table(name = "channel")
public class Channel implements Serializable {
    @Column(name = "channelid", isId = true)
    private String channelid = "";
    @Column(name = "name")
    private String name = "";
    @Column(name = "firstpic")
    private String firstpic = "";
    @Column(name = "resourcetype")
    private String resourcetype = "";
    @Column(name = "showtype")
    private String showtype = "";
    @Column(name = "hudongurl")
    private String hudongurl = "";
    @Column(name = "orderid")
    private int orderid;

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstpic() {
        return firstpic;
    }

    public void setFirstpic(String firstpic) {
        this.firstpic = firstpic;
    }

    public void setResourcetype(String resourcetype) {
        this.resourcetype = resourcetype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setHudongurl(String hudongurl) {
        this.hudongurl = hudongurl;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    /** 频道按资源的字段交给 ColumnFragmentFactory */
    public ColumnData.Resource toResource() {
        // Each call builds a new Resource, so changes made to it do not reach the Channel.
        ColumnData.Resource resource = new ColumnData.Resource();
        resource.setResourceId(channelid);
        resource.setResourceName(name);
        resource.setResourceType(resourcetype);
        resource.setShowtype(showtype);
        resource.setHudongUrl(hudongurl);
        return resource;
    }
}
