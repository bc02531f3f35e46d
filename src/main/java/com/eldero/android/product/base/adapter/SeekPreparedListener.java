/*
 * MediaPlayer prepared listener that keeps a list position and, once the player is ready, calls
 * InfoListAdapter.startPlayback with that position and the player.
 */
package com.eldero.android.product.base.adapter;

import android.media.MediaPlayer;

final class SeekPreparedListener implements MediaPlayer.OnPreparedListener
{
    private final InfoListAdapter owner;
    private final int             position;

    private SeekPreparedListener(InfoListAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }


    public static MediaPlayer.OnPreparedListener create(InfoListAdapter owner, int position)
    {
        return new SeekPreparedListener(owner, position);
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        owner.startPlayback(position, mp);
    }

}
