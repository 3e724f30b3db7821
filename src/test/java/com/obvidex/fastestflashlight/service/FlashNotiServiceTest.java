/*
 * Runs FlashNotiService against a Robolectric camera. Each test prepares the camera, then create
 * builds the service from the start request the application queued, since Robolectric creates no
 * service by itself. Actions arrive as broadcasts or through the service's static helpers and are
 * delivered by idling the main looper. The test then reads back camera "0"'s torch and the
 * foreground notification's flash icon. tearDown destroys the service, so every test must call
 * create.
 */
package com.obvidex.fastestflashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.ImageView;

import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.ui.setting.AccessSettingActivity;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashNotiServiceTest {
    private static final String NOTIFY_ON_OFF = "com.obvidex.fastestflashlight.flashlight.notify.on.off";
    private Application app;
    private CameraManager camera;
    private ServiceController<FlashNotiService> service;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** The host's part: it creates the service the application asked for. */
    private void create() {
        // getNextStartedService removes and returns the oldest queued start, which must be this
        // service's.
        service = Robolectric.buildService(FlashNotiService.class, shadowOf(app).getNextStartedService()).create();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean torch() {
        return shadowOf(camera).getTorchMode("0");
    }

    private int flashIcon() {
        // apply inflates the notification's RemoteViews into real views, so the icon's drawable
        // can report which resource it was created from.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        ImageView icon = notification.contentView.apply(app, null).findViewById(R.id.notify_flash_logo);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationFlashButtonTogglesTheTorchAndSwapsTheIcon() {
        camera = Device.setUp();
        create();
        assertEquals(R.drawable.bt_flashlight_off, flashIcon());
        send(NOTIFY_ON_OFF);
        assertTrue(torch());
        assertEquals(R.drawable.bt_flashlight_on, flashIcon());
        send(NOTIFY_ON_OFF);
        assertFalse(torch());
        assertEquals(R.drawable.bt_flashlight_off, flashIcon());

        // The settings switch, as SettingFragment does: the setting first, then the service.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppConfig.getInstance().setNotificationEnabled(false);
        // The order follows SettingFragment: the stored setting changes before the service is
        // told. 4617 is the id the notification is posted under, so it disappears on disable and
        // returns, with the off icon, on enable.
        FlashNotiService.setEnabled(app, false);
        idle();
        assertNull(shadowOf(manager).getNotification(4617));
        AppConfig.getInstance().setNotificationEnabled(true);
        FlashNotiService.setEnabled(app, true);
        idle();
        assertNotNull(shadowOf(manager).getNotification(4617));
        assertEquals(R.drawable.bt_flashlight_off, flashIcon());
    }

    @Test
    public void widgetIconClickTogglesAndGetStateAnswers() {
        camera = Device.setUp();
        create();
        final List<Boolean> answers = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A reply without is_open counts as true, so the final false check also catches a
                // reply that lacks the extra.
                answers.add(intent.getBooleanExtra("is_open", !intent.hasExtra("is_open")));
            }
        }, new IntentFilter("com.obvidex.widget.UPDATE_STATE"));
        send("com.obvidex.widget.ICON_CLICK");
        assertTrue(torch());
        // Clearing after each click drops any update the toggle itself sent, leaving only the
        // GET_STATE answer.
        answers.clear();
        send("com.obvidex.widget.GET_STATE");
        assertEquals(Arrays.asList(true), answers);
        send("com.obvidex.widget.ICON_CLICK");
        assertFalse(torch());
        answers.clear();
        send("com.obvidex.widget.GET_STATE");
        assertEquals(Arrays.asList(false), answers);
    }

    @Test
    public void sendBlinkLevelTakesZeroToFour() {
        camera = Device.setUp();
        create();
        // Levels 0 to 4 are accepted; -1 and 5 throw IllegalArgumentException straight from the
        // call, before anything is sent.
        for (int level = 0; level <= 4; level++) {
            FlashNotiService.sendBlinkLevel(app, level);
        }
        for (int level : new int[]{-1, 5}) {
            try {
                FlashNotiService.sendBlinkLevel(app, level);
                fail("level " + level);
            } catch (IllegalArgumentException expected) {
            }
        }
        // Delivers the five queued level broadcasts in order, so level 4, sent last, is the one in
        // force.
        idle();
        // The last level sent, 4, blinks the torch once it is lit: 125 ms a phase.
        FlashNotiService.sendToggle(app);
        idle();
        assertTrue(torch());
        // Each 125 ms step flips the torch once: on, then off, then on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125));
        assertFalse(torch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125));
        assertTrue(torch());
    }

    @Test
    public void withoutCameraGrantTheToggleShowsTheHintThatOpensAccessSetting() throws Exception {
        // Device.addCamera provides a camera without the CAMERA grant, so the toggle cannot light
        // it.
        camera = Device.addCamera();
        create();
        send(NOTIFY_ON_OFF);
        // Instead of lighting, the toggle starts FlashGrantHintService, which posts notification
        // 1000; sending that notification's intent opens AccessSettingActivity.
        Intent hint = shadowOf(app).getNextStartedService();
        assertEquals(FlashGrantHintService.class.getName(), hint.getComponent().getClassName());
        ServiceController<FlashGrantHintService> hintService =
                Robolectric.buildService(FlashGrantHintService.class, hint).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(1000).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessSettingActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<AccessSettingActivity> access =
                Robolectric.buildActivity(AccessSettingActivity.class, opened).setup();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(access.get()).getLastRequestedPermission().requestedPermissions[0]);
        // The hint service stays started until the grant arrives.
        assertNull(shadowOf(app).getNextStoppedService());
        // The user grants the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is recorded before this callback, so a permission check inside it already sees
        // CAMERA granted. The arguments are what the system would pass back for the request.
        access.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant stops the hint service, and destroying that service removes notification 1000.
        assertEquals(FlashGrantHintService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        hintService.destroy();
        assertNull(shadowOf(manager).getNotification(1000));
        access.destroy();
    }
}
