/*
 * Turns the raw launch-screen response body into a SplashEntity. xUtils uses this parser because
 * SplashEntity's annotation names it. An empty or "{}" body yields null. Otherwise flag, logintype
 * and overall default to empty strings, and only pictures with a non-empty pic URL are kept. A
 * JSON error is printed and the partly filled entity is returned, so the request does not fail.
 */
package com.eldero.android.product.base.splash;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class SplashResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        SplashEntity splashEntity = new SplashEntity();
        if (result != null && !"".equals(result) && !"{}".equals(result)) {
            try {
                JSONObject json = new JSONObject(result);
                splashEntity.setFlag(json.optString("flag", ""));
                splashEntity.setLogintype(json.optString("logintype", ""));
                splashEntity.setOverall(json.optString("overall", ""));

                JSONArray pictures = json.optJSONArray("pics");
                List<SplashEntity.SplashPic> splashPics = new ArrayList<>();
                // When pics is missing, pictures is null and the exception thrown here is caught.
                // pics then stays null, and both showSplash and loadSplashInfo check for that.
                for (int i = 0; i < pictures.length(); i++) {
                    JSONObject contentData = pictures.optJSONObject(i);
                    SplashEntity.SplashPic splashPic = new SplashEntity.SplashPic();
                    String imageUrl = contentData.optString("pic", "");
                    String title = contentData.optString("text", "");
                    String link = contentData.optString("link", "");
                    // Example: [{pic:"a.jpg"}, {text:"t"}] yields one picture. The second entry is
                    // dropped because it has no pic.
                    if (imageUrl != null && !"".equals(imageUrl)) {
                        splashPic.setPic(imageUrl);
                        splashPic.setText(title);
                        splashPic.setLink(link);
                        splashPics.add(splashPic);
                    }
                }
                splashEntity.setPics(splashPics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            splashEntity = null;
        }
        return splashEntity;
    }
}
