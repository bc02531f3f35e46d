/*
 * Holds one page of comments from the list response. The HttpResponse annotation makes xUtils
 * build it through CommentResponseParser instead of its default conversion. CommentItem is a plain
 * holder whose fields are all strings copied from the JSON.
 */
package com.eldero.android.product.base.comment.mvp;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = CommentResponseParser.class)
public class CommentResult {

    /**
     * Stays null until the parser sets it, which happens only when the whole array parses. Of the
     * presenter's two load paths, only the first-load path checks for null.
     */
    private List<CommentItem> infolist;

    public List<CommentItem> getInfolist() {
        return infolist;
    }

    public void setInfolist(List<CommentItem> infolist) {
        this.infolist = infolist;
    }

    public static class CommentItem {

        private String commentId;
        /**
         * Copied as text from the clienttype key.
         */
        private String clientType;
        /**
         * The comment text, read from the JSON key context.
         */
        private String context;
        private String infoTime;
        private String address;
        private String nameImage;
        private String name;
        /**
         * goodNum and good stay as the strings taken from goodnum and isgood, so any number or
         * flag parsing is left to whoever reads them.
         */
        private String goodNum;
        private String good;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getGood() {
            return good;
        }

        public void setGood(String good) {
            this.good = good;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getNameImage() {
            return nameImage;
        }

        public void setNameImage(String nameImage) {
            this.nameImage = nameImage;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getInfoTime() {
            return infoTime;
        }

        public void setInfoTime(String infoTime) {
            this.infoTime = infoTime;
        }

        public String getGoodNum() {
            return goodNum;
        }

        public void setGoodNum(String goodNum) {
            this.goodNum = goodNum;
        }
    }
}
