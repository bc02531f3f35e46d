/*
 * MediaPlayer prepared listener that keeps a row's title view, image view and a seek position.
 * When the player is ready, it calls InfoListAdapter.onAudioPrepared with them and the player.
 */
package com.eldero.android.product.base.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    private final InfoListAdapter owner;
    private final TextView        titleView;
    private final ImageView       imageView;
    private final int             seekPosition;

    private VideoPreparedListener(InfoListAdapter owner, TextView titleView, ImageView imageView, int seekPosition)
    {
        this.owner = owner;
        this.titleView = titleView;
        this.imageView = imageView;
        this.seekPosition = seekPosition;
    }


    public static MediaPlayer.OnPreparedListener create(InfoListAdapter owner, TextView titleView, ImageView imageView,
            int seekPosition)
    {
        return new VideoPreparedListener(owner, titleView, imageView, seekPosition);
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // The arguments go in a different order from the constructor's: title, image, seek
        // position, then the player.
        owner.onAudioPrepared(titleView, imageView, seekPosition, mp);

    }

}
