/*
 * Shows a grid of channels in a full-width dialog anchored to the bottom of the screen and raised
 * by an offset the caller gives. Tapping a cell passes that channel to WrapFragmentActivity.start.
 * The private adapter reads the shared items list by position for both drawing and clicks, so list
 * order decides what each cell shows and opens. Each icon is loaded from the value getFirstpic
 * returns. Once loaded, it is tinted by state: the theme color when selected or pressed, and a
 * grey otherwise.
 */
package com.eldero.android.product.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.mvp.entity.Channel;

import java.util.List;

public class MoreDialog extends AlertDialog {
    /**
     * Held by reference; the adapter and the click handler both index into it.
     */
    private List<Channel> items;
    private Context context;
    /**
     * Pixels to lift the dialog above the bottom edge. With bottom gravity a positive y moves the
     * window up, so 120 places its bottom edge 120 pixels above the screen bottom.
     */
    private int yOffset;

    public MoreDialog(Context context, List<Channel> items, int offset) {
        super(context);
        this.items = items;
        this.context = context;
        yOffset = offset;
    }

    /**
     * The constructor's context must be an Activity, because it is cast here before starting the
     * channel screen. The position indexes straight into items.
     */
    final void onMoreItemClick(AdapterView parent, View view, int position, long id) {
        WrapFragmentActivity.start((Activity) context, items.get(position));
    }

    private void initGrid() {
        GridView gridView = (GridView) findViewById(R.id.dialog_more_gridview);
        TabAdapter adapter = new TabAdapter();
        // If the layout has no grid view, no adapter or click handler is attached.
        if (null != gridView) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    onMoreItemClick(parent, view, position, id);
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_tabmore);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.white);
            WindowManager wm = window.getWindowManager();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            params.width = displayMetrics.widthPixels;
            params.gravity = Gravity.BOTTOM;
            params.y = yOffset;
            window.setWindowAnimations(R.style.GeneralDialogAnimation);// 设置动画
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);
            initGrid();
        }
    }

    private class TabAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused cells keep their inflated layout. The icon and title are rebound on every
            // call, so a recycled cell takes the new channel's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.custom_home_tab, parent, false);
            }
            Channel item = items.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.tab_iv);
            TextView title = (TextView) convertView.findViewById(R.id.tab_tv);
            loadIcon(icon, item.getFirstpic());
            title.setText(item.getName());
            return convertView;
        }

        private void loadIcon(final ImageView imageView, String url) {
            ImageRequest request = new ImageRequest();
            request.into(imageView).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to the load's target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    applyTint(resource, imageView);
                    // Returning true marks the result as handled here, so the untinted drawable is
                    // not set on the target; applyTint sets the tinted one instead.
                    return true;
                }
            }).start();
        }

        private void applyTint(Drawable drawable, ImageView imageView) {
            // Colors pair with states by index: selected and pressed both map to the theme color,
            // and the empty set, which matches any state, maps to the grey. Order matters because
            // the first matching set wins.
            int[] colors = {
                    ContextCompat.getColor(context, R.color.app_theme_color),
                    ContextCompat.getColor(context, R.color.app_theme_color),
                    Color.parseColor("#A0998E")
            };

            int states[][] = {{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}};
            ColorStateList colorList = new ColorStateList(states, colors);

            // The same loaded drawable serves all three states; only the tint list differs by
            // state.
            StateListDrawable drawableList = new StateListDrawable();
            drawableList.addState(states[0], drawable);
            drawableList.addState(states[1], drawable);
            drawableList.addState(states[2], drawable);

            Drawable.ConstantState immutableState = drawableList.getConstantState();

            // When a constant state exists, a new drawable made from it keeps the tint off the
            // instance the listener received.
            Drawable originDrawable = null;
            if (immutableState != null) {
                originDrawable = immutableState.newDrawable();
            } else {
                originDrawable = drawableList;
            }
            // Wrapping lets the tint list apply on older platforms too, and mutate keeps the tint
            // from spreading to drawables that share state.
            Drawable tintDrawable = DrawableCompat.wrap(originDrawable).mutate();
            DrawableCompat.setTintList(tintDrawable, colorList);
            imageView.setImageDrawable(tintDrawable);
        }
    }
}
