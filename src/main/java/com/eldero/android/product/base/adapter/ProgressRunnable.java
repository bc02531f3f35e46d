package com.eldero.android.product.base.adapter;

import android.widget.TextView;

final class ProgressRunnable implements Runnable
{
    private final AClosure owner;
    private final TextView titleView;

    private ProgressRunnable(AClosure owner, TextView titleView)
    {
        this.owner = owner;
        this.titleView = titleView;
    }

    public static Runnable create(AClosure owner, TextView titleView)
    {
        return new ProgressRunnable(owner, titleView);
    }

    @Override
    public void run()
    {
        owner.updateProgress(titleView);
    }

}
