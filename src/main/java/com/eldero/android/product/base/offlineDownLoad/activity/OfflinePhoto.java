/*
 * Full-screen pager for a set of offline images. setupViews reads the start position, title, text
 * and image list from the intent's "bundle" extra into imageList, then initPager builds a
 * PhotoPagerAdapter only if that list has entries. Each page change updates currentPos and the
 * "n/total" counter. A tap on a photo shows or hides the top and bottom bars with enter or exit
 * animations, and the back area finishes the activity.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.model.TextPair;
import com.eldero.android.product.base.photobrowse.adapter.PhotoPagerAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class OfflinePhoto extends BaseActivity {
    @ViewInject(R.id.picture_bottom)
    private RelativeLayout bottomLayout;
    @ViewInject(R.id.picture_count)
    private TextView countText;
    @ViewInject(R.id.picture_title)
    private TextView photoTitleText;
    @ViewInject(R.id.picture_text)
    private TextView photoTextView;
    @ViewInject(R.id.picture_top)
    private RelativeLayout topLayout;
    @ViewInject(R.id.picture_viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.picture_back)
    private RelativeLayout backLayout;
    /**
     * imageUrls is the raw list from the bundle, and imageList is the copy that the pager and the
     * counter read.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<String> imageList = new ArrayList<>();
    private ArrayList<TextPair> photoItems = new ArrayList<>();
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Zero-based page index, shown one-based; for example, position 2 of 5 images displays "3/5".
     */
    private int currentPos = 0;
    private String photoText = "";
    private String photoTitle = "";
    private String photoExtra = "";
    boolean isVisible = true;


    public void onSetup() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.offline_photo_browser;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void setupViews() {

        // readBundle must come first, because initPager does nothing while imageList is empty.
        readBundle();
        initPager();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    private void readBundle() {
        // Any failure, such as a missing "bundle" extra, is printed and leaves imageList empty, so
        // no pager is built.
        try {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            imageUrls = new ArrayList<>();
            // Defaults to 0, the first image, and is used unchanged for both the counter and the
            // pager's start page.
            currentPos = bundle.getInt("curPos", 0);

            photoText = bundle.getString("picture_text");
            photoTitle = bundle.getString("picture_title");

            imageUrls = bundle.getStringArrayList("pic_imgs");


            // The counter, title and text are set only when at least one image URL arrived.
            if (imageUrls != null && imageUrls.size() > 0) {
                imageList.clear();
                imageList.addAll(imageUrls);

                countText.setText((currentPos + 1) + "/" + imageList.size());
                photoTitleText.setText(photoTitle);
                photoTextView.setText(photoText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPager() {
        if (imageList.size() > 0) {
            pagerAdapter = new PhotoPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setUrls(imageList);
            // Opens the pager at the position that came in the bundle rather than at the first
            // page.
            viewPager.setCurrentItem(currentPos);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position,
                                                float positionOffset,
                                                int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPos = position;
                    countText.setText((position + 1) + "/" + imageList.size());
                    // Per-page captions come from photoItems only when it has entries, with the
                    // value as title and the key as text; otherwise the bundle's title and text
                    // stay on every page.
                    if (photoItems != null && photoItems.size() > 0) {
                        photoTitleText.setText(photoItems.get(position).getValue());
                        photoTextView.setText(photoItems.get(position).getKey());
                    }
                }
            });
            // a tap on the photo toggles the top and bottom bars
            pagerAdapter.setTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onOutsidePhotoTap() {

                }

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // The bottom bar's visibility decides the direction, and both bars are
                    // switched together so they stay in step.
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout
                                .startAnimation(AnimationUtils.loadAnimation(
                                        OfflinePhoto.this, R.anim.bootom_view_enter));
                        topLayout.startAnimation(AnimationUtils.loadAnimation(
                                OfflinePhoto.this, R.anim.top_view_enter));
                    } else {
                        // The views are hidden first and then play their exit animations.
                        bottomLayout.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);
                        bottomLayout.startAnimation(AnimationUtils.loadAnimation(
                                OfflinePhoto.this, R.anim.bootom_view_exit));
                        topLayout.startAnimation(AnimationUtils.loadAnimation(
                                OfflinePhoto.this, R.anim.top_view_exit));
                    }
                }
            });
        }
    }
}
