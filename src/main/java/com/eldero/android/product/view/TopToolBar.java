/*
 * Builds a title bar from a fixed layout with a title, a left and a right image button, and a
 * bottom line, set up from XML attributes or setter calls. Each constructor inflates the views
 * first. The two constructors that receive attributes then read them in applyAttributes, which
 * applies them mostly through the public setters. Taps on each image go to a separate optional
 * listener, so the left and right actions are set independently.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.product.R;

/**
 * Toolbar
 */

public class TopToolBar extends RelativeLayout {

    private TextView titleView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private View lineView;
    /**
     * Either listener may be null; a tap then does nothing.
     */
    private OnToolBarClickListener leftClickListener;
    private OnToolBarClickListener rightClickListener;
    private Context context;


    /**
     * With no attributes, the images keep the layout's visibility and no theme background is set.
     */
    public TopToolBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        applyAttributes(context, attrs);
    }

    public TopToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        applyAttributes(context, attrs);
    }

    private void initViews() {
        // Inflates into this view itself, so every lookup below searches the inflated children.
        // The setters all depend on these fields being set here first.
        inflate(getContext(), R.layout.top_toolbar, this);
        titleView = (TextView) findViewById(R.id.top_title_tv);
        leftImageView = (ImageView) findViewById(R.id.top_left_iv);
        rightImageView = (ImageView) findViewById(R.id.top_right_iv);
        lineView = findViewById(R.id.top_line_view);
        leftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        //在代码中通过TypedArray获得我们自定义控件的状态属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TopToolBar);//R.styleable.TopToolBar是我们定义的属性
        CharSequence titleText = typedArray.getText(R.styleable.TopToolBar_tbTitle);
        // As a color int, -1 is also opaque white, so this value is applied only after hasValue
        // confirms the attribute was given; the line color works the same way.
        int titleColor = typedArray.getColor(R.styleable.TopToolBar_tbTitleColor, -1);
        // A missing image leaves -1, which setLeftImageResource and setRightImageResource turn
        // into a hidden view.
        int leftImageResId = typedArray.getResourceId(R.styleable.TopToolBar_tbLeftImage, -1);
        int rightImageResId = typedArray.getResourceId(R.styleable.TopToolBar_tbRightImage, -1);
        int paddingPixelSize = typedArray.getDimensionPixelSize(R.styleable.TopToolBar_tbImagePadding, 0);
        int leftImagePaddingPixelSize = typedArray.getDimensionPixelSize(R.styleable.TopToolBar_tbLeftImagePadding, 0);
        int rightImagePaddingPixelSize = typedArray.getDimensionPixelSize(R.styleable.TopToolBar_tbRightImagePadding, 0);
        int lineColor = typedArray.getColor(R.styleable.TopToolBar_tbLineColor, -1);
        boolean theme = typedArray.getBoolean(R.styleable.TopToolBar_tbDarkTheme, false);//false 白色样式 true 黑色样式
        setTitle(titleText);
        if (typedArray.hasValue(R.styleable.TopToolBar_tbTitleColor)) {
            setTitleColor(titleColor);
        }
        setLeftImageResource(leftImageResId);
        setRightImageResource(rightImageResId);
        rightImageView.setContentDescription(typedArray.getText(R.styleable.TopToolBar_tbRightDescription));
        // A non-zero shared padding overrides both per-side values. For example, shared 8 and left
        // 4 give 8 pixels on every side of both images, and the 4 is ignored.
        if (paddingPixelSize != 0) {
            setPadding(paddingPixelSize);
        } else {
            setLeftImagePadding(leftImagePaddingPixelSize);
            setRightImagePadding(rightImagePaddingPixelSize);
        }
        if (typedArray.hasValue(R.styleable.TopToolBar_tbLineColor)) {
            setLineColor(lineColor);
        }
        // Always called, so the left image background is set to the light selector when the
        // attribute is absent.
        setTheme(theme);
        // Must come last, because the array cannot be read after recycling.
        typedArray.recycle();//回收TypedArray
    }

    /**
     * Runs for every tap on the right image; the view argument is not passed on to the listener.
     */
    final void onRightClick(View v) {
        if (rightClickListener != null) {
            rightClickListener.onClick();
        }
    }

    final void onLeftClick(View v) {
        if (leftClickListener != null) {
            leftClickListener.onClick();
        }
    }

    /** 图标点击监听接口 **/
    public interface OnToolBarClickListener {
        public void onClick();
    }

    public void setLeftImagePadding(int paddingInPixel) {
        leftImageView.setPadding(paddingInPixel, paddingInPixel,
                paddingInPixel, paddingInPixel);
    }

    public void setLeftImageResource(int imageResId) {
        // Any id of zero or more shows the image. A negative id hides it and frees its layout
        // space.
        if (imageResId >= 0) {
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setImageResource(imageResId);
        } else {
            leftImageView.setVisibility(GONE);
        }
    }

    public void setLineColor(int lineColor) {
        lineView.setBackgroundColor(lineColor);
    }

    public void setLineColorResource(int lineColorResId) {
        lineView.setBackgroundResource(lineColorResId);
    }

    public void setOnLeftClickListener(OnToolBarClickListener listener) {
        leftClickListener = listener;
    }

    public void setOnRightClickListener(OnToolBarClickListener listener) {
        rightClickListener = listener;
    }

    /**
     * One-argument overload that pads only the two images, not the toolbar itself.
     */
    public void setPadding(int paddingInPixel) {
        leftImageView.setPadding(paddingInPixel, paddingInPixel,
                paddingInPixel, paddingInPixel);
        rightImageView.setPadding(paddingInPixel, paddingInPixel,
                paddingInPixel, paddingInPixel);
    }

    public void setRightImagePadding(int paddingInPixel) {
        rightImageView.setPadding(paddingInPixel, paddingInPixel,
                paddingInPixel, paddingInPixel);
    }

    public void setRightImageResource(int imageResId) {
        if (imageResId >= 0) {
            rightImageView.setVisibility(VISIBLE);
            rightImageView.setImageResource(imageResId);
        } else {
            rightImageView.setVisibility(GONE);
        }
    }

    /**
     * Only the left image background changes; true picks the dark selector.
     */
    public void setTheme(boolean black) {
        if (black) {
            leftImageView.setBackgroundResource(R.drawable.general_topbtn_dark_selector);
        } else {
            leftImageView.setBackgroundResource(R.drawable.general_topbtn_selector);
        }

    }

    /**
     * Takes a string resource id; the CharSequence overload takes text directly.
     */
    public void setTitle(int titleTextResId) {
        titleView.setText(titleTextResId);
    }

    public void setTitle(CharSequence titleText) {//CharSequence 可读的char类型序列
        titleView.setText(titleText);
    }

    public void setTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
    }
}
