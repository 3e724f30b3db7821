/*
 * Foreground service that owns a FlashLightPresenter and exposes it to the app through EventBus
 * events and through package-scoped broadcasts handled by ControlReceiver. The static helpers only
 * send those broadcasts, so they take effect only while the service exists and its receiver is
 * registered. The presenter reports state changes through onFlashStateChanged, which refreshes the
 * notification's flash icon, posts an EventBus event and broadcasts the state. The static running
 * flag is set at the end of onCreate and cleared in onDestroy, and it is combined with a system
 * check to tell whether the service is alive.
 */
package com.obvidex.fastestflashlight.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.event.FlashControlEvent;
import com.obvidex.fastestflashlight.event.FlashForceStopEvent;
import com.obvidex.fastestflashlight.event.FlashStateEvent;
import com.obvidex.fastestflashlight.event.FlashStateEventFactory;
import com.obvidex.fastestflashlight.event.FlashStateEventOneTime;
import com.obvidex.fastestflashlight.event.FlashStateQueryEvent;
import com.obvidex.fastestflashlight.event.FlashStateQueryOneTimeEvent;
import com.obvidex.fastestflashlight.flash.model.FlashParams;
import com.obvidex.fastestflashlight.flash.model.PresenterFactory;
import com.obvidex.fastestflashlight.flash.presenter.FlashLightPresenter;
import com.obvidex.fastestflashlight.flash.presenter.state.FlashState;
import com.obvidex.fastestflashlight.flash.presenter.state.FlashStateListener;
import com.obvidex.fastestflashlight.statistics.ClickStatistics;
import com.obvidex.fastestflashlight.ui.MainActivity;
import com.obvidex.fastestflashlight.ui.flash.FlashFragment;
import com.obvidex.fastestflashlight.utils.ActionLogger;
import com.obvidex.fastestflashlight.utils.ServiceUtils;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlashNotiService extends Service implements FlashStateListener {

    /**
     * Set only after onCreate has built the presenter and reset in onDestroy. It is shared by the
     * whole process.
     */
    public static boolean running = false;
    private FlashLightPresenter presenter;
    private ControlReceiver controlReceiver;
    private AppConfig appConfig;
    /**
     * Null when notifications are disabled or after the notification was dismissed. The icon
     * update methods use null to skip their work.
     */
    private Notification notification;

    public static void start(Context context) {
        context.startService(new Intent(context, FlashNotiService.class));
    }

    /**
     * The system check alone can see a service whose onCreate has not yet set running, so both
     * must be true.
     */
    public static boolean isServiceRunning(Context context) {
        Log.d("FlashNotiService", "queryState: started =" + running);
        return ServiceUtils.isRunning(context, "FlashNotiService") && running;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, FlashNotiService.class));
    }

    /**
     * setPackage limits the broadcast to this package, and nothing happens unless the service's
     * receiver is registered.
     */
    public static void sendToggle(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.obvidex.fastestflashlight.flashlight.on.off");
        intent.setPackage("com.obvidex.fastestflashlight");
        context.sendBroadcast(intent);
    }

    public static void sendQueryState(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.obvidex.fastestflashlight.flashlight.query.state");
        intent.setPackage("com.obvidex.fastestflashlight");
        context.sendBroadcast(intent);
    }

    /**
     * Levels outside 0 to 4 throw before anything is sent. The receiver only passes the level to
     * FlashParams.Builder and does not change the torch state.
     */
    public static void sendBlinkLevel(Context context, int level) {
        if (level < 0 || level > 4) {
            throw new IllegalArgumentException("unknow flashlight blink level");
        }
        Intent intent = new Intent();
        intent.setAction("com.obvidex.fastestflashlight.flashlight.blink");
        intent.setPackage("com.obvidex.fastestflashlight");
        intent.putExtra("LEVEL", level);
        context.sendBroadcast(intent);
    }

    public static void setNotificationDismissed(Context context, boolean dismissed) {
        Intent intent = new Intent();
        intent.setAction("com.obvidex.fastestflashlight.flashlight.dismiss_notify");
        intent.setPackage("com.obvidex.fastestflashlight");
        // The extra carries visibility, the inverse of dismissed. Dismissed true sends false,
        // which makes the receiver drop the notification and stop foreground.
        intent.putExtra("NOTIFICATION", !dismissed);
        context.sendBroadcast(intent);
    }

    /**
     * Enabled maps to not dismissed, so setEnabled(true) ends up sending NOTIFICATION true.
     */
    public static void setEnabled(Context context, boolean enabled) {
        setNotificationDismissed(context, !enabled);
    }

    /**
     * The flash is turned off through the receiver. The widget-off broadcast is sent as well
     * because the receiver's force-stop case does not send UPDATE_STATE.
     */
    public static void sendForceStop(Context context) {
        Intent aInt = new Intent();
        aInt.setAction("com.obvidex.fastestflashlight.flashlight.force.stop");
        aInt.setPackage("com.obvidex.fastestflashlight");
        context.sendBroadcast(aInt);

        sendWidgetOff(context);
    }

    public static void sendWidgetOff(Context context) {
        // Unlike the other helpers, this broadcast has no package set.
        Intent intent = new Intent("com.obvidex.widget.UPDATE_STATE");
        intent.putExtra("is_open", false);
        context.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FlashNotiService", "onCreate:");
        appConfig = AppConfig.getInstance();
        // Order matters: EventBus is registered and the notification posted before the presenter
        // exists. Handlers that run early find a null presenter and either log or throw.
        EventBus.getDefault().register(this);
        createControlReceiver();
        registerControlActions();
        // When notifications are disabled, showNotification returns early and the service is not
        // put in the foreground here.
        showNotification();
        presenter = new FlashLightPresenter(PresenterFactory.create(this), this);
        presenter.init();
        running = true;
    }

    private boolean isNotificationEnabled() {
        return appConfig.isNotificationEnabled();
    }

    /**
     * Three click targets are built. The flash logo sends the notify.on.off broadcast that
     * ControlReceiver handles. The other two open MainActivity on pages 0 and 2, using distinct
     * request codes so their PendingIntents don't replace each other.
     */
    private void showNotification() {
        if (isNotificationEnabled() == false) {
            return;
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notify_page);

        Intent turnOnOrOffIntent = new Intent();
        turnOnOrOffIntent.setAction("com.obvidex.fastestflashlight.flashlight.notify.on.off");
        PendingIntent turnOnOrOffPIntent = PendingIntent.getBroadcast(
                FlashNotiService.this, 0, turnOnOrOffIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent = MainActivity.newIntent(FlashNotiService.this, 2, 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent settingPIntent = PendingIntent.getActivity(FlashNotiService.this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent2 = MainActivity.newIntent(FlashNotiService.this, 0, 2);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mainAppPIntent = PendingIntent.getActivity(FlashNotiService.this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notify_app_logo, mainAppPIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_flash_logo, turnOnOrOffPIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_screen_logo, settingPIntent);

        notification = new NotificationCompat.Builder(getApplicationContext())
                .setContent(remoteViews)
                .setTicker(getResources().getString(R.string.noti_on)).setSmallIcon(getSmallIconRes())
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)
                .build();
        // FLAG_NO_CLEAR stops the user from clearing it. Id 4617 is reused by every later
        // startForeground call so the notification is updated in place.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(4617, notification);

    }

    private int getSmallIconRes() {
        // API 21 and later get the white icon variant.
        final boolean lOrlater = Build.VERSION.SDK_INT >= 21;
        return lOrlater ? R.drawable.icon_white120 : R.drawable.icon120;
    }

    private void createControlReceiver() {
        controlReceiver = new ControlReceiver();
    }

    private void registerControlActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvidex.fastestflashlight.flashlight.notify.on.off");
        filter.addAction("com.obvidex.fastestflashlight.flashlight.on.off");
        filter.addAction("com.obvidex.fastestflashlight.flashlight.blink");
        filter.addAction("com.obvidex.fastestflashlight.flashlight.screen");
        filter.addAction("com.obvidex.fastestflashlight.flashlight.app.home");
        filter.addAction("com.obvidex.fastestflashlight.flashlight.query.state");
        filter.addAction("com.obvidex.fastestflashlight.flashlight.force.stop");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.obvidex.fastestflashlight.flashlight.dismiss_notify");
        filter.addAction("com.obvidex.widget.ICON_CLICK");
        filter.addAction("com.obvidex.widget.GET_STATE");
        // The receiver is registered at runtime, so it lives as long as the service and is
        // unregistered in onDestroy.
        registerReceiver(controlReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FlashNotiService", "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onFlashStateChanged(FlashState state) {
        // The factory-built event drives the notification icon and the state broadcast, while
        // EventBus subscribers get a plain FlashStateEvent built from the same state.
        FlashStateEvent event = FlashStateEventFactory.create(state);
        updateNotification(event);
        EventBus.getDefault().post(new FlashStateEvent(state));
        Intent intent = new Intent();
        intent.setPackage("com.obvidex.fastestflashlight");
        intent.setAction("com.obvidex.fastestflashlight.flashlight.state");
        intent.putExtra("STATE", event);
        sendBroadcast(intent);
    }

    private void updateNotification(FlashStateEvent event) {
        // The icon stays visible while active, torch on or blinking, and shows the on image when
        // lit. Otherwise it is hidden only when blinkLevel is non-zero and is left untouched when
        // blinkLevel is zero.
        if (event.active || event.torchOn || event.blinking) {
            showFlashIconVisible();
            if (event.torchOn || event.blinking) {
                showFlashOnIcon();
            } else {
                showFlashOffIcon();
            }
        } else {
            if (event.blinkLevel != 0) {
                hideFlashIcon();
            }
        }
    }

    private void showFlashOffIcon() {
        if (isNotificationEnabled() == false || notification == null) {
            return;
        }
        // Changing contentView and calling startForeground again with the same id re-posts the
        // changed notification. The three methods below work the same way.
        notification.contentView.setImageViewResource(R.id.notify_flash_logo,
                R.drawable.bt_flashlight_off);
        startForeground(4617, notification);
    }

    private void showFlashOnIcon() {
        if (isNotificationEnabled() == false || notification == null) {
            return;
        }
        notification.contentView.setImageViewResource(R.id.notify_flash_logo,
                R.drawable.bt_flashlight_on);
        startForeground(4617, notification);
    }

    private void showFlashIconVisible() {
        if (isNotificationEnabled() == false || notification == null) {
            return;
        }
        notification.contentView.setViewVisibility(R.id.notify_flash_logo,
                View.VISIBLE);
        startForeground(4617, notification);
    }

    private void hideFlashIcon() {
        if (isNotificationEnabled() == false || notification == null) {
            return;
        }
        notification.contentView.setViewVisibility(R.id.notify_flash_logo,
                View.GONE);
        startForeground(4617, notification);
    }

    @Subscribe
    public void onFlashControllerEvent(FlashControlEvent event) {
        if (presenter == null) {
            Log.w("FlashNotiService", "onFlashControllerEvent: FlashLightPresenter null!!");
            return;
        }
        // There are three cases. On sets the level and turns the torch on only when startFlash is
        // true. Stop clears params and turns off. Anything else toggles.
        if (event.on) {
            FlashParams.Builder builder = new FlashParams.Builder();
            builder.setLevel(event.level);
            presenter.setParams(builder);
            if (event.startFlash) {
                presenter.turnOn();
            }
        } else if (event.stop) {
            presenter.setParams(null);
            presenter.turnOff();
        } else {
            presenter.toggle();
        }
    }

    /**
     * Unlike the controller event, a missing presenter here throws IllegalStateException instead
     * of logging.
     */
    @Subscribe
    public void onFlashForceStopEvent(FlashForceStopEvent event) {
        if (presenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        presenter.setParams(null);
        presenter.turnOff();
    }

    @Subscribe
    public void onFlashStateQueryEvent(FlashStateQueryEvent event) {
        if (presenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        // A null state posts nothing, so the querying subscriber gets no reply.
        FlashState state = presenter.getState();
        if (state != null) {
            EventBus.getDefault().post(new FlashStateEvent(state));
        }
    }

    @Subscribe
    public void onFlashStateQueryEventOneTime(FlashStateQueryOneTimeEvent event) {
        if (presenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        FlashState state = presenter.getState();
        if (state != null) {
            // Same as the handler above, but it replies with FlashStateEventOneTime instead of
            // FlashStateEvent.
            EventBus.getDefault().post(new FlashStateEventOneTime(state));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("FlashNotiService", "onDestroy:");
        running = false;
        EventBus.getDefault().unregister(this);
        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
        // The presenter is released only after the receiver is unregistered, so no later broadcast
        // can reach a released presenter.
        if (presenter != null) {
            presenter.release();
        }

    }

    /**
     * Runs before the toggle, so the counter goes up when the torch was on, meaning the click
     * turns it off. The statistic name is likewise chosen from the state before the toggle.
     */
    private void recordToggleClick() {
        if (presenter != null) {
            if (presenter.isTorchOn()) {
                int clickTimes = PrefsHelper.getPrefs("default_sharepreferences_file_name").getInt("CLICK_SWITCH_BUTTON_ON", 0);
                PrefsHelper.getPrefs("default_sharepreferences_file_name").putInt("CLICK_SWITCH_BUTTON_ON", clickTimes + 1);
            }
            ClickStatistics.record(AppApplication.getAppContext(), presenter.isTorchOn() ? "lig_close" : "lig_open", 3);
        }
    }

    /**
     * Showing rebuilds only when notification is null. Hiding sets it to null before
     * stopForeground(true) removes it, so repeated calls with the same value do nothing.
     */
    private void setNotificationVisible(boolean visible) {
        if (visible) {
            if (notification == null) {
                showNotification();
            }
        } else {
            if (notification != null) {
                notification = null;
                stopForeground(true);
            }
        }
    }

    /**
     * Logging failures are caught so they cannot break broadcast handling after the activity has
     * started.
     */
    private void openMainActivity(Context context, int page) {
        Intent intent = MainActivity.newIntent(context, page, 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        try {
            ActionLogger.log();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles every registered action using the enclosing service's presenter. Actions not listed
     * in the switch are ignored.
     */
    class ControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.obvidex.fastestflashlight.flashlight.notify.on.off": {
                    recordToggleClick();
                    if (presenter != null) {
                        // When turning on, it checks permission, resets params to level 0 and
                        // tells widgets the light is open. When turning off, it tells them it is
                        // closed. Both happen before the toggle itself.
                        if (presenter.isTorchOn() == false) {
                            FlashFragment.checkPermission(context);
                            presenter.setParams(new FlashParams.Builder(0));
                            Intent aIntent = new Intent("com.obvidex.widget.UPDATE_STATE");
                            aIntent.putExtra("is_open", true);
                            context.sendBroadcast(aIntent);
                        } else {
                            Intent aIntent = new Intent("com.obvidex.widget.UPDATE_STATE");
                            aIntent.putExtra("is_open", false);
                            context.sendBroadcast(aIntent);
                        }
                        presenter.toggle();
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    break;
                }
                case "com.obvidex.fastestflashlight.flashlight.on.off": {
                    if (presenter != null) {
                        presenter.toggle();
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    break;
                }
                // Throws when the presenter is missing, unlike the logging cases around it.
                case "com.obvidex.fastestflashlight.flashlight.force.stop": {
                    if (presenter == null) {
                        throw new IllegalStateException("FlashLightPresenter null!!");
                    }
                    presenter.setParams(null);
                    presenter.turnOff();
                    break;
                }
                case "com.obvidex.fastestflashlight.flashlight.blink": {
                    if (presenter != null) {
                        // A missing LEVEL defaults to 0. Only the params change here, and the
                        // torch is not toggled.
                        int level = intent.getIntExtra("LEVEL", 0);
                        presenter.setParams(new FlashParams.Builder(level));
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    break;
                }
                case "com.obvidex.fastestflashlight.flashlight.screen": {
                    // The torch is switched off only when it is on. The null-presenter warning is
                    // also logged when the presenter exists but the torch is off. The main
                    // activity opens on page 2 in every case.
                    if (presenter != null && presenter.isTorchOn()) {
                        presenter.setParams(new FlashParams.Builder(0));
                        presenter.toggle();
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    openMainActivity(context, 2);
                    break;
                }
                case "com.obvidex.fastestflashlight.flashlight.app.home": {
                    openMainActivity(context, 0);
                    break;
                }
                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;
                case "com.obvidex.fastestflashlight.flashlight.query.state": {
                    if (presenter != null) {
                        FlashState state = presenter.getState();
                        Intent aIntent = new Intent();
                        aIntent.setPackage("com.obvidex.fastestflashlight");
                        aIntent.setAction("com.obvidex.fastestflashlight.flashlight.state");
                        // Replies with a plain FlashStateEvent of the current state, not the
                        // factory-built event used in onFlashStateChanged.
                        aIntent.putExtra("STATE", new FlashStateEvent(state));
                        sendBroadcast(aIntent);
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    break;
                }
                case "com.obvidex.fastestflashlight.flashlight.dismiss_notify": {
                    // A missing extra defaults to visible, which rebuilds the notification only if
                    // none is shown.
                    boolean visible = intent.getBooleanExtra("NOTIFICATION", true);
                    setNotificationVisible(visible);
                    break;
                }
                case "com.obvidex.widget.ICON_CLICK": {
                    // Rebroadcasts as notify.on.off without a package, so a widget click takes the
                    // same path as the notification button, click statistics included.
                    Intent aIntent = new Intent("com.obvidex.fastestflashlight.flashlight.notify.on.off");
                    sendBroadcast(aIntent);
                    break;
                }
                case "com.obvidex.widget.GET_STATE": {
                    // With no presenter, no state reply is sent.
                    if (presenter != null) {
                        if (presenter.isTorchOn()) {
                            Intent aIntent = new Intent("com.obvidex.widget.UPDATE_STATE");
                            aIntent.putExtra("is_open", true);
                            context.sendBroadcast(aIntent);
                        } else {
                            Intent aIntent = new Intent("com.obvidex.widget.UPDATE_STATE");
                            aIntent.putExtra("is_open", false);
                            context.sendBroadcast(aIntent);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void onScreenOff() {

    }

}
