/*
 * Holds the launch-screen response: a version flag, a login type, an overall value and a list of
 * pictures. xUtils builds it through SplashResponseParser, which the annotation names. SplashModel
 * compares flag with the stored flag to decide whether to fetch a new image. SplashPic also
 * carries xUtils table and column annotations.
 */
package com.eldero.android.product.base.splash;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * The parser returns null for an empty or "{}" body, and SplashModel treats that as a failure.
 */
@HttpResponse(parser = SplashResponseParser.class)
public class SplashEntity {

    private String flag;
    private String logintype;
    private String overall;
    /**
     * The parser keeps only pictures with a non-empty pic URL. Consumers read element 0.
     */
    private List<SplashPic> pics;

    public String getFlag() {
        return flag;
    }

    public String getLogintype() {
        return logintype;
    }

    public String getOverall() {
        return overall;
    }

    public List<SplashPic> getPics() {
        return pics;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public void setPics(List<SplashPic> pics) {
        this.pics = pics;
    }

    @Table(name = "splash")
    public static class SplashPic {
        /**
         * Primary key column. The parser never sets it, so every parsed picture keeps 0.
         */
        @Column(name = "id", isId = true)
        private int id;

        @Column(name = "text")
        private String text;

        @Column(name = "pic")
        private String pic;

        @Column(name = "link")
        private String link;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getPic() {
            return pic;
        }

        public String getLink() {
            return link;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
