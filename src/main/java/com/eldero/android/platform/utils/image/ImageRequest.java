package com.eldero.android.platform.utils.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * 图片加载请求（Glide）
 */
public class ImageRequest {
    private ImageView imageView;
    private String url;
    private RequestListener<Drawable> listener;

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
        Glide.with(imageView.getContext()).load(url).listener(listener).into(imageView);
    }

    public ImageRequest into(ImageView imageView) {
        return setImageView(imageView);
    }

    public ImageRequest load(String url) {
        return setUrl(url);
    }

    public void start() {
        load();
    }

    public ImageRequest listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }
}
