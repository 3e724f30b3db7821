/*
 * Holds charge-lock ad settings in two groups. Cache settings (preload, valid show count and valid
 * minutes) come from setConfig. Channel control (switch, open delay in hours and slide-ad switch)
 * comes from the buy or organic channel setters. Both groups are saved to the "profile_setting"
 * preferences and reloaded by initData when the single instance is built. The buy and organic
 * setters share one parser and one set of keys, so whichever ran last decides the channel values.
 * Turning on channel control and slide ads, while the A/B switch is also open, triggers a slide-ad
 * preload.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvidex.fastestflashlight.ad.SlideAdManager;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.referrer.ReferrerConfig;

public class ChargelockAdConfig {
    private static ChargelockAdConfig instance;
    private static Object lock = new Object();

    private Context appContext;
    private SharedPreferences prefs;

    // 是否预加载
    private boolean isPreLoad;
    // 缓存广告有效展示次数
    private int cacheShowTimesLimit;
    // 缓存广告有效时间(分钟)
    private int cacheValidTimeMins;
    /**
     * Raw channel strings kept on the instance; resetBuyChannelConfig re-applies buyChannelConfig.
     */
    public String organicChannelConfig;
    public String buyChannelConfig;

    /*
     * Channel ct control
     */
    // 是否打开渠道控制
    private boolean isChannelControlOpen;
    // 锁屏开启延迟时间(小时)
    private int chargelockOpenDelayHours;
    // 是否打开滑动广告
    private boolean isSlideAdOpen;

    private ChargelockAdConfig(Context context) {
        if (context == null) {
            context = AppApplication.getAppContext();
        }
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("profile_setting",
                Context.MODE_PRIVATE);
        initData();
    }

    /**
     * The first caller's context builds the instance, and a null context falls back to the
     * application context.
     */
    public static ChargelockAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChargelockAdConfig(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 买量用户重新应用buyChannelConfig
     */
    public void resetBuyChannelConfig() {
    	if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "resetBuyChannelConfig() ");
        }
    	// Applies only to buy users with a non-empty stored string. Otherwise, the current channel
    	// values stay as whichever setter last wrote them.
    	if (ReferrerConfig.getInstance().isBuyUser() && !TextUtils.isEmpty(buyChannelConfig)) {
    		setBuyChannelConfig(buyChannelConfig);
    	}
    }

    /**
     * 初始化配置
     */
    private void initData() {
        // Defaults are no preload, 3 valid shows, 60 valid minutes, channel control off, no delay
        // and slide ads off.
        isPreLoad = prefs.getBoolean("cl_ad_preload", false);
        cacheShowTimesLimit = prefs.getInt("cl_ad_showtimes_limit", 3);
        cacheValidTimeMins = prefs.getInt("cl_ad_valid_time_mins", 60);
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "initData() isPreLoad =" + isPreLoad
                    + " mCacheShowTimesLimit=" + cacheShowTimesLimit + " mCacheValidTimeMins="
                    + cacheValidTimeMins);
        }

        isChannelControlOpen = prefs.getBoolean("cl_channel_ct_open", false);
        chargelockOpenDelayHours = prefs.getInt("cl_channel_ct_open_delay", 0);
        isSlideAdOpen = prefs.getBoolean("cl_channel_slide_open", false);
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "initData() isChannelControlOpen =" + isChannelControlOpen
                    + " mChargelockOpenDelayHours="
                    + chargelockOpenDelayHours
                    + " isSlideAdOpen="
                    + isSlideAdOpen);
        }
    }

    /**
     * 锁屏广告缓存配置
     */
    public void setConfig(String adControlConfig) {
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "setConfig() configStr =" + adControlConfig);
        }
        if (TextUtils.isEmpty(adControlConfig)) {
            return;
        }
        try {
            // Needs at least three fields, for example "true,3,60". Preload goes through
            // Boolean.parseBoolean, so only "true", in any letter case, enables it, and "1" counts
            // as false.
            String configs[] = adControlConfig.split(",");
            /**
             * configs[0]: isPreLoad. 是否预加载 configs[1]: cacheShowTimesLimit. 缓存广告的有效展示次数
             * configs[2]: cacheValidTimeMins. 缓存广告的有效时间(分钟)
             */
            if (configs.length < 3) {
                if (AdLog.isDebug()) {
                    AdLog.log("ChargelockAdControlConfig", "setConfig() config is error =" + adControlConfig);
                }
                return;
            }
            try {
                isPreLoad = Boolean.parseBoolean(configs[0]);
                // A non-number here throws before any write, so isPreLoad has changed in memory
                // only.
                cacheShowTimesLimit = Integer.parseInt(configs[1]);
                cacheValidTimeMins = Integer.parseInt(configs[2]);
                prefs.edit().putBoolean("cl_ad_preload", isPreLoad).commit();
                prefs.edit().putInt("cl_ad_showtimes_limit", cacheShowTimesLimit)
                        .commit();
                prefs.edit().putInt("cl_ad_valid_time_mins", cacheValidTimeMins)
                        .commit();
                if (AdLog.isDebug()) {
                    AdLog.log("ChargelockAdControlConfig", "setConfig() isPreLoad =" + isPreLoad
                            + " mCacheShowTimesLimit=" + cacheShowTimesLimit + " mCacheValidTimeMins="
                            + cacheValidTimeMins);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 买量渠道配置
     */
    public void setBuyChannelConfig(String chargelockBuyChannelConfig) {
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "setBuyChannelConfig() chargelockBuyChannelConfig ="
                    + chargelockBuyChannelConfig);
        }
        // This does not store the string in buyChannelConfig. Callers that want
        // resetBuyChannelConfig to reuse it must assign that field themselves.
        setChannelConfig(chargelockBuyChannelConfig);
    }
    
    /**
     * 自然渠道配置
     */
    public void setOrganicChannelConfig(String chargelockOrganicConfig) {
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "setOrganicChannelConfig() chargelockOrganicConfig ="
                    + chargelockOrganicConfig);
        }
        // Writes the same fields and keys as the buy setter, so it overwrites any buy-channel
        // values.
        setChannelConfig(chargelockOrganicConfig);
    }

    /**
     * 渠道控制配置
     */
    private void setChannelConfig(String adChannelControlString) {
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig",
                    "setChannelConfig() configStr =" + adChannelControlString);
        }
        // A null or empty string returns at once and keeps the current channel values.
        if (TextUtils.isEmpty(adChannelControlString)) {
            return;
        }
        try {
            // Needs at least three fields, for example "1,24,true". The switch opens only on
            // exactly "1", while the slide flag needs "true" because it goes through
            // Boolean.parseBoolean.
            String configs[] = adChannelControlString.split(",");
            /**
             * configs[0]: isChannelControlOpen.是否打开渠道控制， 1为打开，0为关闭. configs[1]:
             * 延迟时间(小时). configs[2]: 是否打开滑动广告. true/false
             */
            if (configs.length < 3) {
                if (AdLog.isDebug()) {
                    AdLog.log("ChargelockAdControlConfig",
                            "setChannelConfig() config is error =" + adChannelControlString);
                }
                return;
            }
            try {
                isChannelControlOpen = configs[0].equals("1");
                chargelockOpenDelayHours = Integer.parseInt(configs[1]);
                isSlideAdOpen = Boolean.parseBoolean(configs[2]);
                prefs.edit().putBoolean("cl_channel_ct_open", isChannelControlOpen)
                        .commit();
                prefs.edit().putInt("cl_channel_ct_open_delay", chargelockOpenDelayHours)
                        .commit();
                prefs.edit().putBoolean("cl_channel_slide_open", isSlideAdOpen)
                        .commit();
                if (AdLog.isDebug()) {
                    AdLog.log("ChargelockAdControlConfig", "setChannelConfig() isChannelControlOpen ="
                            + isChannelControlOpen + " mChargelockOpenDelayHours="
                            + chargelockOpenDelayHours
                            + " isSlideAdOpen="
                            + isSlideAdOpen);
                }
                
                // 滑动广告预加载
                if (isChannelControlOpen && ChargeLockAbConfig.getInstance(appContext).isOpen() && isSlideAdOpen) {
                	SlideAdManager.getInstance().preloadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Minutes a cached ad stays valid, 60 unless a config has set it.
     */
    public int getCacheValidTimeMins() {
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "getCacheValidTimeMins() mCacheValidTimeMins ="
                    + cacheValidTimeMins);
        }
        return cacheValidTimeMins;
    }
    
    public boolean isChargelockChannelOpen() {
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "isChargelockChannelOpen() isChannelControlOpen =" + isChannelControlOpen);
        }
        return isChannelControlOpen;
    }

    /**
     * The hours come straight from the last channel config, with 0 as the default.
     */
    public int getChargelockOpenDelayHours() {
        if (AdLog.isDebug()) {
            AdLog.log("ChargelockAdControlConfig", "getChargelockOpenDelayHours() mChargelockOpenDelayHours ="
                    + chargelockOpenDelayHours);
        }
        return chargelockOpenDelayHours;
    }
}
