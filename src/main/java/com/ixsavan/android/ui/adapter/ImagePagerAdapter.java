/*
 * Feeds a ViewPager one image page per ImagesData entry: each page inflates view_pager_item_image,
 * loads the entry's url through GlideUtil, and is added to and removed from the pager container by
 * hand. The inflated view doubles as the page key.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.courses.DescriptionModel;
import com.ixsavan.android.util.GlideUtil;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    ArrayList<DescriptionModel.ImagesData> arrayList;
    Context context;
    LayoutInflater layoutInflater;

    public ImagePagerAdapter(Context context, ArrayList<DescriptionModel.ImagesData> arrayList) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        if (this.arrayList != null) {
            return this.arrayList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so an identity comparison is enough; the cast expects
        // the layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = this.layoutInflater.inflate(R.layout.view_pager_item_image, viewGroup, false);
        GlideUtil.getImage(this.context, view.findViewById(R.id.viewPagerItemImage), this.arrayList.get(position).url, 0);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((LinearLayout) object);
    }
}
