// Stand-in for Apache Cordova's CordovaPreferences (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The <preference> values of config.xml; names are case-insensitive. */
public class CordovaPreferences {
    private final Map<String, String> prefs = new HashMap<>();
    private Bundle preferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public void set(String name, boolean value) {
        set(name, String.valueOf(value));
    }

    /** A config.xml value, else a String extra of the same name from the starting intent, else the default. */
    public String getString(String name, String defaultValue) {
        String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        if (value == null && preferencesBundleExtras != null) {
            // Only String extras count here; Cordova also takes other extra types.
            value = preferencesBundleExtras.getString(name);
        }
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }
}
