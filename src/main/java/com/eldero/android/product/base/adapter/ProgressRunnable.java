/*
 * Runnable posted to the UI thread that asks its ProgressTimerTask to refresh the given title
 * view.
 */
package com.eldero.android.product.base.adapter;

import android.widget.TextView;

final class ProgressRunnable implements Runnable
{
    private final ProgressTimerTask owner;
    private final TextView titleView;

    private ProgressRunnable(ProgressTimerTask owner, TextView titleView)
    {
        this.owner = owner;
        this.titleView = titleView;
    }

    public static Runnable create(ProgressTimerTask owner, TextView titleView)
    {
        return new ProgressRunnable(owner, titleView);
    }

    @Override
    public void run()
    {
        // This runs wherever the runnable is posted; ProgressTimerTask.run posts it through
        // runOnUiThread.
        owner.updateProgress(titleView);
    }

}
