/*
 * Holds one parsed page of an info list, and the info item model that is both stored in a local
 * table and passed between Android components. InfoPage carries the server's version string, a
 * new-item count kept as text, and the items; InfoRepository stores the version per resource and
 * turns the count into a badge. InfoItem maps its annotated fields to columns of the "info" table
 * through xUtils. It implements Parcelable by writing and reading its fields in one fixed order.
 * Three state flags sit outside the column mapping and travel only through the parcel.
 */
package com.eldero.android.product.base.infolist.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class InfoPage {
  /**
   * Sent back on the next list request. InfoRepository saves the first page's version in
   * preferences under "infolist_" plus the resource id.
   */
  private String version;
  /**
   * Items of this page only. InfoRepository joins the items of all pages in one reply before
   * handing them on.
   */
  private List<InfoItem> items;
  private String name;
  /**
   * Kept as a string. InfoRepository parses it with Integer.parseInt when it is neither null nor
   * empty, then compares it with the previously stored count to build a badge.
   */
  private String count;

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setItems(List<InfoItem> items) {
    this.items = items;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCount() {
    return count;
  }

  public void setCount(String count) {
    this.count = count;
  }

  public List<InfoItem> getItems() {
    return items;
  }
    
  /**
   * Each item is one row of the "info" table. The local cache holds rows per resource id, and
   * InfoRepository reads and deletes them filtered by resourceid and by an empty mark.
   */
  @Table(name="info")
  public static class InfoItem implements Parcelable{
      
      /**
       * Lets Android rebuild an item from a parcel through the protected constructor, and create
       * typed arrays of the requested size.
       */
      public static final Creator<InfoItem> CREATOR = new Creator<InfoItem>() {
          @Override
          public InfoItem createFromParcel(Parcel source) {
              return new InfoItem(source);
          }

          @Override
          public InfoItem[] newArray(int size) {
              return new InfoItem[size];
          }
      };

      /**
       * 自增id
       */
      @Column(name="tid", isId = true)
      private int id;
      
      /**
       * 资讯id
       */
      @Column(name="infoid")
      private String infoId;
      
      /**
       * 订阅id
       */
      @Column(name="resourceid")
      private String resourceId;
      
      /**
       * 订阅名称
       */
      @Column(name="resourcename")
      private String resName;
      
      /**
       * 信息标题
       */
      @Column(name="infotitle")
      private String infotitle;
      
      /**
       * 标题附加文字
       */
      @Column(name="titlesubtext")
      private String titleSubtext;
      
      /**
       * 副标题
       */
      @Column(name="subtitle")
      private String subTilte;
      
      /**
       * 图片地址
       */
      @Column(name="imageurl")
      private String imageurl;
      
      /**
       * 信息来源
       */
      @Column(name="source")
      private String source;
      
      /**
       * 时间
       */
      @Column(name="time")
      private String time;
      
      /**
       * 信息地址
       */
      @Column(name="url")
      private String url;
      
      /**
       * 信息内容地址
       */
      @Column(name="contenturl")
      private String contentUrl;
      
      /**
       * 信息下载地址
       */
      @Column(name="downurl")
      private String downUrl;
      
      /**
       * 信息排序Topid
       */
      @Column(name="topid")
      private int topId;
      
      /**
       * 信息排序：orderid
       */
      @Column(name="orderid")
      private int orderId;
      
      /**
       * 位置类型
       */
      @Column(name="poitype")
      private String poitype;
      
      /**
       * 位置坐标
       */
      @Column(name="poiLocation")
      private String poiLocation;
      
      /**
       * 地址
       */
      @Column(name="address")
      private String address;

      @Column(name="infotype")
      private String infoType;//资讯类型字段

      /**
       * InfoRepository never filters on listType; it is stored, parcelled and exposed through its
       * getter and setter.
       */
      @Column(name="listtype")
      private String listType;//样式类型
      @Column(name="ztid")
      private String ztid;

      @Column(name="zname")
      private String zname;//专题名称

      @Column(name="commentcount")
      private int commentcount;
      @Column(name="iscomment")
      private int iscomment;//留言开关

      @Column(name="sendtime")
      private String sendtime; //发布时间

      @Column(name="collectiontime")
      private String collectionTime;//收藏时间

      /**
       * InfoRepository reads back and deletes only rows whose mark equals the empty string. An
       * item saved with any other mark stays out of those queries and deletions.
       */
      @Column(name="mark")
      private String mark;

      @Column(name="tagid")
      private String tagid;

      @Column(name="audiourl")
      private String audiourl;//音频播放地址

      @Column(name="audiotime")
      private String audiotime;//音频时长

      @Column(name="tagcolor")
      private String tagcolor;

      @Column(name="tagname")
      private String tagname;

      private boolean isCollection;//是否已收藏

      /**
       * Starts false for every new item. setRead and setIsRead both write it.
       */
      private boolean isRead = false;
      /**
       * Public, and also set through setIsVideoShow. Like the other two flags it is not annotated
       * as a column.
       */
      public boolean isVideoShow = false;

      /**
       * No-argument constructor. Every field keeps its Java default except isRead and isVideoShow,
       * which are set to false above.
       */
      public InfoItem(){};

      /**
       * Reads fields in exactly the order writeToParcel writes them. A parcel holds no field
       * names, so adding, removing or reordering a field on only one side shifts every later value
       * onto the wrong field.
       */
      protected InfoItem(Parcel in) {
          this.id = in.readInt();
          this.infoId = in.readString();
          this.resourceId = in.readString();
          this.resName = in.readString();
          this.infotitle = in.readString();
          this.titleSubtext = in.readString();
          this.subTilte = in.readString();
          this.imageurl = in.readString();
          this.source = in.readString();
          this.time = in.readString();
          this.url = in.readString();
          this.contentUrl = in.readString();
          this.downUrl = in.readString();
          // topId and orderId were written with writeInt between the strings, so they must be read
          // with readInt at this same point.
          this.topId = in.readInt();
          this.orderId = in.readInt();
          this.poitype = in.readString();
          this.poiLocation = in.readString();
          this.address = in.readString();
          this.infoType = in.readString();
          this.listType = in.readString();
          this.ztid = in.readString();
          this.zname = in.readString();
          this.commentcount = in.readInt();
          this.iscomment = in.readInt();
          this.sendtime = in.readString();
          this.collectionTime = in.readString();
          this.mark = in.readString();
          this.tagid = in.readString();
          this.audiourl = in.readString();
          this.audiotime = in.readString();
          this.tagcolor = in.readString();
          this.tagname = in.readString();
          // The three flags were written as single bytes, 1 for true and 0 for false, and any
          // non-zero byte reads back as true. Their order is isRead, isCollection, isVideoShow,
          // the same as in writeToParcel.
          this.isRead = in.readByte() != 0;
          this.isCollection = in.readByte() != 0;
          this.isVideoShow = in.readByte() != 0;
      }

      public String getAddress() {
          return this.address;
      }

      public String getAudiotime() {
          return this.audiotime;
      }

      public String getAudiourl() {
          return this.audiourl;
      }

      public String getCollectionTime() {
          return this.collectionTime;
      }

      public int getCommentcount() {
          return this.commentcount;
      }

      public String getContentUrl() {
          return this.contentUrl;
      }

      public String getDownUrl() {
          return this.downUrl;
      }

      /**
       * Value of the tid column, which is marked as the table's id. It is the first value written
       * to the parcel.
       */
      public int getId() {
          return this.id;
      }

      public String getImageurl() {
          return this.imageurl;
      }

      public String getInfoId() {
          return this.infoId;
      }

      public String getInfoType() {
          return this.infoType;
      }

      public String getInfotitle() {
          return this.infotitle;
      }

      public int getIscomment() {
          return this.iscomment;
      }

      public String getListType() {
          return this.listType;
      }

      public String getMark() {
          return this.mark;
      }

      /**
       * The fragment sends the last shown item's orderId, topId and time as the cursor for the
       * next page. Local queries sort by orderid ascending within equal topid.
       */
      public int getOrderId() {
          return this.orderId;
      }

      public String getPoiLocation() {
          return this.poiLocation;
      }

      public String getPoitype() {
          return this.poitype;
      }

      public String getResName() {
          return this.resName;
      }

      /**
       * InfoRepository uses the resource id of a page's first item to pick which cached rows to
       * delete before it saves that page.
       */
      public String getResourceId() {
          return this.resourceId;
      }

      public String getSendtime() {
          return this.sendtime;
      }

      public String getSource() {
          return this.source;
      }

      public String getSubTilte() {
          return this.subTilte;
      }

      public String getTagcolor() {
          return this.tagcolor;
      }

      public String getTagid() {
          return this.tagid;
      }

      public String getTagname() {
          return this.tagname;
      }

      /**
       * Passed unchanged as the time part of the paging cursor. An item whose time is null is sent
       * as null.
       */
      public String getTime() {
          return this.time;
      }

      public String getTitleSubtext() {
          return this.titleSubtext;
      }

      /**
       * Local queries sort by this column descending first, so items with a higher topId come
       * ahead of the rest.
       */
      public int getTopId() {
          return this.topId;
      }

      public String getUrl() {
          return this.url;
      }

      public String getZname() {
          return this.zname;
      }

      public String getZtid() {
          return this.ztid;
      }

      public boolean isCollection() {
          return this.isCollection;
      }

      public boolean isRead() {
          return this.isRead;
      }

      public boolean isVideoShow() {
          return this.isVideoShow;
      }
      
      /**
       * Same effect as setIsRead; both write isRead.
       */
      public void setRead(boolean isRead) {
          this.isRead = isRead;
      }

      public void setIsRead(boolean isRead) {
          this.isRead = isRead;
      }

      /**
       * Same effect as setCollection; both write isCollection.
       */
      public void setIsCollection(boolean isCollection) {
          this.isCollection = isCollection;
      }

      public void setCollection(boolean isCollection) {
          this.isCollection = isCollection;
      }

      public void setAudiotime(String audiotime) {
          this.audiotime = audiotime;
      }

      public void setAudiourl(String audiourl) {
          this.audiourl = audiourl;
      }

      public void setTagid(String tagid) {
          this.tagid = tagid;
      }

      public void setCollectionTime(String collectionTime) {
          this.collectionTime = collectionTime;
      }

      public void setCommentcount(int commentcount) {
          this.commentcount = commentcount;
      }

      public void setInfoType(String infoType) {
          this.infoType = infoType;
      }

      public void setIscomment(int iscomment) {
          this.iscomment = iscomment;
      }

      public void setListType(String listType) {
          this.listType = listType;
      }

      public void setPoitype(String poitype) {
          this.poitype = poitype;
      }

      public void setPoiLocation(String poiLocation) {
          this.poiLocation = poiLocation;
      }

      public void setAddress(String address) {
          this.address = address;
      }

      public void setSource(String source) {
          this.source = source;
      }

      public void setSendtime(String sendtime) {
          this.sendtime = sendtime;
      }

      public void setZtid(String ztid) {
          this.ztid = ztid;
      }

      public void setZname(String zname) {
          this.zname = zname;
      }

      public void setImageurl(String imageurl) {
          this.imageurl = imageurl;
      }

      public void setId(int id) {
          this.id = id;
      }

      public void setInfoId(String infoId) {
          this.infoId = infoId;
      }

      public void setResourceId(String resourceId) {
          this.resourceId = resourceId;
      }

      public void setInfotitle(String infotitle) {
          this.infotitle = infotitle;
      }

      public void setTitleSubtext(String titleSubtext) {
          this.titleSubtext = titleSubtext;
      }

      public void setSubTilte(String subTilte) {
          this.subTilte = subTilte;
      }

      public void setContentUrl(String contentUrl) {
          this.contentUrl = contentUrl;
      }

      public void setTime(String time) {
          this.time = time;
      }

      public void setTopId(int topId) {
          this.topId = topId;
      }

      public void setOrderId(int orderId) {
          this.orderId = orderId;
      }

      public void setUrl(String url) {
          this.url = url;
      }

      public void setMark(String mark) {
          this.mark = mark;
      }

      public void setIsVideoShow(boolean isVideoShow) {
          this.isVideoShow = isVideoShow;
      }

      public void setTagcolor(String tagcolor) {
          this.tagcolor = tagcolor;
      }

      public void setTagname(String tagname) {
          this.tagname = tagname;
      }

      public void setResName(String resName) {
          this.resName = resName;
      }

      public void setDownUrl(String downUrl) {
          this.downUrl = downUrl;
      }

      /**
       * Returns zero because the parcel holds no file descriptors.
       */
      @Override
      public int describeContents() {
          return 0;
      }

      /**
       * Writes every column field and then the three flags. This order is the contract that the
       * Parcel constructor reads back, so both must change together.
       */
      @Override
      public void writeToParcel(Parcel dest, int flags) {
          dest.writeInt(this.id);
          dest.writeString(this.infoId);
          dest.writeString(this.resourceId);
          dest.writeString(this.resName);
          dest.writeString(this.infotitle);
          dest.writeString(this.titleSubtext);
          dest.writeString(this.subTilte);
          dest.writeString(this.imageurl);
          dest.writeString(this.source);
          dest.writeString(this.time);
          dest.writeString(this.url);
          dest.writeString(this.contentUrl);
          dest.writeString(this.downUrl);
          dest.writeInt(this.topId);
          dest.writeInt(this.orderId);
          dest.writeString(this.poitype);
          dest.writeString(this.poiLocation);
          dest.writeString(this.address);
          dest.writeString(this.infoType);
          dest.writeString(this.listType);
          dest.writeString(this.ztid);
          dest.writeString(this.zname);
          dest.writeInt(this.commentcount);
          dest.writeInt(this.iscomment);
          dest.writeString(this.sendtime);
          dest.writeString(this.collectionTime);
          dest.writeString(this.mark);
          dest.writeString(this.tagid);
          dest.writeString(this.audiourl);
          dest.writeString(this.audiotime);
          dest.writeString(this.tagcolor);
          dest.writeString(this.tagname);
          // The booleans go out as bytes, 1 for true and 0 for false. The constructor treats any
          // non-zero byte as true.
          dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
          dest.writeByte(this.isCollection ? (byte) 1 : (byte) 0);
          dest.writeByte(this.isVideoShow ? (byte) 1 : (byte) 0);
      }
  }
  
}
