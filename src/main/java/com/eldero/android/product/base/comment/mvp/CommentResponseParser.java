/*
 * Converts the comment-list JSON into a CommentResult for xUtils, which calls parse for any
 * response type annotated with this parser. checkResponse accepts every response. parse ignores
 * the requested type and always builds a CommentResult.
 */
package com.eldero.android.product.base.comment.mvp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class CommentResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public CommentResult parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return parserCommentList(result);
    }

    /**
     * Never throws. If the JSON is malformed, the result comes back with a null list, while a
     * missing infolist array gives an empty list. An element that is not an object stops the loop
     * before setInfolist, so the items parsed before it are discarded and the list stays null.
     */
    public CommentResult parserCommentList(String json) {
        CommentResult bean = new CommentResult();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("infolist");
            List<CommentResult.CommentItem> infolist = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                CommentResult.CommentItem item = new CommentResult.CommentItem();
                // Missing fields become empty strings, and every value, counts and flags included,
                // is kept as text.
                item.setCommentId(jObject.optString("commentid", ""));
                item.setClientType(jObject.optString("clienttype", ""));
                item.setContext(jObject.optString("context", ""));
                item.setInfoTime(jObject.optString("infotime", ""));
                item.setAddress(jObject.optString("address", ""));
                item.setNameImage(jObject.optString("nameimage", ""));
                item.setName(jObject.optString("name", ""));
                item.setGoodNum(jObject.optString("goodnum", ""));
                item.setGood(jObject.optString("isgood", ""));
                infolist.add(item);
            }
            bean.setInfolist(infolist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
