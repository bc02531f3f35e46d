/* Stand-in for the Tencent street-view SDK (com.tencent.tencentmap.streetviewsdk, not served): the panorama
 * controller. It keeps the settings and shows the requested position in its view. */
package com.tencent.tencentmap.streetviewsdk;

import android.widget.TextView;

import java.util.Locale;

public class StreetViewPanorama {
    private final TextView view;
    private boolean indoorGuidanceEnabled = true;

    StreetViewPanorama(TextView view) {
        this.view = view;
    }

    public void setIndoorGuidanceEnabled(boolean enabled) {
        this.indoorGuidanceEnabled = enabled;
    }

    public void setPosition(double latitude, double longitude) {
        view.setText(String.format(Locale.US, "街景 %.6f,%.6f", latitude, longitude));
    }
}
