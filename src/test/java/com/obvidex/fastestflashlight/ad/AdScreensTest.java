/*
 * Drives the ad screens under Robolectric. A test queues ads in AdInventory, then either launches
 * MainActivity or asks an AdCache for a module id to load and show. It steps the main looper so
 * loads and posted work finish before asserting. A show starts FakeFullScreenActivity with a
 * ModuleId extra; fullScreenStarted pulls that intent off the application's queue, and the test
 * builds the activity from it. AdController's waits are checked by pushing its timestamps back
 * with age instead of moving a clock.
 */
package com.obvidex.fastestflashlight.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellenor.adslibrary.AdManagerTest;
import com.google.android.gms.ads.InterstitialAd;
import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import standin.AdInventory;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears statics left by an earlier test before Device.setUp runs and before any activity
        // builds the singletons again.
        Statics.reset();
        Device.setUp();
    }

    /** The launcher activity, run past the 2 s at which it loads its ads. */
    private ActivityController<MainActivity> launchMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // idleFor runs the tasks due within the next 2 s, which include the delayed ad load; idle
        // then drains whatever that load posted for the current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next FakeFullScreenActivity the app started, or null. */
    private Intent fullScreenStarted() {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so other activities started
        // earlier are dropped here and a second call sees only later starts. A null result means
        // the queue is empty.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (FakeFullScreenActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Moves a long timestamp field back by ms, so code comparing it with the current time finds it
     * ms older. The field must be declared on the object's own class, since getDeclaredField skips
     * superclasses.
     */
    private static void age(Object owner, String field, long ms) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.setLong(owner, f.getLong(owner) - ms);
    }

    @Test
    public void curtainShowsTheServedNativeAdAndItsCloseIconHidesIt() {
        // Makes the Facebook network available; without it AdController falls back to AdMob, as
        // the last test shows.
        AdManagerTest.installFacebook();
        // Queues a native ad for placement fb_native_4; its title, body and button text are
        // asserted below once the 2 s load has served it.
        AdInventory.put("fb_native_4", "Curtain title", "Curtain body", "Install", null);
        ActivityController<MainActivity> main = launchMain();
        View wrapper = main.get().findViewById(R.id.power_saving_ad_wrapper);

        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals("Curtain title", text(wrapper, R.id.curtain_ad_name));
        assertEquals("Curtain body", text(wrapper, R.id.curtain_ad_desc));
        assertEquals("Install", text(wrapper, R.id.curtain_ad_button));
        wrapper.findViewById(R.id.ad_close_icon).performClick();
        assertEquals(View.GONE, wrapper.getVisibility());
        main.destroy();
    }

    @Test
    public void withNoFillNothingShowsAndClosingShowsNoFullScreenAd() {
        AdManagerTest.installFacebook();
        ActivityController<MainActivity> main = launchMain();
        assertEquals(View.GONE, main.get().findViewById(R.id.power_saving_ad_wrapper).getVisibility());

        main.destroy(); // asks AdController to show, with no ad held
        assertNull(fullScreenStarted());
        assertTrue(AdController.getInstance().isAllowLoad()); // no show was counted
    }

    @Test
    public void nativeAdFillsTheFullScreenAndCancelReleasesIt() {
        AdManagerTest.installFacebook();
        // The 4 reappears below as four stars drawn in the fill color.
        AdInventory.put("fb_native_6", "Full title", "Full body", "Get", null, 4, 5);
        // Caches are kept per module id in AdCache's instances map, which Statics.reset empties,
        // so 1880 starts with no ad; the same id comes back in the ModuleId extra.
        AdCache cache = AdCache.getInstance(1880);
        cache.load();
        // The load completes on the main looper; a show before that finds no ad and starts
        // nothing, as the no-fill test shows.
        shadowOf(Looper.getMainLooper()).idle();
        cache.show();
        Intent intent = fullScreenStarted();
        assertEquals(1880, intent.getIntExtra("ModuleId", 0));

        ActivityController<FakeFullScreenActivity> screen =
                Robolectric.buildActivity(FakeFullScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.get().findViewById(R.id.fake_fullscreen_root_layout);
        assertEquals("Full title", text(root, R.id.text_title));
        assertEquals("Full body", text(root, R.id.text_detail));
        assertEquals("Get", text(root, R.id.text_button));
        StarView stars = (StarView) root.findViewById(R.id.img_star);
        // The bitmap matches the StarView's laid-out size, and ShadowCanvas records every path
        // drawn along with its paint, so filled stars can be counted by color.
        Canvas canvas = new Canvas(Bitmap.createBitmap(stars.getWidth(), stars.getHeight(), Bitmap.Config.ARGB_8888));
        stars.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int filled = 0;
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            // Counts paths drawn with the 0xFFFFC107 paint; with a rating of 4 that count must be
            // exactly 4, whatever else is drawn.
            filled += drawn.getDrawnPathPaint(i).getColor() == 0xFFFFC107 ? 1 : 0;
        }
        assertEquals(4, filled);

        root.findViewById(R.id.img_cancel).performClick();
        assertTrue(screen.get().isFinishing());
        // Cancel both finishes the screen and releases the cache's ad.
        assertNull(cache.getAd());
        screen.destroy();
    }

    @Test
    public void cancelReleasesTheCallEndModulesOwnAd() {
        AdManagerTest.installFacebook();
        AdInventory.put("fb_native_8", "Call end title", "Body", "Get", null);
        // Module 1900 reads placement fb_native_8 and follows the 1880 flow; cancel must free this
        // module's own ad.
        AdCache cache = AdCache.getInstance(1900);
        cache.load();
        shadowOf(Looper.getMainLooper()).idle();
        cache.show();
        ActivityController<FakeFullScreenActivity> screen =
                Robolectric.buildActivity(FakeFullScreenActivity.class, fullScreenStarted()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.get().findViewById(R.id.fake_fullscreen_root_layout);
        assertEquals("Call end title", text(root, R.id.text_title));

        root.findViewById(R.id.img_cancel).performClick();
        assertNull(cache.getAd());
        screen.destroy();
    }

    @Test
    public void controllerShowsTheInterstitialAtExitAndWaitsAnHourAfterALoadAndADayAfterAShow()
            throws Exception {
        AdInventory.put("admob_1", "Interstitial", "Body", "Open", null); // FB absent: AdMob
        ActivityController<MainActivity> main = launchMain();
        AdController controller = AdController.getInstance();
        // With Facebook absent the controller holds an AdMob InterstitialAd, which was loaded
        // during launchMain.
        InterstitialAd ad = (InterstitialAd) controller.getAdObject();
        assertTrue(ad.isLoaded());
        // Right after a successful load no new load is allowed. 3,600,001 ms is one hour plus 1
        // ms, and after that push back a load is allowed again.
        assertFalse(controller.isAllowLoad());
        age(controller, "loadSuccessTime", 3600001L);
        assertTrue(controller.isAllowLoad());

        // Destroying MainActivity makes AdController show its ad, which starts
        // FakeFullScreenActivity under module id 1870.
        main.destroy();
        Intent intent = fullScreenStarted();
        assertEquals(1870, intent.getIntExtra("ModuleId", 0));
        ActivityController<FakeFullScreenActivity> screen =
                Robolectric.buildActivity(FakeFullScreenActivity.class, intent).setup();
        // The interstitial is up as a dialog while the activity's own native layout stays GONE.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ad.isLoaded()); // shown once
        assertEquals(View.GONE, screen.get().findViewById(R.id.fake_fullscreen_root_layout).getVisibility());
        screen.destroy();

        // The show starts a new wait. 23 h after it (82,800,000 ms) loads are still blocked; one
        // more hour, 86,400,000 ms in all, allows a load.
        assertFalse(controller.isAllowLoad());
        age(controller, "showTime", 23 * 3600000L);
        assertFalse(controller.isAllowLoad());
        age(controller, "showTime", 3600000L);
        assertTrue(controller.isAllowLoad());
    }
}
