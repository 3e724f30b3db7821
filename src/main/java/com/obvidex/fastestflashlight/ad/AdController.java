/*
 * Gates loading and showing of the ad held by AdCache 1870, through one lazily created instance.
 * The constructor reads the last show time and the last successful load time from shared
 * preferences, under the keys that recordShowTime and recordLoadSuccessTime write back.
 * onStartLoad calls loadAd only when isAllowLoad agrees, and onShow calls showAd the same way
 * through isAllowShow; both fetch the cache on first use. release drops the cache reference, and
 * until loadAd or showAd fetches it again the ad and bitmap getters return null and isAdReady
 * returns false.
 */
package com.obvidex.fastestflashlight.ad;

import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.Log;

import com.bellenor.adslibrary.FakeAdConfig;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.bellenor.adslibrary.NetworkUtils;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;

public class AdController {
    private static AdController instance;



    private AdCache adProvider;

    private long showTime;                  //记录广告展示的时间
    private long loadSuccessTime;           //记录最后一次的加载广告时间
    private long loadStartTime;              // last load ad start time
    /**
     * Static, so it belongs to the class rather than the instance; loadAd sets it true and
     * isAllowLoad clears it when there is no network.
     */
    private static  boolean loading = false;   // ad is loading
    private static  boolean showing = false;   // ad is showing
    private long appStartTime;               // app start time

    private AdController() {
        PrefsHelper prefsHelper = new PrefsHelper("default_sharepreferences_file_name");
        showTime = prefsHelper.get("SHOW_AD_TIME", new Long[]{0L});
        loadSuccessTime = prefsHelper.get("LAST_LOAD_AD_SUCCESS_TIME", new Long[]{0L});
        appStartTime = AppApplication.getAppStartTime();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public void onStartLoad() {
        Log.e("AdController", "onAdStartLoad()");
        if (isAllowLoad()) {
            Log.e("AdController", "onAdStartLoad() allowLoad = true");
            loadAd();
        } else {
            Log.e("AdController", "onAdStartLoad() allowLoad = false");
        }
    }

    public void onShow() {
        Log.e("AdController", "onAdShow()");
        if (isAllowShow()) {
            Log.e("AdController", "onAdShow() allowShow = true");
            showAd();
        } else {
            Log.e("AdController", "onAdShow() allowShow = false");
        }
        // Runs after either branch, so the showing flag is false whenever onShow returns.
        getInstance().setShowing(false);
    }


    /**
     * A load needs all of these: a connected network, at least a day since showTime, more than an
     * hour since loadSuccessTime, and FakeAdConfig.shouldShowAd. Example: a showTime of 0 passes
     * the day test, but a success 30 minutes ago fails the hour test, so the result is false.
     */
    public boolean isAllowLoad() {
        Log.e("AdController", "allowLoad()");
        long currentTime = System.currentTimeMillis();
        boolean allow = false;
        /// 没有网络
        boolean hasNetwork = NetworkUtils.isNetworkConnected(AppApplication.getAppContext());
        if (!hasNetwork) {
            getInstance().setLoading(false);
            return false;
        }
        Log.e("AdController", "network ok()");
        /// 没有展示过昨天的广告
        Log.e("AdController", "over one day？");
        if (currentTime - showTime >= DateUtils.DAY_IN_MILLIS) {
            Log.e("AdController", "over one day");
            Log.e("AdController", "!sIsLoadAdSuccess or overdue ?");
            if (currentTime - loadSuccessTime > DateUtils.HOUR_IN_MILLIS) {
                Log.e("AdController", "overdue");
                if (FakeAdConfig.getInstance(AppApplication.getAppContext()).shouldShowAd()) {
                    Log.e("AdController", "FakeAdConfig show true");
                    allow = true;
                }
            }
        }

        return allow;
    }

    private void loadAd() {
        Log.e("AdController", "loadAd");
        if (adProvider == null) {
            adProvider = AdCache.getInstance(1870);
        }
        // The loading flag is set before load is requested, and the start time is stored
        // afterwards under LAST_LOAD_AD_START_TIME.
        getInstance().setLoading(true);
        adProvider.load();
        recordLoadStartTime();
    }

    /**
     * Always true, so onShow always reaches showAd.
     */
    public boolean isAllowShow() {
        return true;
    }

    private void showAd() {
        if (adProvider == null) {
            adProvider = AdCache.getInstance(1870);
        }
        adProvider.show();
    }

    public void setLoading(boolean loading) {
        AdController.loading = loading;
    }

    public void setShowing(boolean showing) {
        AdController.showing = showing;
    }

    /**
     * Each record method keeps the time in its field and persists it under its own key; the show
     * and success times saved here are what the constructor reads on the next start.
     */
    public void recordLoadStartTime() {
        loadStartTime = System.currentTimeMillis();
        PrefsHelper prefsHelper = new PrefsHelper("default_sharepreferences_file_name");
        prefsHelper.put("LAST_LOAD_AD_START_TIME", loadStartTime);
    }

    public void recordShowTime() {
        showTime = System.currentTimeMillis();
        PrefsHelper prefsHelper = new PrefsHelper("default_sharepreferences_file_name");
        prefsHelper.put("SHOW_AD_TIME", showTime);
    }

    public void recordLoadSuccessTime() {
        loadSuccessTime = System.currentTimeMillis();
        PrefsHelper prefsHelper = new PrefsHelper("default_sharepreferences_file_name");
        prefsHelper.put("LAST_LOAD_AD_SUCCESS_TIME", loadSuccessTime);
    }

    /**
     * Clearing the reference makes a repeat call do nothing, and the next loadAd or showAd fetches
     * cache 1870 again.
     */
    public void release() {
        if (adProvider != null) {
            adProvider.release(1870);
        }
        adProvider = null;
    }

    public Object getAdObject() {
        return adProvider != null ? adProvider.getAd() : null;
    }

    public Bitmap getBannerBitmap() {
        return adProvider != null ? adProvider.getBannerBitmap() : null;
    }

    public Bitmap getIconBitmap() {
        return adProvider != null ? adProvider.getIconBitmap() : null;
    }

    public boolean isAdReady() {
        return adProvider != null ? adProvider.isAdReady() : false;
    }

}
