/*
 * Makes an ImageView zoomable by driving its image matrix. The drawn matrix is baseMatrix, the
 * fit-center placement computed in update, followed by suppMatrix, which gathers the user's pinch
 * scale, double-tap zoom and drag offsets. apply combines the two and pushes the result to the
 * view. Each touch goes first to the scale detector and then to the gesture detector. A single tap
 * is reported as a fraction of the displayed image rect. update has to run once the view has a
 * size and a drawable; until then baseMatrix is identity.
 */
package com.eldero.android.platform.thirdgit.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放图片：双指缩放、双击放大/还原、拖动，单击回调点击位置
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * Upper bound on the suppMatrix scale during a pinch; the lower bound 1 is the fitted size.
     */
    private static final float MAX_SCALE = 3f;
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's transform on top of the fit; resetting it returns to the fitted, centred
     * image.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused output of apply, also read by getDisplayRect to map the drawable bounds.
     */
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Takes over the view's touch listener and switches to the MATRIX scale type, without
        // which setImageMatrix has no effect.
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 0.01 margin stops a scale that drifted just above 1 during pinching from
                // counting as zoomed.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();     // 放大时双击恢复居中适配，连同拖动的位移
                } else {
                    // Zooms 2x around the tap point, so that point stays under the finger; a tap
                    // at (100,50) at scale 1 gives scale 2 with (100,50) fixed.
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last callback, opposite to the
                // finger's motion, hence the negation.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Only uniform scales and translations are ever applied, so the x scale read by
                // getScale is the whole scale.
                float next = getScale() * factor;
                // A step that would leave the 1 to 3 range is dropped whole, not clamped; at 2.9,
                // a factor of 1.05 (giving 3.045) is ignored.
                if (next >= 1f && next <= MAX_SCALE) {
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    apply();
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** 图片变化后重新按视图大小居中适配 */
    public void update() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = imageView.getWidth(), vh = imageView.getHeight();
        // The fit needs positive view and drawable sizes; otherwise baseMatrix stays identity
        // after the reset.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly to fit inside the view and centres the result; a 200x100
            // drawable in a 400x400 view gets scale 2 and sits 100 px from the top.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** 图片在视图中的显示区域 */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's own bounds through the current draw matrix into view coordinates.
        drawMatrix.mapRect(rect);
        return rect;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void apply() {
        // Base first, then supp in view coordinates, so the user's transform acts on the
        // already-fitted image.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private boolean onTap(float x, float y) {
        if (photoTapListener == null) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            // Coordinates are relative to the displayed rect; with left 0 and width 400, a tap at
            // x 100 reports 0.25.
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            photoTapListener.onOutsidePhotoTap();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public interface OnPhotoTapListener {
        /** 点击在图片上，x、y 为点击处在图片宽高中的比例 */
        void onPhotoTap(View view, float x, float y);

        /** 点击在图片之外 */
        void onOutsidePhotoTap();
    }
}
