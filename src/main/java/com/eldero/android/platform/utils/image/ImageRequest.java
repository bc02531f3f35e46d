package com.eldero.android.platform.utils.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载请求（Glide）
 */
public class ImageRequest {
    private ImageView imageView;
    private String url;

    public ImageRequest setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /**
     * 网络地址或本地文件路径
     */
    public ImageRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public void load() {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
