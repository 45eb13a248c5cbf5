/*
 * Supplies image pages to a ViewPager. Pages come from the drawable list when it is non-empty, and
 * otherwise from image URLs loaded through GlideUtil. getCount and instantiateItem make the same
 * choice, so the page count matches the list the pages are read from. In image-activity mode each
 * page is a PhotoView; otherwise it is a plain ImageView whose tap goes to the
 * OnPageClickListener.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixsavan.android.R;
import com.ixsavan.android.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<String> imagesUrls = new ArrayList<>();
    /**
     * After construction this refers to the caller's list, so clearing it here also empties that
     * list.
     */
    private List<Drawable> drawables = new ArrayList<>();
    private Context context;
    private OnPageClickListener listener;
    private boolean isImageActivity;

    public ViewPagerAdapter(Context context, List<Drawable> images, boolean isImageActivity) {
        this.context = context;
        this.drawables = images;
        this.isImageActivity = isImageActivity;
    }

    /**
     * Switches to URL mode. The drawables are cleared so that getCount and instantiateItem read
     * the URLs instead.
     */
    public void setImagesUrls(List<String> imagesUrls) {
        this.imagesUrls = imagesUrls;
        drawables.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties both sources without requesting a redraw, so the pager sees the new count only on
     * its next data-set change.
     */
    public void clearAll() {
        drawables.clear();
        imagesUrls.clear();
    }

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (drawables.size() > 0) {
            return drawables.size();
        } else {
            return imagesUrls.size();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView;

        // No tap listener is set in image-activity mode, so the listener is only called from plain
        // ImageView pages.
        if (isImageActivity) {
            imageView = new PhotoView(context);
        } else {
            imageView = new ImageView(context);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }


        // The placeholder is set first; in URL mode it shows until the image has loaded.
        imageView.setImageResource(R.drawable.image_missing);
        if (drawables.size() > 0) {
            imageView.setImageDrawable(drawables.get(position));
        } else {
            GlideUtil.getImageIntoBitmap(context, imageView, imagesUrls.get(position), R.drawable.image_missing);
        }
        // The page view itself is the key object, which isViewFromObject compares by identity and
        // destroyItem removes.
        container.addView(imageView);
        return imageView;
    }

    /**
     * Every page is built again on notifyDataSetChanged, so pages shown before setImagesUrls or
     * clearAll do not keep their old images.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnPageClickListener {
        void onClick();
    }
}
