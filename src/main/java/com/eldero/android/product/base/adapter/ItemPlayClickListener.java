/*
 * Click handler for a list row's play control. It keeps the adapter plus the row's URL, position,
 * image view and title view, and on each click passes all of them with the clicked view to
 * InfoListAdapter.startAudio. The row data is fixed when the listener is created, so a recycled
 * row needs a new listener.
 */
package com.eldero.android.product.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemPlayClickListener implements View.OnClickListener
{
    private final InfoListAdapter owner;
    private final String          url;
    private final int             position;
    private final ImageView       imageView;
    private final TextView        titleView;

    private ItemPlayClickListener(InfoListAdapter owner, String url, int position, ImageView imageView,
            TextView titleView)
    {
        this.owner = owner;
        this.url = url;
        this.position = position;
        this.imageView = imageView;
        this.titleView = titleView;
    }


    public static View.OnClickListener create(InfoListAdapter owner, String url, int position, ImageView imageView,
            TextView titleView)
    {
        return new ItemPlayClickListener(owner, url, position, imageView, titleView);
    }

    @Override
    public void onClick(View v)
    {
        owner.startAudio(url, position, imageView, titleView, v);
    }

}
