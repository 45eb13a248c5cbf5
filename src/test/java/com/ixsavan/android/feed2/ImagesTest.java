/*
 * Signs in, finds the "Harvest photos" post in the feed and taps the first page of its image
 * pager. It then reaches the same post through its comment button and taps its image again in the
 * details list. Each tap must start OTImagesActivity showing both images, with the first URL
 * naming vineyard.png. The Screens helpers wait for each row and each started screen, so the steps
 * run in order without sleeps of their own.
 */
package com.ixsavan.android.feed2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.ui.activity.OTImagesActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F12: a post's images open full screen, from the feed and from the post's details. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends ServerTest {

    @Test
    public void imagesOpenFullScreenFromFeedAndDetails() throws Exception {
        OTPortalMainActivity main = Screens.main(server, "alice@example.com");
        View post = Screens.feedRow(main, "Harvest photos");
        tapImage(post);
        assertShowsBothImages(Screens.next(main));

        Screens.feedRow(main, "Harvest photos").findViewById(R.id.post_btn_comment).performClick();
        Activity details = Screens.next(main);
        RecyclerView list = details.findViewById(R.id.feed_post_details_rv);
        tapImage(Screens.row(list, "Harvest photos"));
        assertShowsBothImages(Screens.next(details));
    }

    private static void tapImage(View post) {
        ViewPager pager = post.findViewById(R.id.images_vp);
        // isShown is false if the pager or any of its ancestors is hidden. The click below goes to
        // the pager's first child page, not to the pager itself.
        assertTrue(pager.isShown());
        ((ViewGroup) pager).getChildAt(0).performClick();
    }

    private static void assertShowsBothImages(Activity images) {
        assertEquals(OTImagesActivity.class, images.getClass());
        ViewPager pager = images.findViewById(R.id.images_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(images.getIntent().getStringArrayListExtra(OTImagesActivity.IMAGES_URLS_KEY).get(0).contains("vineyard.png"));
    }
}
