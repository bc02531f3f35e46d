/*
 * MediaPlayer error listener that passes every error to InfoListAdapter.onPlayerErrorToast and
 * returns its result. That result tells MediaPlayer whether the error was handled.
 */
package com.eldero.android.product.base.adapter;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener
{
    private final InfoListAdapter owner;

    private VideoErrorListener(InfoListAdapter owner)
    {
        this.owner = owner;
    }


    public static MediaPlayer.OnErrorListener create(InfoListAdapter infoListAdapter)
    {
        return new VideoErrorListener(infoListAdapter);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        return this.owner.onPlayerErrorToast(mp, what, extra);
    }

}
