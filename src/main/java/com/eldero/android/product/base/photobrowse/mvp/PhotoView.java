/*
 * An ImageView that hands touch zooming to a PhotoViewAttacher bound at construction. It refreshes
 * the attacher whenever the drawable or the view size changes, so the scaling matches the new
 * image and bounds.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;

/**
 * 可缩放的图片控件
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The check is needed because the ImageView constructor can call setImageDrawable before
        // attacher is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }
}
