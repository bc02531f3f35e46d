/* Stand-in for the Tencent street-view SDK (com.tencent.tencentmap.streetviewsdk, not served): the view the app
 * places in its layout. No panorama renderer here: the view shows the position it was asked to show. */
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StreetViewPanoramaView extends FrameLayout {
    private final TextView positionText;
    private final StreetViewPanorama panorama;

    public StreetViewPanoramaView(Context context) {
        this(context, null);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        positionText = new TextView(context);
        positionText.setGravity(Gravity.CENTER);
        addView(positionText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panorama = new StreetViewPanorama(positionText);
    }

    public StreetViewPanorama getStreetViewPanorama() {
        return panorama;
    }
}
