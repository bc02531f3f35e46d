/*
 * Response for the user's own subscriptions. result and message carry the outcome. Each
 * MySubscribeRecord is both a Gson target and a row of the local my_subscribelist table.
 */
package com.eldero.android.product.base.subscribe.mvp;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MyListResponseParser.class)
public class MyListResponse {

    /**
     * SubscribeModel.syncSubscribes counts only the exact string "success" as success. Any other
     * value sends message to the error callback.
     */
    private String result;
    private String message;
    private List<MySubscribeRecord> resource;

    public void setResult(String result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResource(List<MySubscribeRecord> resource) {
        this.resource = resource;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<MySubscribeRecord> getResource() {
        return resource;
    }

    /**
     * Keyed by resourceid, so a resource has at most one record. SubscribeModel checks whether a
     * resource is subscribed with findById on this key and joins it to the SubscribeResource row
     * with the same id.
     */
    @Table(name = "my_subscribelist")
    public static class MySubscribeRecord {
        //订阅资源id
        @Column(name = "resourceid", isId = true)
        private String resourceid;

        //订阅时间
        @Column(name = "oprtime")
        private String oprtime;

        //排序id
        @Column(name = "topid")
        private int topid;

        public String getResourceid() {
            return resourceid;
        }

        public void setResourceid(String resourceid) {
            this.resourceid = resourceid;
        }

        public String getOprtime() {
            return oprtime;
        }

        public void setOprtime(String oprtime) {
            this.oprtime = oprtime;
        }

        /**
         * 0 means not pinned. SubscribeModel.setTop pins by writing the current maximum plus one,
         * and subscribed lists sort by topid descending. Example: with pins 1 and 2, a new pin
         * gets 3 and is listed first.
         */
        public int getTopid() {
            return topid;
        }

        public void setTopid(int topid) {
            this.topid = topid;
        }
    }
}
