/*
 * Response for the subscription categories. Gson fills it through ClassResponseParser, and the
 * nested SubscribeClassify rows also serve as entities of the local subscribeclassify table.
 */
package com.eldero.android.product.base.subscribe.mvp;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * Makes xUtils pass the raw response body to ClassResponseParser instead of its default parsing.
 */
@HttpResponse(parser = ClassResponseParser.class)
public class ClassListResponse {

    /**
     * Version marker. SubscribeModel.fetchClassifies compares it with the value stored under
     * "subclassify" and skips the update when it is null or unchanged.
     */
    private String flag;
    /**
     * Stays null if the JSON has no such key, because Gson leaves absent fields unset.
     */
    private List<SubscribeClassify> classes;

    public List<SubscribeClassify> getClasses() {
        return classes;
    }

    public void setClasses(List<SubscribeClassify> classes) {
        this.classes = classes;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * One object is both the Gson target and the xUtils table row, so the Java field names must
     * match the JSON keys and the column names. Rows are keyed by classid, so saveOrUpdate
     * replaces a category that has the same id.
     */
    @Table(name = "subscribeclassify")
    public static class SubscribeClassify {
        //订阅分类id

        @Column(name = "classid", isId = true)
        private String classid;

        //订阅分类名称
        @Column(name = "classname")
        private String classname;

        //排序
        @Column(name = "orderid")
        private String orderid;

        @Column(name = "classbgcolor")
        private String classbgcolor;

        public String getClassid() {
            return classid;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getClassbgcolor() {
            return classbgcolor;
        }

        public void setClassbgcolor(String classbgcolor) {
            this.classbgcolor = classbgcolor;
        }
    }
}
