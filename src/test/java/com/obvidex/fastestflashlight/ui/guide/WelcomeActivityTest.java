/*
 * Robolectric tests of the first-run guide. MainActivity starts WelcomeActivity on the first
 * launch but not after the guide has been skipped. The pager moves the indicator and shows the
 * enter button only on the last page. The guide opens with one title and restores the icon after a
 * swipe. Private fields of the indicator and the activity are read by reflection, so renaming them
 * breaks these tests.
 */
package com.obvidex.fastestflashlight.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() throws Exception {
        Statics.reset();
        Device.setUp();
    }

    @Test
    public void firstRunOpensTheGuideUntilSkipped() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The first launch after the reset must start the guide.
        Intent guide = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup();
        // Skipping finishes the guide at once and leaves state that the second launch relies on.
        welcome.get().findViewById(R.id.skip).performClick();
        assertTrue(welcome.get().isFinishing());
        welcome.destroy();
        first.destroy();

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // No reset runs between the two launches, so the state the skip left makes the second
        // launch start nothing.
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        second.destroy();
    }

    @Test
    public void pagerMovesTheIndicatorAndEnterOnTheLastPageCloses() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
        Indicator indicator = (Indicator) welcome.findViewById(R.id.indicator);
        View enter = welcome.findViewById(R.id.enter);
        // Enter stays hidden until the pager reaches page 2, the last one.
        assertEquals(View.GONE, enter.getVisibility());

        pager.setCurrentItem(1);
        // current is the indicator's private page field, read by reflection.
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(indicator, "current"));
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(2, (int) ReflectionHelpers.<Integer>getField(indicator, "current"));
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Going back from the last page hides enter again.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        assertFalse(welcome.isFinishing());

        pager.setCurrentItem(2);
        enter.performClick();
        assertTrue(welcome.isFinishing());
        controller.destroy();
    }

    @Test
    public void guideOpensWithOneTitleAndTheIconComesBackAfterASwipe() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        int[] titles = {R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title5};
        for (int i = 0; i < titles.length; i++) {
            // Only the first of the five titles is visible when the guide opens.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, welcome.findViewById(titles[i]).getVisibility());
        }
        ViewPager.OnPageChangeListener pages = ReflectionHelpers.getField(welcome, "pageChangeListener");
        // Calls the private listener directly: first halfway between pages 0 and 1 with a 540 px
        // offset, then settled on page 1. This must leave the icon fully opaque, with image alpha
        // 255 and view alpha 1.
        pages.onPageScrolled(0, 0.5f, 540);
        pages.onPageScrolled(1, 0f, 0);
        ImageView icon = (ImageView) welcome.findViewById(R.id.icon);
        assertEquals(255, icon.getImageAlpha());
        // A delta of 0 requires the alpha to be exactly 1.
        assertEquals(1f, icon.getAlpha(), 0f);
        controller.destroy();
    }
}
