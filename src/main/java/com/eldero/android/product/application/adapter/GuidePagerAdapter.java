/*
 * Supplies the guide pages to a ViewPager, one full-page ImageView per drawable in guideImages.
 * HelpGuideActivity reads the array length to tell when the last page is showing.
 */
package com.eldero.android.product.application.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.product.R;

public class GuidePagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Page order follows this array. Its length is the page count, five here, so the last page
     * index is 4.
     */
    private int[] guideImages = {
            R.drawable.help_guide_0,
            R.drawable.help_guide_1,
            R.drawable.help_guide_2,
            R.drawable.help_guide_3,
            R.drawable.help_guide_4,
    };

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    public int[] getGuideImages() {
        return guideImages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand, so the method can return the
        // view itself as the page key.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.general_imageview, container, false);
        imageView.setImageResource(guideImages[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Keys are the page views themselves, so a plain identity check is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }
}
