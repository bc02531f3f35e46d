/*
 * Holds the praise and visit counters returned by the count endpoint, each kept as the string
 * sent. The annotation routes parsing through PariseResponseParser, where Gson fills the fields by
 * matching the lowercase JSON keys to these field names.
 */
package com.eldero.android.product.base.praise;

import org.xutils.http.annotation.HttpResponse;

/**
 * 点赞信息
 */
@HttpResponse(parser = PariseResponseParser.class)
public class PraiseInfo {
    private String commentnum;
    private String goodnum;
    private String isgood;
    private String visitnum;


    public String getCommentnum() {
        return commentnum;
    }

    public String getGoodnum() {
        return goodnum;
    }

    public String getIsgood() {
        return isgood;
    }


    public String getVisitnum() {
        return visitnum;
    }



    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public void setGoodnum(String goodnum) {
        this.goodnum = goodnum;
    }

    public void setIsgood(String isgood) {
        this.isgood = isgood;
    }

    public void setVisitnum(String visitnum) {
        this.visitnum = visitnum;
    }
}
