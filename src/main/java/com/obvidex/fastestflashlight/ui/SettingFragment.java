/*
 * Shows a settings screen as a fragment that opens with a circular reveal and mirrors stored
 * preferences in a list of toggle rows. initView binds the views and loads each row's check mark
 * from the app config and the charge-lock config. Each toggle handler then flips its row and
 * writes the new value back, while link rows start other activities. From onCreate until onDestroy
 * the fragment listens to ThemeManager, and it repaints its background and theme selection marks
 * when notified and on every resume.
 */
package com.obvidex.fastestflashlight.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellenor.callend.BlockListActivity;
import com.mobvista.msdk.out.MvWallHandler;
import com.tfzt.chargelockerlibrary.ChargeLockerConfig;
import com.tfzt.chargelockerlibrary.controller.ChargeLockController;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.theme.Theme;
import com.obvidex.fastestflashlight.theme.ThemeManager;
import com.obvidex.fastestflashlight.util.DeviceUtils;
import com.obvidex.fastestflashlight.utils.RateUtils;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;
import com.obvidex.fastestflashlight.notificationbox.NotificationBoxSettingsActivity;
import com.obvidex.fastestflashlight.phone.InCallPreviewActivity;
import com.obvidex.fastestflashlight.service.FlashNotiService;
import com.obvidex.fastestflashlight.service.FloatViewService;
import com.obvidex.fastestflashlight.statistics.ClickStatistics;
import com.obvidex.fastestflashlight.ui.base.BaseFragment;
import com.obvidex.fastestflashlight.ui.flash.FlashFragment;
import com.obvidex.fastestflashlight.ui.setting.AccessSettingActivity;
import com.obvidex.fastestflashlight.ui.setting.RateDialogBuilder;
import com.obvidex.fastestflashlight.ui.setting.FeedBackActivity;
import com.obvidex.fastestflashlight.widget.SettingItem;

/**
 * Implements OnThemeChangeListener so that onThemeChanged can route each notified theme into
 * updateTheme.
 */
public class SettingFragment extends BaseFragment implements ThemeManager.OnThemeChangeListener {
    /**
     * Reveal center and radius in pixels relative to the root view, read each time a reveal
     * starts. Being public and static, they hold one value for all instances and must be set
     * before the view is laid out or shown again.
     */
    public static int revealCenterX = 0;
    public static int revealCenterY = 0;
    public static int revealRadius = 0;
    /**
     * Backs every toggle row except the charge-lock switch, which goes through ChargeLockerConfig
     * and ChargeLockController instead.
     */
    private AppConfig config;
    /**
     * While this is true, each onResume restarts FloatViewService.
     */
    private boolean restartFloatView;
    private ThemeManager themeManager;
    /**
     * These package-private fields are filled by SettingFragment$$ViewBinder during
     * ButterKnife.bind in initView and are null before that.
     */
    @Bind({R.id.setting_root_layout})
    View mRootLayout;
    @Bind({R.id.toolbar_title})
    TextView mToolbarTitle;
    @Bind({R.id.toolbar})
    Toolbar mToolbar;
    @Bind({R.id.setting_startup})
    SettingItem mSettingStartup;
    @Bind({R.id.setting_lockscreen})
    SettingItem mSettingLockScreen;
    @Bind({R.id.setting_notification})
    SettingItem mSettingNotification;
    @Bind({R.id.setting_call_led})
    SettingItem mSettingCallLED;
    @Bind({R.id.setting_sms_notify})
    SettingItem mSettingSmsLED;
    @Bind({R.id.setting_call_effect})
    SettingItem mSettingCallEffect;
    @Bind({R.id.setting_rate})
    SettingItem mRate;
    @Bind({R.id.setting_chargelock_switch})
    SettingItem mChargeSwitch;
    @Bind({R.id.setting_lockscreen_wallpaper})
    SettingItem mWallpaperItem;
    @Bind({R.id.setting_recommed_wallpaper})
    SettingItem mRecommedWallpaperItem;
    @Bind({R.id.setting_widget})
    SettingItem mWidgetItem;
    @Bind({R.id.toolbar_menu_done})
    ImageView mDoneView;
    @Bind({R.id.feedback})
    ImageButton mFeedbackBtn;
    @Bind({R.id.setting_about})
    SettingItem mAboutItem;
    @Bind({R.id.setting_appwall})
    SettingItem mAppwallItem;
    @Bind({R.id.setting_call_end})
    SettingItem mSettingCallEnd;
    @Bind({R.id.setting_block_list})
    SettingItem mSettingBlocakCall;
    @Bind({R.id.setting_flash_notifiction})
    SettingItem mFlashNotificationItem;
    @Bind({R.id.setting_theme_default})
    ImageView mThemeDefaultView;
    @Bind({R.id.setting_theme_green})
    ImageView mThemeGreenView;

