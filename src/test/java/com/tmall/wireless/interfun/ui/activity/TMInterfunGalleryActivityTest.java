/*
 * Opens the gallery screen from a page URL holding a JSON array of image URLs, a start position
 * and saveBitmap, then checks its ViewPager. The last test shows that an empty array closes the
 * screen.
 */
package com.tmall.wireless.interfun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import app.core.IntentFactory;
import app.core.LayerViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TMInterfunGalleryActivityTest {

    private static TMInterfunGalleryActivity open(String imgUrls) {
        Map<String, String> params = new HashMap<>();
        // Position 2 is zero-based, so with three images the pager starts on the last one.
        params.put("position", "2");
        params.put("imgUrls", imgUrls);
        params.put("saveBitmap", "true");
        Intent intent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(), "interFunGallery", params);
        return Robolectric.buildActivity(TMInterfunGalleryActivity.class, intent).setup().get();
    }

    @Test
    public void galleryPagesTheImagesFromItsPosition() {
        TMInterfunGalleryActivity activity = open("[\"a.jpg\",\"b.jpg\",\"c.jpg\"]");

        ViewPager pager = LayerViews.find(activity.getWindow().getDecorView(), ViewPager.class);
        // The pager gets one page per URL in the array.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void galleryWithoutImagesCloses() {
        // An empty array makes the screen finish during setup.
        assertTrue(open("[]").isFinishing());
    }
}
