/*
 * Shows a centered, screen-wide dialog asking whether to switch to a located city, with the city
 * name placed twice in the prompt. The caller passes the name to the constructor and registers a
 * CityChangeListener. onCreate sets the layout and window size, then wires the buttons. Each
 * button reports its choice to the listener, if there is one, and then closes the dialog.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldero.android.product.R;

public class CityChangeDialog extends AlertDialog {
    /**
     * Optional; when null the buttons only dismiss. Touching outside closes the dialog without
     * calling either callback, since neither onCancel nor onChange is reached that way.
     */
    private CityChangeListener listener;
    private String cityName;


    public CityChangeDialog(Context context, String cityName) {
        super(context);
        this.cityName = cityName;
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.citydialog_title);
        title.setText("定位到当前城市在" + cityName + ",是否切换至" + cityName + "?");
        TextView cancle = (TextView) findViewById(R.id.locationcitydialogcancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        TextView change = (TextView) findViewById(R.id.locationcitydialogchange);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChange();
                }
                dismiss();
            }
        });
    }

    public void setOnCityChangeListener(CityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_city_change_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The width is the full display width in pixels; for example, a 1080-pixel-wide screen
        // gives a 1080-pixel dialog.
        params.width = displayMetrics.widthPixels;
        params.gravity = Gravity.CENTER;
        // 允许输入法获取焦点
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(params);
        initViews();
    }

    /** 切换城市接口 **/
    public interface CityChangeListener {
        public void onChange();

        public void onCancel();
    }
}
