/*
 * A ViewPager that pages forward on a timer. startAutoScroll posts scrollTask on a main-thread
 * Handler after interval ms, and the task reschedules itself while autoScrolling is true. Each
 * tick moves one page with animation. At the last page the pager either stays or jumps to page 0
 * without animation, depending on slideBorderMode. The constructor replaces ViewPager's private
 * scroller by reflection, so DurationScroller drives the page animation.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager（DurationScroller 控制翻页动画时长）
 */
public class AutoScrollViewPager extends ViewPager {
    /** 到达边界时：0 不动，1 循环回到另一端 */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private long interval = 1500;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean autoScrolling;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Rescheduling only while autoScrolling is true keeps a stopped pager from restarting
            // itself.
            if (autoScrolling) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            scroller.setAccessible(true);
            interpolator.setAccessible(true);
            // Reuses ViewPager's own interpolator, so only the animation duration changes. If the
            // fields cannot be accessed, the stack trace is printed and the default scroller
            // stays.
            scroller.set(this, new DurationScroller(context, (Interpolator) interpolator.get(null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing the task first keeps repeated start calls from stacking several timers.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        // With no adapter or a single page there is nothing to scroll to.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With 3 pages at item 2, next is 3: cycle mode jumps to 0, and none mode stays on 2.
        if (next >= getAdapter().getCount()) {
            if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
                setCurrentItem(0, false);
            }
            return;
        }
        setCurrentItem(next, true);
    }
}
