/*
 * Fluent builder around a Glide load. Setters store the target view, the source string, a
 * listener, and a RequestOptions that collects circle crop, placeholder and error images; each
 * setter returns this so calls chain. Nothing is loaded until load, show or start, which all run
 * the same Glide call, so the view must be set before then. Several setters are aliases that
 * delegate to another setter.
 */
package com.eldero.android.platform.utils.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载请求（Glide）
 */
public class ImageRequest {
    private ImageView imageView;
    private String url;
    /**
     * One options object per request; each option setter adds to it in place.
     */
    private final RequestOptions options = new RequestOptions();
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

    public ImageRequest setCircular(boolean circular) {
        // Passing false leaves the options as they are and does not undo an earlier circle crop.
        if (circular) {
            options.circleCrop();
        }
        return this;
    }

    public ImageRequest setPlaceholder(int resId) {
        options.placeholder(resId);
        return this;
    }

    public ImageRequest setErrorImage(int resId) {
        options.error(resId);
        return this;
    }

    public ImageRequest into(ImageView imageView) {
        return setImageView(imageView);
    }

    public ImageRequest load(String url) {
        return setUrl(url);
    }

    public void load() {
        // The request is bound to the view's context, and into both starts the load and puts the
        // result or error image on the view.
        Glide.with(imageView.getContext()).load(url).apply(options).listener(listener).into(imageView);
    }

    public void show() {
        load();
    }

    public void start() {
        load();
    }

    public ImageRequest listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    /** Without a placeholder the view keeps its own background while loading. */
    public ImageRequest setPlaceholderEnabled(boolean enabled) {
        if (!enabled) {
            // Clears any placeholder set earlier; passing true leaves the options unchanged.
            options.placeholder(null);
        }
        return this;
    }

    public ImageRequest setListener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequest setImageUrl(String url) {
        return setUrl(url);
    }

    public ImageRequest setPlaceHolder(int resId) {
        return setPlaceholder(resId);
    }

    public ImageRequest setError(int resId) {
        return setErrorImage(resId);
    }
}
