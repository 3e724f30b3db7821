/*
 * Robolectric tests of the flash screen inside MainActivity: the torch switch, the blink level,
 * the screen-light entry from the notification, and turning the torch off on destroy. setUp resets
 * shared state, gets the camera whose torch mode torch() reads, and creates the service from the
 * intent the application started. start builds MainActivity from the given intent, or from the
 * package's launch intent when none is given, and returns the first fragment's view. tearDown
 * destroys main only when a test left it set, then destroys the service.
 */
package com.obvidex.fastestflashlight.ui.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.service.FlashNotiService;
import com.obvidex.fastestflashlight.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlashFragmentTest {
    private CameraManager camera;
    private ServiceController<FlashNotiService> service;
    /**
     * Null until start is called; a test that destroys it itself must set it back to null so
     * tearDown skips it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        camera = Device.setUp();
        // The host's part: it creates the service the application asked for.
        service = Robolectric.buildService(FlashNotiService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy();
        }
        service.destroy();
    }

    private View start(Intent intent) {
        if (intent == null) {
            // Using the real launch intent matters: the launcher entry lights the torch on open,
            // unlike the notification entry used below.
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.obvidex.fastestflashlight");
        }
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return fragment().getView();
    }

    private FlashFragment fragment() {
        return (FlashFragment) main.get().getSupportFragmentManager().getFragments().get(0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean torch() {
        // Reads the torch mode of camera id 0 from the shadow camera manager.
        return shadowOf(camera).getTorchMode("0");
    }

    @Test
    public void switchLightsAndDarkensTheTorch() {
        ToggleButton torchSwitch = start(null).findViewById(R.id.flash_switch);
        // Opened from the launcher, the flash screen lights the torch.
        assertTrue(torch());
        assertTrue(torchSwitch.isChecked());
        torchSwitch.performClick();
        idle();
        assertFalse(torch());
        assertFalse(torchSwitch.isChecked());
        torchSwitch.performClick();
        idle();
        assertTrue(torch());
        assertTrue(torchSwitch.isChecked());
    }

    @Test
    public void blinkLevelMakesTheTorchAlternate() {
        View page = start(null);
        // Choosing this level selects its button and keeps the switch on; from then on the torch
        // is expected to change state every 250 ms.
        page.findViewById(R.id.flash_level_2).performClick();
        idle();
        assertTrue(page.findViewById(R.id.flash_level_2).isSelected());
        assertTrue(((ToggleButton) page.findViewById(R.id.flash_switch)).isChecked());
        boolean last = torch();
        // Each 250 ms step of the clock must invert the last state; for example, starting on, the
        // reads go off, on, off, on.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(!last, torch());
            last = torch();
        }
    }

    @Test
    public void notificationScreenEntryOpensTheScreenLightAndBackLeavesIt() {
        // newIntent builds the notification's entry, which opens the screen light instead of the
        // torch.
        View light = start(MainActivity.newIntent(RuntimeEnvironment.getApplication(), 2, 2))
                .findViewById(R.id.flash_screen_light);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertTrue(fragment().canGoBack());
        // The notification's entries do not light the torch.
        assertFalse(((ToggleButton) fragment().getView().findViewById(R.id.flash_switch)).isChecked());
        // Back first closes the screen light, so canGoBack turns false and the activity keeps
        // running.
        main.get().onBackPressed();
        assertEquals(View.GONE, light.getVisibility());
        assertFalse(fragment().canGoBack());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void destroyingMainActivityTurnsTheTorchOff() {
        start(null);
        assertTrue(torch());
        main.destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        main = null;
        assertFalse(torch());
    }
}
