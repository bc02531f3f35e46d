/*
 * MediaPlayer error listener that passes every error to InfoListAdapter.onPlayerError and returns
 * its result. That result tells MediaPlayer whether the error was handled.
 */
package com.eldero.android.product.base.adapter;

import android.media.MediaPlayer;

final class SeekErrorListener implements MediaPlayer.OnErrorListener
{
    private final InfoListAdapter owner;

    private SeekErrorListener(InfoListAdapter owner)
    {
        this.owner = owner;
    }


    public static MediaPlayer.OnErrorListener create(InfoListAdapter infoListAdapter)
    {
        return new SeekErrorListener(infoListAdapter);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        return owner.onPlayerError(mp, what, extra);
    }
}
