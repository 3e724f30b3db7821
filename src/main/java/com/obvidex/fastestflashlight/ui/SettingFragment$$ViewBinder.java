/*
 * Wires a SettingFragment's fields and click handlers to the views of its inflated layout. bind
 * looks up each view by resource ID under source, casts it to the field's type and stores it on
 * target. For the clickable rows it also installs a listener that forwards the click to one
 * handler method on target. unbind clears every field that bind set, so it must come after bind.
 * The fields are package-private in SettingFragment, which lets this class in the same package
 * assign them directly.
 */
package com.obvidex.fastestflashlight.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.widget.SettingItem;

/**
 * Generic over T so the same binding serves SettingFragment and any subclass of it; ButterKnife
 * finds this binder from the target's class name plus the $$ViewBinder suffix.
 */
public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup here is required, so a layout lacking any of these IDs throws at bind time
     * instead of leaving a null field. The quoted description strings only feed that error
     * message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The root layout is kept as a plain View, so the result of findRequiredView is stored
        // without going through castView.
        target.mRootLayout = (View) finder.findRequiredView(source, R.id.setting_root_layout, "field 'mRootLayout'");
        // castView checks the found view against the field's declared type and throws with the
        // same description on a mismatch, for example if toolbar_title were not a TextView.
        target.mToolbarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'"), R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        // From here each row follows one pattern. A single lookup per ID serves both the field and
        // the listener, so the description names both, and the local view is reused for the next
        // row.
        View view = (View) finder.findRequiredView(source, R.id.setting_startup, "field 'mSettingStartup' and method 'onStarupClick'");
        target.mSettingStartup = (SettingItem) finder.castView(view, R.id.setting_startup, "field 'mSettingStartup'");
        // DebouncingOnClickListener drops a click that arrives before the reset posted by the
        // previous click has run, so a fast double tap reaches the handler once. target is final
        // so the anonymous class can capture it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no arguments and the View passed to doClick is ignored, so
                // each handler reads its state from the bound fields.
                target.onStarupClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_lockscreen, "field 'mSettingLockScreen' and method 'onLockClick'");
        target.mSettingLockScreen = (SettingItem) finder.castView(view, R.id.setting_lockscreen, "field 'mSettingLockScreen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLockClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_notification, "field 'mSettingNotification' and method 'onNotificationClick'");
        target.mSettingNotification = (SettingItem) finder.castView(view, R.id.setting_notification, "field 'mSettingNotification'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotificationClick();
            }
        });
        // The call LED and SMS LED rows reach handlers that flip the row's check mark and persist
        // the new value in the app config.
        view = (View) finder.findRequiredView(source, R.id.setting_call_led, "field 'mSettingCallLED' and method 'onCallLEDClick'");
        target.mSettingCallLED = (SettingItem) finder.castView(view, R.id.setting_call_led, "field 'mSettingCallLED'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCallLEDClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_sms_notify, "field 'mSettingSmsLED' and method 'onSmsLEDClick'");
        target.mSettingSmsLED = (SettingItem) finder.castView(view, R.id.setting_sms_notify, "field 'mSettingSmsLED'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSmsLEDClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_call_effect, "field 'mSettingCallEffect' and method 'onCallEffectClick'");
        target.mSettingCallEffect = (SettingItem) finder.castView(view, R.id.setting_call_effect, "field 'mSettingCallEffect'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCallEffectClick();
            }
        });
        // The rate row opens a dialog instead of toggling; the fragment marks it non-checkable
        // after binding.
        view = (View) finder.findRequiredView(source, R.id.setting_rate, "field 'mRate' and method 'onRateClick'");
        target.mRate = (SettingItem) finder.castView(view, R.id.setting_rate, "field 'mRate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRateClick();
            }
        });
        // This switch's handler drives the charge-lock controller rather than the app config.
        view = (View) finder.findRequiredView(source, R.id.setting_chargelock_switch, "field 'mChargeSwitch' and method 'onChargeSwitchClick'");
        target.mChargeSwitch = (SettingItem) finder.castView(view, R.id.setting_chargelock_switch, "field 'mChargeSwitch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChargeSwitchClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_lockscreen_wallpaper, "field 'mWallpaperItem' and method 'onWallpaperClick'");
        target.mWallpaperItem = (SettingItem) finder.castView(view, R.id.setting_lockscreen_wallpaper, "field 'mWallpaperItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWallpaperClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_recommed_wallpaper, "field 'mRecommedWallpaperItem' and method 'onRecommedWallpaperClick'");
        target.mRecommedWallpaperItem = (SettingItem) finder.castView(view, R.id.setting_recommed_wallpaper, "field 'mRecommedWallpaperItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRecommedWallpaperClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_widget, "field 'mWidgetItem' and method 'onWidgetClick'");
        target.mWidgetItem = (SettingItem) finder.castView(view, R.id.setting_widget, "field 'mWidgetItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWidgetClick();
            }
        });
        // The done icon sits in the toolbar, not in the settings list, and is typed ImageView; its
        // handler asks the host activity to close the settings screen.
        view = (View) finder.findRequiredView(source, R.id.toolbar_menu_done, "field 'mDoneView' and method 'onDone'");
        target.mDoneView = (ImageView) finder.castView(view, R.id.toolbar_menu_done, "field 'mDoneView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDone();
            }
        });
        // The feedback button is the only ImageButton field, so a different widget type in the
        // layout would fail in castView here.
        view = (View) finder.findRequiredView(source, R.id.feedback, "field 'mFeedbackBtn' and method 'onFeedbackClick'");
        target.mFeedbackBtn = (ImageButton) finder.castView(view, R.id.feedback, "field 'mFeedbackBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedbackClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_about, "field 'mAboutItem' and method 'onAboutClick'");
        target.mAboutItem = (SettingItem) finder.castView(view, R.id.setting_about, "field 'mAboutItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAboutClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_appwall, "field 'mAppwallItem' and method 'onAppwallClick'");
        target.mAppwallItem = (SettingItem) finder.castView(view, R.id.setting_appwall, "field 'mAppwallItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAppwallClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_call_end, "field 'mSettingCallEnd' and method 'onShowEndCallClick'");
        target.mSettingCallEnd = (SettingItem) finder.castView(view, R.id.setting_call_end, "field 'mSettingCallEnd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowEndCallClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_block_list, "field 'mSettingBlocakCall' and method 'onBlockCallClick'");
        target.mSettingBlocakCall = (SettingItem) finder.castView(view, R.id.setting_block_list, "field 'mSettingBlocakCall'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBlockCallClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_flash_notifiction, "field 'mFlashNotificationItem' and method 'onFlashNotificationClick'");
        target.mFlashNotificationItem = (SettingItem) finder.castView(view, R.id.setting_flash_notifiction, "field 'mFlashNotificationItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFlashNotificationClick();
            }
        });
        // The two theme swatches are ImageViews whose image is later set or cleared to show the
        // selected theme; clicking one asks the theme manager to apply that theme.
        view = (View) finder.findRequiredView(source, R.id.setting_theme_default, "field 'mThemeDefaultView' and method 'onThemeDefaultClick'");
        target.mThemeDefaultView = (ImageView) finder.castView(view, R.id.setting_theme_default, "field 'mThemeDefaultView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onThemeDefaultClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting_theme_green, "field 'mThemeGreenView' and method 'onThemeGreenClick'");
        target.mThemeGreenView = (ImageView) finder.castView(view, R.id.setting_theme_green, "field 'mThemeGreenView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onThemeGreenClick();
            }
        });
    }

    /**
     * Clears the 23 fields that bind assigned, dropping the fragment's references into the view
     * hierarchy. The listeners set in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        // After this, any handler or updateTheme call on target would find null fields.
        target.mRootLayout = null;
        target.mToolbarTitle = null;
        target.mToolbar = null;
        target.mSettingStartup = null;
        target.mSettingLockScreen = null;
        target.mSettingNotification = null;
        target.mSettingCallLED = null;
        target.mSettingSmsLED = null;
        target.mSettingCallEffect = null;
        target.mRate = null;
        target.mChargeSwitch = null;
        target.mWallpaperItem = null;
        target.mRecommedWallpaperItem = null;
        target.mWidgetItem = null;
        target.mDoneView = null;
        target.mFeedbackBtn = null;
        target.mAboutItem = null;
        target.mAppwallItem = null;
        target.mSettingCallEnd = null;
        target.mSettingBlocakCall = null;
        target.mFlashNotificationItem = null;
        target.mThemeDefaultView = null;
        target.mThemeGreenView = null;
    }
}
