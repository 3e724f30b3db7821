/*
 * Covers the float toggle started at boot. boot sends BOOT_COMPLETED and lists the class names of
 * every service the application was asked to start. With startup enabled and overlay access
 * granted, FloatViewService adds one view to the window manager. A click on that view lights the
 * torch, and its visibility follows the hide broadcast and later start commands. Without overlay
 * access no view is added, and with startup off boot starts nothing.
 */
package com.obvidex.fastestflashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
        // Drops start requests queued while the application came up, so boot lists only what
        // BOOT_COMPLETED started.
        shadowOf(app).clearStartedServices();
    }

    /** Sends BOOT_COMPLETED as the system does and answers the services it started. */
    private List<String> boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void bootWithStartupOnShowsTheFloatToggle() {
        CameraManager camera = Device.setUp();
        AppConfig.getInstance().setStartupEnabled(true);
        // Grants overlay drawing; the no-overlay test leaves it unset.
        ShadowSettings.setCanDrawOverlays(true);
        List<String> started = boot();
        assertTrue(started.contains(FlashNotiService.class.getName()));
        assertTrue(started.contains(FloatViewService.class.getName()));
        // The host's part: Robolectric creates no service from startService.
        ServiceController<FlashNotiService> flash = Robolectric.buildService(FlashNotiService.class).create();
        // Index 1 takes the second queued start, which relies on boot queuing FlashNotiService
        // before FloatViewService.
        ServiceController<FloatViewService> floating = Robolectric.buildService(FloatViewService.class,
                shadowOf(app).getAllStartedServices().get(1)).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(floating.get().getSystemService(Context.WINDOW_SERVICE));
        View toggle = windows.getViews().get(0);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera).getTorchMode("0"));

        app.sendBroadcast(new Intent("com.obvidex.fastestflashlight.action.hide"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, toggle.getVisibility());
        // A second start command, with id 2, shows the hidden toggle again.
        floating.startCommand(0, 2);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        floating.destroy();
        // Destroying the service removes its view from the window manager.
        assertTrue(windows.getViews().isEmpty());
        flash.destroy();
    }

    @Test
    public void withoutOverlayAccessNoToggleIsAdded() {
        ServiceController<FloatViewService> floating = Robolectric.buildService(FloatViewService.class)
                .create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(floating.get().getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().isEmpty());
        floating.destroy();
    }

    @Test
    public void bootWithStartupOffStartsNothing() {
        // With startup never enabled, boot queues no service.
        assertEquals(new ArrayList<String>(), boot());
    }
}
