/*
 * Timer task that refreshes the adapter's playback readout once per tick. run executes on the
 * Timer thread and only posts a ProgressRunnable to the UI thread, where updateProgress reads and
 * writes the adapter's shared playback fields.
 */
package com.eldero.android.product.base.adapter;

import android.widget.TextView;

import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask
{
    final InfoListAdapter        owner;
    final TextView               titleView;

    ProgressTimerTask(InfoListAdapter owner, TextView titleView)
    {
        super();
        this.owner = owner;
        this.titleView = titleView;
    }

    @Override
    public void run()
    {
        owner.activity.runOnUiThread(ProgressRunnable.create(this, titleView));
    }

    // 在主线程刷新播放进度
    final void updateProgress(TextView titleView)
    {
        if (InfoListAdapter.mediaPlayer != null)
        {
            // getCurrentPosition is in milliseconds, so 125400 ms becomes 125 seconds.
            owner.playPosition = InfoListAdapter.mediaPlayer.getCurrentPosition() / 1000;
        }

        String timeStr = owner.formatTime(owner.playPosition, owner.duration);
        // While the position is at most the duration, only the text is updated. Once it passes the
        // duration, every item's isVideoShow is cleared, the timers stop, the position resets to 0
        // and the list redraws.
        if (owner.playPosition <= owner.duration)
        {
            titleView.setText(timeStr);
        }
        else
        {
            // 播放结束
            for (InfoItem item : owner.items)
            {
                item.isVideoShow = false;
            }
            owner.stopTimers();
            owner.playPosition = 0;

            owner.notifyDataSetChanged();
        }
    }
}
