/*
 * Hosts the main flashlight screen: a pager holding one flash fragment, a setting fragment shown
 * and hidden over it, and a full-screen overlay for a native ad. onCreate wires a charge-locker
 * controller and a theme listener, counts launches, and queues delayed work on a Handler: one of
 * two prompt dialogs after three seconds and ad loading after two. The launch extras
 * "switch_fragment" and "from_notification" arrive through onCreate or onNewIntent; they choose a
 * page action and decide whether an entry statistic is recorded. Counters kept in shared
 * preferences decide when onResume shows the upgrade dialog and when the back key shows the rate
 * dialog. onDestroy undoes the listener, Handler and view-binding work.
 */
package com.obvidex.fastestflashlight.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellenor.adslibrary.AdRequestHandler;
import com.bellenor.adslibrary.AdLog;
import com.bellenor.adslibrary.MainDialogAdConfig;
import com.bellenor.cpucooldown.launcher.CpuCoolDownLauncher;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;
import com.tfzt.chargelockerlibrary.ChargeLocker;
import com.tfzt.chargelockerlibrary.locker.ChargeLockerController;
import com.tfzt.chargelockerlibrary.locker.ChargeLockerCallback;
import com.tfzt.chargelockerlibrary.setting.LockerSettings;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.adapter.MainPagerAdapter;
import com.obvidex.fastestflashlight.ad.AdCache;
import com.obvidex.fastestflashlight.ad.AdController;
import com.obvidex.fastestflashlight.adswitch.AdSwitch;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.event.FlashStateEventFactory;
import com.obvidex.fastestflashlight.firebase.AdAnalytics;
import com.obvidex.fastestflashlight.referrer.ReferrerConfig;
import com.obvidex.fastestflashlight.theme.ThemeInfo;
import com.obvidex.fastestflashlight.theme.ThemeManager;
import com.obvidex.fastestflashlight.upgrade.ExitDialog;
import com.obvidex.fastestflashlight.upgrade.UpgradeConfig;
import com.bellenor.adslibrary.NetworkUtils;
import com.obvidex.fastestflashlight.utils.RateUtils;
import com.obvidex.fastestflashlight.utils.ToastUtils;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;
import com.obvidex.fastestflashlight.service.FlashNotiService;
import com.obvidex.fastestflashlight.service.FloatViewService;
import com.obvidex.fastestflashlight.statistics.ClickStatistics;
import com.obvidex.fastestflashlight.statistics.utils.VersionUtils;
import com.obvidex.fastestflashlight.ui.base.BaseActivity;
import com.obvidex.fastestflashlight.ui.flash.FlashFragment;
import com.obvidex.fastestflashlight.ui.guide.WelcomeActivity;
import com.obvidex.fastestflashlight.ui.setting.CallFlashDialogBuilder;
import com.obvidex.fastestflashlight.ui.setting.FeedBackActivity;
import com.obvidex.fastestflashlight.ui.setting.LockscreenDialogBuilder;
import com.obvidex.fastestflashlight.ui.setting.RateDialogBuilder;
import com.obvidex.fastestflashlight.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements ThemeManager.ThemeListener {
    private static final String TAG = "MainActivity";
    @Bind(R.id.main_pager)
    CustomViewPager mMainPager;

    /**
     * Pages handed to MainPagerAdapter. initFragments fills it with the flash fragment only, so it
     * must run before initData sets the adapter.
     */
    private List<Fragment> fragments;

    /**
     * Static handle to the live instance, set in onCreate and onNewIntent and cleared in
     * onDestroy, so readers must expect null.
     */
    public static Activity currentActivity = null;
    /**
     * Created in initFragments. handleSwitch flag 2 and the back handling use it, so both need
     * initFragments to have run.
     */
    private FlashFragment flashFragment;
    /**
     * Null until restoreSettingFragment finds it or showSettingFragment creates it.
     */
    private SettingFragment settingFragment;
    private int fromNotification = -1; // 启动app的源

    /**
     * handleSwitch reads switchFragment: 0 records a flash entry, and 2 also switches to power
     * saving. handleFromSource and initFragments read fromNotification, where 0x02 suppresses the
     * home-entry statistic and passes false to FlashFragment.newInstance.
     */
    public static Intent newIntent(Context context, int switchFragment, int fromNotification) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("switch_fragment", switchFragment);
        intent.putExtra("from_notification", fromNotification);
        return intent;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        powerSavingAdWrapper = findViewById(R.id.power_saving_ad_wrapper);
        curtainAdLayout = findViewById(R.id.curtain_ad_layout);
        // Registering a listener makes the wrapper clickable, so while it is visible, taps stop
        // there instead of reaching the views beneath it.
        powerSavingAdWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Set just before the lockscreen prompt is shown and never reset in this class. While it is
     * true, loadCurtainAd drops loaded native ads instead of displaying them.
     */
    private boolean lockscreenDialogShowing = false;
    private boolean adShown = false;
    private ChargeLockerController lockScreenHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;

        // Each of the three callbacks finishes this activity. The controller is destroyed in
        // onDestroy.
        lockScreenHelper = new ChargeLockerController(this, new ChargeLockerCallback() {

            @Override
            public void onCloseRequested() {
                finishActivity();
            }

            @Override
            public void onExitRequested() {
                finishActivity();
            }

            @Override
            public void onFinishRequested() {
                finishActivity();
            }

            private void finishActivity() {
                MainActivity.this.finish();
            }
        });

        //add theme change listener
        themeManager = ThemeManager.getInstance(getApplicationContext());
        themeManager.addListener(this);
        restoreSettingFragment(savedInstanceState);
        // fromNotification still holds its field value here, which is -1 unless initData has
        // already read the extra. -1 falls to the default branch and records the home-entry
        // statistic.
        handleFromSource(fromNotification);
        // the radius of reveal animation
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The screen diagonal becomes the reveal radius, so the circle covers the whole screen.
        // For example, 1080x1920 gives sqrt(1166400 + 3686400) = sqrt(4852800), truncated to 2202.
        SettingFragment.revealRadius = (int) Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels);

        // The flag defaults to true and is not written here, so the welcome screen opens on every
        // create until other code stores false.
        boolean first_run = PrefsHelper.getPrefs("welcome")
                .getBoolean("is_first_run", true);
        if (first_run) startActivity(new Intent(this, WelcomeActivity.class));
        int cur_vc = VersionUtils.getVersionCode(AppApplication.getAppContext());
        int last_vc = PrefsHelper.getPrefs("welcome").getInt("vc", 0);
        // The current version code replaces the stored one on every create.
        PrefsHelper.getPrefs("welcome").putInt("vc", cur_vc);
        handleSwitch(getIntent().getIntExtra("switch_fragment", -1));
        // 10: lock screen dialog, 11: call flash dialog
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Both dialog calls swallow any exception, so a failure just skips that prompt.
                switch (msg.what) {
                    case 10:
                        try {
                            showLockscreenDialog();
                        } catch (Exception e) {
                        }
                        break;
                    case 11:
                        try {
                            showOpenCallFlashDialog();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        };

        // The launch count is read before the increment below. The very first launch (count 0)
        // therefore gets message 11, and each later launch gets message 10; both wait 3000 ms.
        // Moving the increment above these checks would change which prompt a first launch sees.
        if (AppConfig.getInstance().getLaunchCount() > 0) {
            Message message = messageHandler.obtainMessage(10);
            messageHandler.sendMessageDelayed(message, 3000);
        }
        if (AppConfig.getInstance().getLaunchCount() == 0) {
            Message message = messageHandler.obtainMessage(11);
            messageHandler.sendMessageDelayed(message, 3000);
        }
        // Ad loading starts 2000 ms after create, one second before the prompt messages. onDestroy
        // drops the runnable if it has not run yet.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCurtainAd();
                // AdController loading starts only when the ad switch is enabled; the curtain ad
                // has its own gate inside loadCurtainAd.
                if (AdSwitch.isEnabled()) {
                    AdController.getInstance().onStartLoad();
                }
            }
        }, 2000);
        // Stored as count + 1, so 0 becomes 1 after the first launch.
        long launchCount = AppConfig.getInstance().getLaunchCount() + 1;
        AppConfig.getInstance().setLaunchCount(launchCount);


        loadNativeWall();

        AdCache cache = AdCache.getInstance(1880);
        // The cache is loaded only when it has no ready ad, so a create with a ready ad starts no
        // new load.
        if(!cache.isAdReady()) {
            cache.load();
        }

    }

    /**
     * Requests a preloading native ad of type 4. When a NativeAd arrives and no lockscreen prompt
     * is up, it fills the curtain layout and shows the overlay. It returns at once when
     * MainDialogAdConfig refuses a dialog for the current tutorial state. Other ad objects are
     * only logged, and failures are ignored.
     */
    private void loadCurtainAd() {
        if (!MainDialogAdConfig.canShowDialog(getApplicationContext(), ReferrerConfig.getInstance().hasTutorial())) {
            return;
        }
        AdRequestHandler requestHandler = new AdRequestHandler(this);
        requestHandler.setAdType(4);
        requestHandler.setPreload(true);
        requestHandler.setCallback(new AdRequestHandler.AdCallback() {
            @Override
            public void onAdSuccess(Object adObject) {
                if (adObject == null) {
                    return;
                }
                Log.i(TAG, "chargelock ad load ad successful adObject + " + adObject.getClass().toString());

                if (adObject instanceof NativeAd) {
                    if (!lockscreenDialogShowing) {
                        final NativeAd ad = (NativeAd) adObject;
                        AdAnalytics.getInstance(AppApplication.getAppContext()).logLoaded(4, "fb");
                        // The views are cleared before being filled, so the empty-text check below
                        // sees only this ad's values and not those of an earlier ad.
                        ImageView bannerImage = (ImageView) curtainAdLayout.findViewById(R.id.banner_top);
                        bannerImage.setImageDrawable(null);
                        TextView adName = (TextView) curtainAdLayout.findViewById(R.id.curtain_ad_name);
                        adName.setText("");
                        TextView adDesc = (TextView) curtainAdLayout.findViewById(R.id.curtain_ad_desc);
                        adDesc.setText("");
                        // Close hides the whole wrapper; the back key does the same in
                        // onBackPressed.
                        curtainAdLayout.findViewById(R.id.ad_close_icon).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                powerSavingAdWrapper.setVisibility(View.GONE);
                            }
                        });
                        NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), bannerImage);
                        adName.setText(ad.getAdTitle());
                        adDesc.setText(ad.getAdBody());
                        TextView adButton = (TextView) curtainAdLayout.findViewById(R.id.curtain_ad_button);
                        adButton.setText(ad.getAdCallToAction());
                        // The whole curtain layout is the clickable area passed to registration.
                        List<View> clickableViews = Arrays.asList(curtainAdLayout);
                        AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, ad, true);
                        RelativeLayout adChoice = (RelativeLayout) curtainAdLayout.findViewById(R.id.adchoice);
                        adChoice.addView(adChoicesView, 0);
                        ad.registerViewForInteraction(powerSavingAdWrapper, clickableViews);
                        // An ad without a title or call-to-action text is registered but never
                        // shown, and recordDialogShown is not called for it.
                        if (((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_name)).getText().equals("")
                                || ((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_button)).getText().equals("")) {
                            return;
                        }
                        powerSavingAdWrapper.setVisibility(View.VISIBLE);
                        MainDialogAdConfig.recordDialogShown(getApplicationContext());
                        curtainAdLayout.setVisibility(View.VISIBLE);
                        // Any running animation is cleared so the enter animation starts from its
                        // beginning.
                        curtainAdLayout.clearAnimation();
                        curtainAdLayout.startAnimation(createEnterAnimation());
                    }
                } else if(adObject instanceof NativeExpressAdView) {
                    AdAnalytics.getInstance(AppApplication.getAppContext()).logLoaded(4, "admob_express");

                }
            }

            @Override
            public void onAdFailure(Object error) {

            }
        });
        requestHandler.loadAd();
    }

    private Animation createEnterAnimation() {
        return AnimationUtils.loadAnimation(getApplicationContext(), R.anim.base_dialog_enter);
    }

    /**
     * The CpuCoolDownLauncher task is scheduled even when the dialog below is skipped. Both dialog
     * buttons only dismiss.
     */
    private void showOpenCallFlashDialog() {
        try {
            // 2 * MINUTE_IN_MILLIS is 120000 ms. Any exception while posting is ignored, so the
            // dialog below still gets its chance.
            AppApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CpuCoolDownLauncher.launch(MainActivity.this, 1);
                }
            }, 2 * DateUtils.MINUTE_IN_MILLIS);
        } catch (Exception ex) {

        }

        // Skipped while the curtain ad overlay is visible.
        if (powerSavingAdWrapper.getVisibility() != View.VISIBLE) {
            CallFlashDialogBuilder
                    .getInstance()
                    .setMessage(R.string.guide_feature_note)
                    .setTitle(R.string.guide_feature_title)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show(getFragmentManager(), "OpenCallFlashDialog");
        }
    }

    /**
     * Offers to enable the charge lock screen. Nothing happens if the ad overlay is visible, the
     * lock screen is already on, a tutorial referrer is set, or the prompt was shown before.
     */
    private void showLockscreenDialog() {
        if (powerSavingAdWrapper.getVisibility() != View.VISIBLE) {
            AppConfig appConfig = AppConfig.getInstance();
            if (ChargeLocker.getInstance().isLockScreenEnabled()) {
                return;
            }

            boolean hasTutorial = ReferrerConfig.getInstance().hasTutorial();

            boolean showed = appConfig.isLockscreenDialogShown();
            if (hasTutorial || showed) {
                return;
            }
            // Set before show(), so a curtain ad that arrives afterwards is not displayed over the
            // prompt.
            lockscreenDialogShowing = true;
            LockscreenDialogBuilder
                    .getInstance()
                    .setMessage(R.string.lockscreen_open_dialog_message)
                    .setTitle(R.string.lockscreen_open_dialog_title)
                    .setPositiveButton(R.string.open, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Besides enabling the lock screen, this writes the user-set flag with
                            // commit(), which writes synchronously.
                            LockerSettings.getInstance().enableLockScreen();
                            getApplication()
                                    .getSharedPreferences("profile_setting", Context.MODE_PRIVATE).edit()
                                    .putBoolean("charging_lock_user_set_flag", true)
                                    .commit();

                        }
                    })
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show(getFragmentManager(), "OpenLockscreenDialog");
            // Marked right after show(), whichever button is pressed later, so later calls return
            // at the showed check while this flag stays set.
            appConfig.setLockscreenDialogShown(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-applies the switch extra from the current intent, which onNewIntent keeps up to date
        // through setIntent.
        if (requestCode == 1221) {
            handleSwitch(getIntent().getIntExtra("switch_fragment", -1));
        }
    }

    /**
     * After recreation, the fragment manager already holds the setting fragment under its tag.
     * This picks it up and re-applies the visibility saved as show_setting: 1 shows it, anything
     * else hides it. With no saved state nothing happens, and settingFragment stays null until
     * showSettingFragment creates it.
     */
    private void restoreSettingFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int showSetting = savedInstanceState.getInt("show_setting");
            settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag("SettingFragment");
            if (settingFragment != null) {
                if (showSetting == 1) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setTransition(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? FragmentTransaction.TRANSIT_NONE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .show(settingFragment)
                            .commit();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setTransition(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? FragmentTransaction.TRANSIT_NONE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .hide(settingFragment)
                            .commit();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets later getIntent calls, such as the one in onActivityResult, read these
        // new extras instead of the launch ones.
        setIntent(intent);
        handleSwitch(intent.getIntExtra("switch_fragment", -1));
        handleFromSource(intent.getIntExtra("from_notification", -1));
        currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume broadcasts the hide action and re-applies the current theme through
        // handleEvent.
        sendBroadcast(new Intent("com.obvidex.fastestflashlight.action.hide"));
        handleEvent(themeManager.getThemeInfo());
        showUpgradeDialogIfNeeded();
        // Any exception from the preload is ignored so that resume continues.
        try {
            preloadMobVista();
        } catch (Exception e) {
        }
    }

    private ExitDialog upgradeDialog;

    /**
     * Shows the upgrade dialog when the config is enabled and reports a newer version code than
     * the installed one. upgrade_last_show_times holds a millisecond timestamp (-1 if never
     * shown), and upgrade_already_show_count holds the shows that day. The first show of a day
     * resets the count to 1. Later shows that day need the count below getMaxShowCount and more
     * than 5 minutes since the last show. Example with a max of 3: a show at 10:00 sets the count
     * to 1, nothing happens at 10:03, and a show at 10:06 sets it to 2.
     */
    private void showUpgradeDialogIfNeeded() {


        SharedPreferences mainPrefs = getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
        if (!UpgradeConfig.isEnabled()) {
            return;
        }
        int versionCode = VersionUtils.getVersionCode(getApplicationContext());
        long latestVerCode = UpgradeConfig.getLatestVersion();
        long showCountInConfig = UpgradeConfig.getMaxShowCount();
        long showTimes = mainPrefs.getLong("upgrade_last_show_times", -1);
        int showTimesCount = mainPrefs.getInt("upgrade_already_show_count", -1);


        if (AdLog.isDebug()) {
            AdLog.log("AppUpgradeConfig", "setAppUpgradeConfig() showCount =" + showCountInConfig
                    + " showTimes=" + showTimes + " showTimesCount=" + showTimesCount);
        }

        if (latestVerCode > versionCode) {

            // One dialog instance is reused, and isShowing keeps repeated resumes from showing it
            // twice.
            if (upgradeDialog == null) {
                upgradeDialog = new ExitDialog(this, R.style.dialog4);
            }
            if (!upgradeDialog.isShowing()) {
                // 超过最大次数，不再显示更新弹框
                if (showTimes == -1) {
                    upgradeDialog.show();
                    mainPrefs.edit().putLong("upgrade_last_show_times", new Date().getTime()).commit();
                    mainPrefs.edit().putInt("upgrade_already_show_count", 1).commit();
                } else if (!DateUtils.isToday(showTimes)) {
                    upgradeDialog.show();
                    mainPrefs.edit().putLong("upgrade_last_show_times", new Date().getTime()).commit();
                    mainPrefs.edit().putInt("upgrade_already_show_count", 1).commit();
                } else if (showCountInConfig > showTimesCount) {

                    // 5 * 60 * 1000 = 300000 ms, the minimum gap between shows on the same day.
                    if ((new Date().getTime() - showTimes) > 5 * 60 * 1000) {
                        upgradeDialog.show();
                        mainPrefs.edit().putLong("upgrade_last_show_times", new Date().getTime()).commit();
                        mainPrefs.edit().putInt("upgrade_already_show_count", showTimesCount + 1).commit();
                    }
                }
            }
        }

    }

    /**
     * Only source 0x02 skips the home-entry statistic; -1 (no extra) and every other value record
     * it.
     */
    private void handleFromSource(int fromSource) {
        Log.i(TAG, "handleFrom: " + fromSource);
        switch (fromSource) {
            case 0x02:
                break;
            default:
                ClickStatistics.record(getApplicationContext(), "lig_home_ent");
                break;
        }
    }

    /**
     * True only while handleSwitch runs the calls for flags 0 and 2, and false again as soon as
     * they return.
     */
    private boolean switchingFragment;

    /**
     * Flag 0 records a flash entry. Flag 2 records a power entry and switches the flash fragment
     * to power saving. Flag 1 does nothing, and any other value, including -1 for a missing extra,
     * only logs a warning.
     */
    private void handleSwitch(int switchFlag) {
        Log.i(TAG, "handleSwitch: " + switchFlag);
        switch (switchFlag) {
            case 0x00:
                switchingFragment = true;
                ClickStatistics.record(getApplicationContext(), "lig_flash", 3);
                switchingFragment = false;
                break;
            case 0x01:
                break;
            case 0x02:
                switchingFragment = true;
                ClickStatistics.record(getApplicationContext(), "lig_power", 3);
                flashFragment.switchToPowerSaving();
                switchingFragment = false;
                break;
            default:
                Log.w(TAG, "handleSwitch: unknown flag :" + switchFlag);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the floating view each time the activity becomes visible.
        FloatViewService.hide(this);
        String sp_filename_for_main_page = "default_sharepreferences_file_name";

        // Days since the epoch in UTC (millis / DAY_IN_MILLIS), so the day rolls over at UTC
        // midnight, not local midnight. The same unit is used by shouldShowRateDialog and showRateDialog.
        long current_day = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        // On the first start of a new day, both daily counters reset: switch-ons go to 0 and opens
        // go to 1, counting this start. Otherwise the open count grows by one. onStart also runs
        // when returning from the background, so launching once and returning twice on the same
        // day leaves OPEN_APP_CNT_PER_DAY at 3.
        if (PrefsHelper.getPrefs(sp_filename_for_main_page)
                .getLong("CURRENT_DAY", 0L) < current_day) {
            PrefsHelper.getPrefs(sp_filename_for_main_page).putLong("CURRENT_DAY", current_day);
            PrefsHelper.getPrefs(sp_filename_for_main_page).putInt("CLICK_SWITCH_BUTTON_ON", 0);
            PrefsHelper.getPrefs(sp_filename_for_main_page).putInt("OPEN_APP_CNT_PER_DAY", 1);
        } else {
            int lastCount = PrefsHelper.getPrefs(sp_filename_for_main_page).getInt("OPEN_APP_CNT_PER_DAY", 0);
            PrefsHelper.getPrefs(sp_filename_for_main_page).putInt("OPEN_APP_CNT_PER_DAY", ++lastCount);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy and before the cleanup below.
        AdController.getInstance().onShow();
        super.onDestroy();
        currentActivity = null;
        themeManager.removeListener(this);
        // Drops the queued prompt message and the ad-loading runnable if the activity ends before
        // they fire.
        messageHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(FlashStateEventFactory.createEvent());
        FlashNotiService.sendForceStop(this);
        // Unbinding nulls mMainPager and nat, so nothing after this point may touch them.
        ButterKnife.unbind(this);
        ClickStatistics.record(this, "lig_kill");
        // The null check protects destroy() when onCreate did not reach the controller's creation.
        if (lockScreenHelper != null)
            lockScreenHelper.destroy();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read before initFragments, because the flash fragment's constructor argument depends on
        // it.
        fromNotification = getIntent().getIntExtra("from_notification", -1);

        setupStatusBar();

        initFragments();

        mMainPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));

    }

    /**
     * On API 21 and above, the status bar becomes transparent with content laid out beneath it. On
     * API 19 and 20, the translucent-status flag and an immersive layout are used instead. Older
     * versions are left unchanged.
     */
    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {

    }

    private void initFragments() {

        fragments = new ArrayList<>();

        // Passes false only for source 0x02; -1 and every other value pass true.
        flashFragment = FlashFragment.newInstance(fromNotification != 0x02);
        fragments.add(flashFragment);
    }

    private MvWallHandler wallHandler;

    @Override
    public void onBackPressed() {
        // The first matching case handles back: close the ad overlay, then hide settings, then let
        // the flash fragment step back, then the exit logic.
        if (powerSavingAdWrapper.getVisibility() == View.VISIBLE) {
            powerSavingAdWrapper.setVisibility(View.GONE);
        } else if (isSettingVisible()) {
            hideSettingFragment(settingFragment.mDoneView);
        } else {
            if(flashFragment.canGoBack()) {
                flashFragment.handleBack();
                return;
            }
            // Exit needs two presses within 2500 ms. The first press shows either the rate dialog
            // or the exit toast. Only the toast path stores lastBackPressTime, so after a rate
            // dialog the next press counts as a first press again. Example: a toast at t=0 and a
            // press at t=2000 exits, while a press at t=3000 starts over.
            if (System.currentTimeMillis() - lastBackPressTime > 2500) {
                if (shouldShowRateDialog()) {
                    showRateDialog();
                    ClickStatistics.record(AppApplication.getAppContext(), "f000_guide");
                } else {
                    ToastUtils.showToast(this, R.string.double_click_exit_app);
                    lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                super.onBackPressed();
            }
        }
        // Runs after every branch except the canGoBack return, including right after
        // super.onBackPressed.
        flashFragment.updatePage();
    }

    /**
     * Millisecond time of the last exit toast. 0 means no toast yet, so the first press always
     * counts as the first of the pair.
     */
    private long lastBackPressTime = 0;

    /**
     * Returns true only when all of these hold: the network is connected, the store button was
     * never tapped, fewer than 3 dialogs have been shown, and none was shown on the current UTC
     * day number. At least one usage trigger must also hold: more than 5 opens today, more than 8
     * switch-ons today, or at least 3 call-LED uses. Example: on day 20000, last shown on day
     * 19999, shown twice, with 6 opens, this returns true; that show raises the count to 3, and
     * from then on it returns false.
     */
    private boolean shouldShowRateDialog() {
        long current_day = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        int rate_dialog_shown_times = PrefsHelper.getPrefs("default_sharepreferences_file_name")
                .getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        int open_app_cnt_per_day = PrefsHelper.getPrefs("default_sharepreferences_file_name")
                .getInt("OPEN_APP_CNT_PER_DAY", 0);
        int switch_on_cnt_per_day = PrefsHelper.getPrefs("default_sharepreferences_file_name").getInt("CLICK_SWITCH_BUTTON_ON", 0);
        int call_led_use_cnt = PrefsHelper.getPrefs("default_sharepreferences_file_name").getInt("CALL_LED_USE_CNT", 0);
        long lastShownTime = PrefsHelper.getPrefs("default_sharepreferences_file_name")
                .getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L);
        boolean isGotoGoogle = PrefsHelper.getPrefs("default_sharepreferences_file_name")
                .getBoolean("RATE_DIALOG_IS_GOTO_GP", false);

        return NetworkUtils.isNetworkConnected(AppApplication.getAppContext()) && !isGotoGoogle && (lastShownTime < current_day && rate_dialog_shown_times < 3) && (open_app_cnt_per_day > 5 || switch_on_cnt_per_day > 8 || call_led_use_cnt >= 3);
    }


    /**
     * The dialog can't be dismissed without a button. The positive button sets
     * RATE_DIALOG_IS_GOTO_GP, which stops all later prompts, and the negative button opens
     * feedback. The shown count and day are stored right after show(), whichever button is pressed
     * later.
     */
    private void showRateDialog() {
        RateDialogBuilder rateDialog = RateDialogBuilder
                .getInstance()
                .setMessage(R.string.dialog_rate_content)
                .setPositiveButton(R.string.dialog_rate_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefsHelper.getPrefs("default_sharepreferences_file_name")
                                .putBoolean("RATE_DIALOG_IS_GOTO_GP", true);
                        RateUtils.goToGooglePlay();
                        ClickStatistics.record(AppApplication.getAppContext(), "c000_star", 2);
                    }
                })
                .setNegativeButton(R.string.dialog_rate_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(FeedBackActivity.newIntent(AppApplication.getAppContext()));
                        ClickStatistics.record(AppApplication.getAppContext(), "c000_improve", 2);
                    }
                });
        rateDialog.setCancelable(false);
        rateDialog.show(getFragmentManager(), "RateDialog");
        int rate_dialog_shown_times = PrefsHelper.getPrefs("default_sharepreferences_file_name")
                .getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        PrefsHelper.getPrefs("default_sharepreferences_file_name")
                .putInt("RATE_DIALOG_SHOWN_TIMES", rate_dialog_shown_times + 1);
        long current_day = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        PrefsHelper.getPrefs("default_sharepreferences_file_name").putLong("RATE_DIALOG_LAST_SHOWN_TIME", current_day);
    }

    /**
     * isVisible is false while the fragment is hidden or not yet added, so a fragment whose
     * transaction is still pending counts as not visible.
     */
    private boolean isSettingVisible() {
        return settingFragment != null && settingFragment.isVisible();
    }


    /**
     * Creates the fragment and adds it under the tag restoreSettingFragment looks up, or shows the
     * existing one.
     */
    public void showSettingFragment() {
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? FragmentTransaction.TRANSIT_NONE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.main_layout, settingFragment, "SettingFragment")
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? FragmentTransaction.TRANSIT_NONE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .show(settingFragment)
                    .commit();
        }
        // Guarded because mDoneView may still be null at this point.
        if (settingFragment.mDoneView != null) {
            settingFragment.mDoneView.animate().rotationBy(180);
        }
    }

    /**
     * Does nothing unless settings are visible. On API 21 and above, the setting view shrinks with
     * a circular reveal and is hidden only when the animation ends. Older versions hide it at once
     * with a close transition.
     */
    public void hideSettingFragment(View doneView) {
        if (isSettingVisible()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final View theContentView = settingFragment.getView();
                if (theContentView != null) {
                    Animator anim =
                            ViewAnimationUtils.createCircularReveal(
                                    theContentView, SettingFragment.revealCenterX, SettingFragment.revealCenterY - theContentView.getTop(), SettingFragment.revealRadius, 0);
                    anim.setInterpolator(new DecelerateInterpolator(2f));
                    anim.setDuration(500);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            theContentView.setVisibility(View.INVISIBLE);
                            // commitAllowingStateLoss is used because the end callback can fire
                            // after onSaveInstanceState, when a plain commit() would throw.
                            getSupportFragmentManager().beginTransaction().hide(settingFragment).commitAllowingStateLoss();
                        }
                    });
                    anim.start();
                }
                // The done icon rotates another 180 degrees, matching the turn in
                // showSettingFragment.
                if (doneView != null) {
                    doneView.animate().rotationBy(180);
                }
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .hide(settingFragment)
                        .commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // restoreSettingFragment reads this value back: 1 shows the fragment again, and 0 hides
        // it.
        outState.putInt("show_setting", isSettingVisible() ? 1 : 0);
    }

    @Override
    public void onEventReceived(ThemeInfo themeInfo) {
        // Theme changes take the same path as onResume.
        handleEvent(themeInfo);
    }

    public void handleEvent(ThemeInfo themeInfo) {
    }

    /**
     * Preloads with layout_type 3 for the given unit id. onResume calls this on every resume.
     */
    public void preloadMobVista() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", "MOBVISTA_UNIT_ID");
        sdk.preload(preloadMap);
    }

    /**
     * Builds wall properties with the green color resource for the status bar, navigation bar and
     * title background, and loads the wall into nat. nat must already be bound by ButterKnife.bind
     * in initViews.
     */
    public void loadNativeWall() {
        Map<String, Object> properties;
        properties = MvWallHandler.getWallProperties("MOBVISTA_UNIT_ID");
        properties.put("wall_status_color", R.color.mobvista_green);
        properties.put("wall_navigation_color", R.color.mobvista_green);
        properties.put("wall_title_background_color", R.color.mobvista_green);
        wallHandler = new MvWallHandler(properties, this, nat);
        wallHandler.load();
    }

    /**
     * Container the wall handler loads into. initViews binds it, and ButterKnife.unbind nulls it
     * in onDestroy.
     */
    @Bind(R.id.nat)
    ViewGroup nat;
    /**
     * Full-screen wrapper of the curtain ad. While it is visible, both prompt dialogs are skipped
     * and back only hides it.
     */
    private View powerSavingAdWrapper;
    private View curtainAdLayout;
    /**
     * Created in onCreate on the main thread's looper. It carries messages 10 and 11 and the
     * ad-loading runnable.
     */
    private Handler messageHandler;

    private ThemeManager themeManager;
}