    public SettingFragment() {
        config = AppConfig.getInstance();
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.activity_setting, viewGroup, false);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so the reveal and the icon spin run only on
                // the first layout pass instead of on every later layout change.
                v.removeOnLayoutChangeListener(this);
                // Circular reveal exists from API 21; older devices show the view directly and get
                // only the icon rotation.
                if (Build.VERSION.SDK_INT >= 21) {
                    Animator animator = ViewAnimationUtils.createCircularReveal(v, revealCenterX, revealCenterY, 0.0f, revealRadius);
                    // Decelerate with factor 2 makes the circle open quickly and then slow down
                    // over the 500 ms.
                    animator.setInterpolator(new DecelerateInterpolator(2.0f));
                    animator.setDuration(500);
                    animator.start();
                }
                // rotationBy adds 180 degrees to the icon's current rotation, animating it by half
                // a turn.
                v.findViewById(R.id.toolbar_menu_done).animate().rotationBy(180.0f);
            }
        });
        return view;
    }

    @Override
    protected void initView(View view) {
        // Must come before every field use below, because the bound fields stay null until bind
        // runs.
        ButterKnife.bind(this, view);
        // Pads the toolbar content down by the status bar height.
        this.mToolbar.setPadding(0, FlashFragment.getStatusBarHeight(this.mToolbar.getContext()), 0, 0);
        this.mToolbarTitle.setText(R.string.title_setting);
        this.config = AppConfig.getInstance();
        // Each toggle row starts from its stored value, so the handlers below can get the new
        // value by negating isChecked().
        this.mSettingStartup.setCheck(this.config.isStartupEnabled());
        this.mSettingLockScreen.setCheck(this.config.isLockScreenEnabled());
        this.mSettingNotification.setCheck(this.config.isNotificationEnabled());
        this.mSettingCallLED.setCheck(this.config.isCallLedEnabled());
        this.mSettingSmsLED.setCheck(this.config.isSmsLedEnabled());
        this.mSettingCallEffect.setCheck(this.config.isCallEffectEnabled());
        this.mChargeSwitch.setCheck(ChargeLockerConfig.getInstance().isChargeLockEnabled());
        // Rows that open a screen or a dialog are made non-checkable. Call effect first receives a
        // stored check and is then made non-checkable too.
        this.mRate.setCheckAble(false);
        this.mAboutItem.setCheckAble(false);
        this.mWallpaperItem.setCheckAble(false);
        this.mWidgetItem.setCheckAble(false);
        this.mSettingCallEffect.setCheckAble(false);
        this.mAppwallItem.setCheckAble(false);
        this.mFlashNotificationItem.setCheckAble(false);
        this.mSettingBlocakCall.setCheckAble(false);
        this.mRecommedWallpaperItem.setCheck(this.config.isRecommendWallpaperEnabled());
        this.mSettingCallEnd.setCheck(this.config.isCallEndEnabled());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.themeManager = ThemeManager.getInstance(getContext());
        // Pairs with removeThemeChangeListener in onDestroy; without that removal the manager
        // would keep a reference to this fragment and keep calling it.
        this.themeManager.addThemeChangeListener(this);
    }

    @Override
    protected void loadData() {
    }

    /**
     * Does nothing when skip is true. On devices that need an access setting it opens that screen;
     * otherwise it records that the step was skipped.
     */
    private void checkLockScreenAccess(boolean skip) {
        // The only call, from onLockClick, passes false, so the access branch runs each time the
        // lock screen is switched on.
        if (!skip) {
            if (DeviceUtils.needsAccessSetting(AppApplication.getAppContext())) {
                getActivity().startActivity(AccessSettingActivity.newIntent(getContext()));
            } else {
                AppConfig.getInstance().setLockScreenAccessSkipped(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so the switch shows the stored charge-lock state rather than what
        // was displayed before the pause.
        this.mChargeSwitch.setCheck(ChargeLockerConfig.getInstance().isChargeLockEnabled());
        // Applying the current theme here covers the first display, before any theme change has
        // been notified.
        updateTheme(this.themeManager.getCurrentTheme());
        if (this.restartFloatView) {
            // Stopping first makes this a restart rather than a second start of a service that is
            // already running.
            FloatViewService.stop(getContext());
            FloatViewService.start(getContext());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreate.
        this.themeManager.removeThemeChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected boolean onBackPressed() {
        // Returning false reports the back press as not consumed by this fragment.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("SettingFragment", "onHiddenChanged: " + hidden);
        // Only the change to shown is handled. The layout listener in createView fires only once,
        // so showing a hidden fragment again replays the reveal here.
        if (!hidden) {
            View view = getView();
            // getView() is null before the view exists, and in that case nothing runs.
            if (view != null) {
                // Visibility is set back to VISIBLE first, since the reveal is only seen on a
                // visible view.
                view.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    Animator animator = ViewAnimationUtils.createCircularReveal(getView(), revealCenterX, revealCenterY, 0.0f, revealRadius);
                    animator.setInterpolator(new DecelerateInterpolator(2.0f));
                    animator.setDuration(500);
                    animator.start();
                }
            }
        }
    }

    private void showRateDialog() {
        // The positive button stores a flag in the default prefs file, sends the user to the app's
        // store listing and records a click event with value 1.
        RateDialogBuilder dialog = RateDialogBuilder.getInstance().setMessage(R.string.dialog_rate_content).setPositiveButton(R.string.dialog_rate_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getPrefs("default_sharepreferences_file_name").putBoolean("RATE_DIALOG_IS_GOTO_GP", true);
                RateUtils.goToGooglePlay();
                ClickStatistics.record(SettingFragment.this.getContext(), "c000_star", 1);
            }
        });
        // Cancelable, so back dismisses the dialog without any of the positive actions.
        dialog.setCancelable(true);
        // Shown through the activity's framework FragmentManager under the tag RateDialog.
        dialog.show(getActivity().getFragmentManager(), "RateDialog");
    }

    @OnClick({R.id.feedback})
    void onFeedbackClick() {
        startActivity(FeedBackActivity.newIntent(getContext()));
        ClickStatistics.record(AppApplication.getAppContext(), "help_icon_cli");
    }

    @OnClick({R.id.setting_rate})
    void onRateClick() {
        showRateDialog();
        ClickStatistics.record(getContext(), "c000_supp_us");
    }

    @OnClick({R.id.setting_call_led})
    void onCallLEDClick() {
        // Toggle pattern: read the shown state, flip it and persist the flip. A row showing true
        // becomes false, and setCallLedEnabled(false) is stored.
        boolean check = this.mSettingCallLED.isChecked();
        this.mSettingCallLED.setCheck(!check);
        this.config.setCallLedEnabled(!check);
    }

    @OnClick({R.id.setting_sms_notify})
    void onSmsLEDClick() {
        boolean check = this.mSettingSmsLED.isChecked();
        this.mSettingSmsLED.setCheck(!check);
        this.config.setSmsLedEnabled(!check);
    }

    @OnClick({R.id.setting_call_effect})
    void onCallEffectClick() {
        Intent intent = new Intent(getContext(), InCallPreviewActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings an existing preview activity to the front,
        // finishing any activities above it, and passes it this intent instead of creating another
        // instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    @OnClick({R.id.setting_notification})
    void onNotificationClick() {
        boolean check = this.mSettingNotification.isChecked();
        this.mSettingNotification.setCheck(!check);
        this.config.setNotificationEnabled(!check);
        // Also switches the notification service to match, so the stored preference and the
        // service agree.
        FlashNotiService.setEnabled(getContext(), !check);
    }

    @OnClick({R.id.setting_startup})
    void onStarupClick() {
        boolean check = this.mSettingStartup.isChecked();
        this.mSettingStartup.setCheck(!check);
        this.config.setStartupEnabled(!check);
    }

    @OnClick({R.id.setting_theme_default})
    void onThemeDefaultClick() {
        // This only asks ThemeManager to apply the theme; the selection mark moves when
        // updateTheme runs, either from the change callback or on resume.
        this.themeManager.applyTheme("com.obvidex.flashlight_theme_default");
    }

    @OnClick({R.id.setting_theme_green})
    void onThemeGreenClick() {
        this.themeManager.applyTheme("com.obvidex.flashlight_theme_green");
    }

    @OnClick({R.id.setting_lockscreen})
    void onLockClick() {
        boolean check = this.mSettingLockScreen.isChecked();
        this.mSettingLockScreen.setCheck(!check);
        this.config.setLockScreenEnabled(!check);
        // Only switching the lock screen on checks access; switching it off skips
        // checkLockScreenAccess.
        if (!check) {
            checkLockScreenAccess(false);
        }
    }

    @OnClick({R.id.toolbar_menu_done})
    void onDone() {
        Context context = getContext();
        // Only a MainActivity host can close this screen, and it receives the done view; under any
        // other host the click does nothing.
        if (context instanceof MainActivity) {
            ((MainActivity) context).hideSettingFragment(this.mDoneView);
        }
    }

    @OnClick({R.id.setting_chargelock_switch})
    void onChargeSwitchClick() {
        boolean check = this.mChargeSwitch.isChecked();
        this.mChargeSwitch.setCheck(!check);
        // check is the state before the click: a row that was checked disables the charge lock,
        // and one that was unchecked enables it.
        if (check) {
            ChargeLockController.getInstance().disableChargeLock();
        } else {
            ChargeLockController.getInstance().enableChargeLock();
        }
        // Records that the user set the charge lock by hand. commit writes synchronously, before
        // the handler returns.
        getContext().getSharedPreferences("profile_setting", Context.MODE_PRIVATE).edit().putBoolean("charging_lock_user_set_flag", true).commit();
    }

    @OnClick({R.id.setting_flash_notifiction})
    void onFlashNotificationClick() {
        getActivity().startActivity(NotificationBoxSettingsActivity.createIntent(getActivity(), 1));
    }

    @OnClick({R.id.setting_appwall})
    void onAppwallClick() {
        Log.i("SettingAppWall", "click app wall......");
        try {
            // Any exception from the wall handler is logged and swallowed, so the click cannot
            // crash the settings screen.
            new MvWallHandler(MvWallHandler.getWallProperties("YOUR_APP_WALL_UNIT_ID"), getActivity()).startWall();
            Log.i("SettingAppWall", "start app wall......");
        } catch (Exception e) {
            Log.e("SettingAppWall", "", e);
        }
    }

    @OnClick({R.id.setting_about})
    void onAboutClick() {
        Intent intent = new Intent(getContext(), MenuAboutActivity.class);
        // SINGLE_TOP reuses the about screen if it is already on top instead of stacking a second
        // copy; the wallpaper, block list and widget rows use the same flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
    }

    @OnClick({R.id.setting_lockscreen_wallpaper})
    void onWallpaperClick() {
        Intent intent = new Intent(getContext(), ThemeListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
    }

    @OnClick({R.id.setting_call_end})
    void onShowEndCallClick() {
        // Same toggle pattern as the LED rows, stored through setCallEndEnabled.
        boolean check = this.mSettingCallEnd.isChecked();
        this.mSettingCallEnd.setCheck(!check);
        this.config.setCallEndEnabled(!check);
    }

    @OnClick({R.id.setting_block_list})
    void onBlockCallClick() {
        Intent intent = new Intent(getContext(), BlockListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
    }

    @OnClick({R.id.setting_recommed_wallpaper})
    void onRecommedWallpaperClick() {
        // Same toggle pattern, stored through setRecommendWallpaperEnabled.
        boolean check = this.mRecommedWallpaperItem.isChecked();
        this.mRecommedWallpaperItem.setCheck(!check);
        this.config.setRecommendWallpaperEnabled(!check);
    }

    @OnClick({R.id.setting_widget})
    void onWidgetClick() {
        Intent intent = new Intent(getContext(), WidgetHowtoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        updateTheme(theme);
    }

    public void updateTheme(Theme theme) {
        // A null theme leaves the screen unchanged.
        if (theme != null) {
            // Every non-null theme supplies the background from its own resources.
            this.mRootLayout.setBackgroundResource(theme.getResourceId(Theme.RES_BACKGROUND));
            String packageName = theme.packageName;
            // Default and green each put the selected icon on their own swatch and clear the
            // other. The blue theme has no swatch here, so both are cleared, and any other package
            // name leaves the marks as they were.
            if ("com.obvidex.flashlight_theme_default".equals(packageName)) {
                this.mThemeDefaultView.setImageResource(R.drawable.theme_icon_selected);
                this.mThemeGreenView.setImageDrawable(null);
            } else if ("com.obvidex.flashlight_theme_green".equals(packageName)) {
                this.mThemeDefaultView.setImageDrawable(null);
                this.mThemeGreenView.setImageResource(R.drawable.theme_icon_selected);
            } else if ("com.obvidex.flashlight_theme_blue".equals(packageName)) {
                this.mThemeDefaultView.setImageDrawable(null);
                this.mThemeGreenView.setImageDrawable(null);
            }
        }
    }
}
