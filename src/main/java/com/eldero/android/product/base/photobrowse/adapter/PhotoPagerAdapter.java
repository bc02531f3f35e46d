/*
 * Pager adapter that shows one zoomable photo per URL in its list. Each page is a new PhotoView
 * built on demand, loaded through ImageRequest and added to the container; destroyItem removes it
 * again. isViewFromObject compares by equality because the page object returned is the view
 * itself. setUrls replaces the list and notifies the pager, and getUrls returns that same list for
 * the activity to index by the current page.
 */
package com.eldero.android.product.base.photobrowse.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.base.photobrowse.mvp.PhotoView;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<String> urls = new ArrayList<>();
    private PhotoViewAttacher.OnPhotoTapListener tapListener;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPhotoView(container, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    public void setTapListener(PhotoViewAttacher.OnPhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }


    /**
     * Stored by reference, not copied, so the pager's count follows later changes the caller makes
     * to this list.
     */
    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    public View createPhotoView(ViewGroup parent, int position) {
        PhotoView photoView = new PhotoView(parent.getContext());
        ImageRequest glide = new ImageRequest();
        glide.setImageView(photoView).setUrl(urls.get(position)).show();
        parent.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Applied at page creation only, so the listener must be set before pages are built;
        // earlier pages keep none.
        if (tapListener != null) {
            photoView.setOnPhotoTapListener(tapListener);
        }
        return photoView;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }
}
