// Stand-in for Apache Cordova's ConfigXmlParser (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/** Reads res/xml/config.xml: <feature>/<param name="android-package">, <preference> and <content src>. */
public class ConfigXmlParser {
    private static final String TAG = "ConfigXmlParser";

    private String launchUrl = "file:///android_asset/www/index.html";
    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>();

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void parse(Context context) {
        // The config resource is looked up only under the context's package name; Cordova's parser
        // first tries the package of the context's class and then falls back to this one.
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            Log.e(TAG, "res/xml/config.xml is missing!");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            parse(xml);
        } catch (Exception e) {
            Log.e(TAG, "bad res/xml/config.xml", e);
        } finally {
            xml.close();
        }
    }

    private void parse(XmlPullParser xml) throws Exception {
        String service = null;
        String pluginClass = null;
        boolean onload = false;
        for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            String tag = xml.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("feature".equals(tag)) {
                    service = xml.getAttributeValue(null, "name");
                    pluginClass = null;
                    onload = false;
                } else if ("param".equals(tag) && service != null) {
                    String name = xml.getAttributeValue(null, "name");
                    String value = xml.getAttributeValue(null, "value");
                    // Only a param named android-package gives the class here; Cordova's parser
                    // also takes one named package.
                    if ("android-package".equals(name)) pluginClass = value;
                    else if ("onload".equals(name)) onload = "true".equals(value);
                } else if ("preference".equals(tag)) {
                    String name = xml.getAttributeValue(null, "name");
                    if (name != null) prefs.set(name, xml.getAttributeValue(null, "value"));
                } else if ("content".equals(tag)) {
                    String src = xml.getAttributeValue(null, "src");
                    if (src != null) {
                        launchUrl = src.matches("^[a-z-]+://.*") ? src
                                : "file:///android_asset/www/" + (src.startsWith("/") ? src.substring(1) : src);
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "feature".equals(tag)) {
                if (service != null && pluginClass != null) {
                    pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                }
                service = null;
            }
        }
    }
}
