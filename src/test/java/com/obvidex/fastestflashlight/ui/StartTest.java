/*
 * Checks that a plain launch of MainActivity, after shared state is reset and a camera device is
 * set up, shows a FlashFragment whose view is on screen.
 */
package com.obvidex.fastestflashlight.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.ui.flash.FlashFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Statics.reset();
        Device.setUp();
    }

    @Test
    public void launcherShowsTheFlashScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first fragment the manager holds, so any other fragment added before the flash
        // screen would make this check fail.
        Fragment shown = controller.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof FlashFragment);
        assertTrue(shown.getView().isShown());
        controller.destroy();
    }
}
