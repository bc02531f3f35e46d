package com.eldero.android.product.base.offlineDownLoad.model;

import java.io.Serializable;

public class OfflineDetail implements Serializable {
    public String name;
    public String description;
    public String cover;
    public String time;
    public int count;
    public String type;
    public String url;
    public String pic;
    public String source;
    public String summary;
    public String tag;
    public String link;
    public String sortKey;
    public String shareUrl;
    public String author;
    public boolean favorite;
    public String downloadUrl;
    public String imagePath;
    public String state;
    public String extra;
    public int total;
    public String category;
    public String detail;
    public String remark;

    public String getRemark() {
        return remark;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRemark(String remark) {
        this.remark =  remark;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getName() {
        return name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }

    public int getCount() {
        return count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public  String getShareUrl() {
        return shareUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public  String getState() {
        return state;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExtra() {
        return extra;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getTotal() {
        return total;
    }

    public String getCategory() {
        return category;
    }

    public String getDetail() {
        return detail;
    }


}
