/*
 * Shows a swipeable pager of images whose URLs come from the launching intent. With no intent, or
 * with a missing or empty URL list, the screen closes at once. Otherwise the list goes to the
 * adapter, which is then set on the pager.
 */
package com.ixsavan.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.ui.adapter.ViewPagerAdapter;
import com.ixsavan.android.ui.custom.OTViewPager;

import java.util.ArrayList;
import java.util.List;

public class OTImagesActivity extends AppCompatActivity {

    public static final String IMAGES_URLS_KEY = "IMAGES_URLS_KEY";

    @BindView(R.id.images_vp)
    OTViewPager imagesViewPager;

    private ViewPagerAdapter adapter;

    public static void start(Context context, ArrayList<String> imagesUrls) {
        Intent intent = new Intent(context, OTImagesActivity.class);
        intent.putStringArrayListExtra(IMAGES_URLS_KEY, imagesUrls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_black)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Created empty and filled only in showImages, once the intent's URLs are known.
        adapter = new ViewPagerAdapter(this, new ArrayList<>(), true);

        if (getIntent() == null) {
            finish();
        } else {
            showImages(getIntent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, closes the screen.
        finish();
        return true;
    }

    private void showImages(Intent intent) {
        List<String> imagesUrls = intent.getStringArrayListExtra(IMAGES_URLS_KEY);
        // A null or empty list finishes the activity. A single URL is enough to show one page.
        if (imagesUrls != null && imagesUrls.size() > 0) {
            adapter.setImagesUrls(imagesUrls);
            imagesViewPager.setAdapter(adapter);
        } else {
            finish();
        }
    }
}
