package com.eldero.android.platform.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

	private double scaleFactor = 1;
	
	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScaleFactor(double factor){
		scaleFactor = factor;
	}
	
	/**
	 * Increase the duration of the scroll with a factor.
	 * If scaleFactor is above 1 the scroll duration is increased which creates a slower scroll animation.
	 * If scaleFactor is below 1 the scroll duration is descreased and creates a faster scroll.
	 */
	@Override
	 public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The cast truncates: with factor 1.5 a 250 ms scroll takes 375 ms, and 0.5 turns 255 ms
		// into 127 ms.
		super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
	}
}
