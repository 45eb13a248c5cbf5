package com.ixsavan.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Image loading through Glide. A placeholder resource of 0 means no placeholder; otherwise the
 * placeholder is shown while loading and when the load fails.
 */
public final class GlideUtil {

    private GlideUtil() {
    }

    public static void getImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    /**
     * Loads the image as a plain bitmap, without the cross-fade drawable, for views such as
     * PhotoView that need a bitmap-backed drawable.
     */
    public static void getImageIntoBitmap(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap().dontAnimate();
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    /**
     * Loads the image cropped to a circle.
     */
    public static void getRoundImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap().centerCrop();
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(new RoundImageViewTarget(imageView));
    }

    /**
     * Shows a drawable resource cropped to a circle.
     */
    public static void showRoundImage(Context context, ImageView imageView, @DrawableRes int resource) {
        Glide.with(context).load(resource).asBitmap().centerCrop().into(new RoundImageViewTarget(imageView));
    }

    private static class RoundImageViewTarget extends BitmapImageViewTarget {

        RoundImageViewTarget(ImageView view) {
            super(view);
        }

        @Override
        protected void setResource(Bitmap resource) {
            if (resource == null) {
                view.setImageDrawable(null);
                return;
            }
            RoundedBitmapDrawable drawable =
                    RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        }
    }
}
