/*
 * Fetches ads from the Facebook, AdMob and MoPub SDKs for numbered ad positions and hands them to
 * the listener carried by each AdRequest2, keeping loaded ads in per-type caches keyed by
 * position. loadAd first rewrites the request's type from the position's configured network mix,
 * then checks the matching cache and either reports a hit through notifyLoaded followed by
 * notifyReady or starts a network load whose callback stores the ad with cacheAd and reports it.
 * Facebook failures hand over to MoPub or AdMob according to position and fallback type. Clicks,
 * opens and shows evict entries through removeCachedAd, so the next request loads a fresh ad.
 * getInstance must run first, since it creates the shared instance and runs AdInitializer.
 */
package com.bellenor.adslibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.firebase.AdAnalytics;
import com.obvidex.fastestflashlight.ui.MainActivity;

import java.util.Date;
import java.util.EnumSet;

/**
 * Each ad type keeps three parallel SparseArrays holding the ad object, the store time in epoch
 * milliseconds and a counter. All of them are keyed by position id, except the Facebook native
 * "ById" trio, which is keyed by the request's fake FB position. Every method reads and writes
 * these arrays directly, without any locking.
 */
public class AdManager {
    /**
     * Set by the first getInstance call and then reused for the life of the process.
     */
    private static AdManager instance;
    private Context context;
    private static int maxAttempts = 5;
    private static int minAttempts = 2;

    //admob 大图
    public Activity activity = new Activity();
    private NativeAppInstallAd appInstallAd = null;
    private NativeContentAd contentAd = null;
    private NativeExpressAdView expressAdView = null;
    /**
     * Holds the ad last returned by getCachedInterstitial. The listener installed there reads this
     * field rather than a local, so a later lookup for another position changes which ad those
     * callbacks report.
     */
    private InterstitialAd admobInterstitial = null;
    private AdListener adListener = null;

    //fb 广告
    private com.facebook.ads.InterstitialAd fbInterstitial = null;

    /**
     * Same pattern as admobInterstitial: getCachedMopubInterstitial assigns this field, and the
     * listener it installs reports whatever the field holds when the callback fires.
     */
    private MoPubInterstitial mopubInterstitial = null;

    //fb 缓存广告
    private SparseArray<com.facebook.ads.InterstitialAd> fbInterstitialCache = new SparseArray<>();
    /**
     * Counts are reset to 0 by cacheAd and removeCachedAd for each type. Times are written by
     * cacheAd and read by isCacheExpired.
     */
    private SparseArray<Integer> fbInterstitialCounts = new SparseArray<>();
    private SparseArray<Long> fbInterstitialTimes = new SparseArray<>();

    //admob 大图
    private SparseArray<NativeExpressAdView> expressAdCache = new SparseArray<>();
    /**
     * Cache for type 1, AdMob express views, which cacheAd casts to NativeExpressAdView.
     */
    private SparseArray<Integer> expressAdCounts = new SparseArray<>();
    private SparseArray<Long> expressAdTimes = new SparseArray<>();

    //admob 插屏
    private SparseArray<InterstitialAd> interstitialCache = new SparseArray<>();
    /**
     * Cache for type 4, AdMob interstitials. Hits are served through getCachedInterstitial, which
     * checks isLoaded instead of the one-hour expiry.
     */
    private SparseArray<Integer> interstitialCounts = new SparseArray<>();
    private SparseArray<Long> interstitialTimes = new SparseArray<>();

    // fb
    private SparseArray<NativeAd> nativeAdCache = new SparseArray<>();
    /**
     * Cache for type 5, Facebook native ads, used when cacheAd gets a cacheId of 0 or less.
     */
    private SparseArray<Integer> nativeAdCounts = new SparseArray<>();
    private SparseArray<Long> nativeAdTimes = new SparseArray<>();

    // fb
    private SparseArray<NativeAd> nativeAdCacheById = new SparseArray<>();
    /**
     * Facebook native ads filed under a positive cacheId, the fake FB position. getCachedAd and
     * isCacheExpired switch to these arrays when the request reports isFakeFb. removeCachedAd does
     * not touch them.
     */
    private SparseArray<Integer> nativeAdCountsById = new SparseArray<>();
    private SparseArray<Long> nativeAdTimesById = new SparseArray<>();

    //mopub 原生
    private SparseArray<com.mopub.nativeads.NativeAd> mopubNativeCache = new SparseArray<>();
    /**
     * Cache for type 7, MoPub native ads, stored by loadMopubNative's onNativeLoad.
     */
    private SparseArray<Integer> mopubNativeCounts = new SparseArray<>();
    private SparseArray<Long> mopubNativeTimes = new SparseArray<>();

    //mopub 插屏
    private SparseArray<MoPubInterstitial> mopubInterstitialCache = new SparseArray<>();
    /**
     * Cache for type 8, MoPub interstitials, stored by cacheMopubInterstitial once MoPub reports
     * the ad loaded.
     */
    private SparseArray<Integer> mopubInterstitialCounts = new SparseArray<>();
    private SparseArray<Long> mopubInterstitialTimes = new SparseArray<>();



    /**
     * currentActivity is read here and again when a MoPub interstitial is built.
     */
    private AdManager(Context context) {
        this.context = context;
        // Without a current activity, the field keeps the Activity it was initialized with until
        // cacheMopubInterstitial finds a non-null one.
        if(MainActivity.currentActivity != null){
            activity = MainActivity.currentActivity;
        }
    }

    /**
     * Only the first call builds the instance and runs AdInitializer with the given delay and
     * positions. Later calls return that same instance and ignore all three arguments, including a
     * different Context.
     */
    public static AdManager getInstance(Context context, int delayTimeSec, Integer[] positions) {
        if (instance == null) {
            instance = new AdManager(context);
            AdInitializer initializer = new AdInitializer(context, delayTimeSec, positions);
            initializer.initialize();
        }
        return instance;
    }

    /**
     * Get an ad with the specified parameters. The ad maybe acquired via the network or the cache.
     */
    public void loadAd(AdRequest2 adRequest, AdListener2 listener) {

        // With no connection the request ends here: no cache lookup and no listener callback. A
        // caller waiting for notifyLoaded gets no answer.
        if (!NetworkUtils.isNetworkConnected(context))
            return;

        // The configured mix for the position decides whether adType and fallbackType are
        // reconciled below. Mixes other than 7, 8 and 9 leave the request as it was given.
        int supportedType = AdConfig.getAdTypeForPosition(adRequest.getPosition());

        //确定真正的请求广告的类型
        Log.i("adsdk","adjust ad type.....pos:"+adRequest.getPosition() +"------" +supportedType);
        if (supportedType == 7)             //FB_MAX_type混合
        {
            // fallbackTypereal ends as the member of the pair that is not a Facebook type. It
            // starts as the fallback and is switched to adType when the fallback is 5 or 6.
            // Example: adType 1, fallback 6 gives 1; adType 5, fallback 4 gives 4.
            int fallbackTypereal = adRequest.getFallbackType();
            if(adRequest.getAdType() == 5 || adRequest.getAdType() == 6)
            {
                fallbackTypereal = adRequest.getFallbackType();
            }

            if(adRequest.getFallbackType() == 5 || adRequest.getFallbackType() == 6)
            {
                fallbackTypereal = adRequest.getAdType();
            }

            // Type 5 wins over 6 when either field names it. Example: adType 6 with fallback 5
            // ends as adType 5, and fallbackTypereal is 6.
            if(adRequest.getAdType() == 5  || adRequest.getFallbackType() == 5 )
            {
                adRequest.setAdType(5);
            }
            else {
                if(adRequest.getAdType() == 6 ||  adRequest.getFallbackType() == 6 )
                {
                    adRequest.setAdType(6);
                }
            }

            // Neither field was a Facebook type, so type 5 is forced. Example: adType 1, fallback
            // 4 becomes adType 5 with request mode 4.
            if(adRequest.getAdType() != 5 && adRequest.getAdType() != 6){
                adRequest.setAdType(5);
            }

            // The request is changed in place: a later loadAd with the same AdRequest2 starts from
            // the rewritten adType.
            adRequest.setRequestMode(fallbackTypereal);
        }
        else if (supportedType == 8)             //admob-mopub 混合
        {
            // Same reconciliation for the AdMob pair, 1 and 4: fallbackTypereal becomes the member
            // that is not an AdMob type, and 1 is preferred over 4 when either field names it.
            int fallbackTypereal = adRequest.getFallbackType();
            if(adRequest.getAdType() == 1 || adRequest.getAdType() == 4)
            {
                fallbackTypereal = adRequest.getFallbackType();
            }

            if(adRequest.getFallbackType() == 1 || adRequest.getFallbackType() == 4)
            {
                fallbackTypereal = adRequest.getAdType();
            }

            if(adRequest.getAdType() == 1 || adRequest.getFallbackType() == 1)
            {
                adRequest.setAdType(1);
            }
            else {
                if(adRequest.getAdType() == 4 || adRequest.getFallbackType() == 4 )
                {
                    adRequest.setAdType(4);
                }
            }

            // When neither field is an AdMob type, position 7 is given the interstitial type 4 and
            // every other position the express type 1. Example: adType 5, fallback 6 at position 7
            // ends as adType 4 with request mode 6.
            if(adRequest.getAdType() != 1 && adRequest.getAdType() != 4){
                //其他不支持类型，默认都用 admob
                adRequest.setAdType(1);

                if(adRequest.getPosition() == 7) {
                    adRequest.setAdType(4);
                }
            }


            adRequest.setRequestMode(fallbackTypereal);
        }
        else if (supportedType == 9)             //mopub 混合
        {
            // Same reconciliation for the MoPub pair, native 7 and interstitial 8, with 7
            // preferred over 8.
            int fallbackTypereal = adRequest.getFallbackType();

            if(adRequest.getAdType() == 7 || adRequest.getAdType() == 8)
            {
                fallbackTypereal = adRequest.getFallbackType();
            }

            if(adRequest.getFallbackType() == 7 || adRequest.getFallbackType() == 8)
            {
                fallbackTypereal = adRequest.getAdType();
            }

            if(adRequest.getAdType() == 7 || adRequest.getFallbackType() == 7)
            {
                adRequest.setAdType(7);
            }
            else {
                if(adRequest.getAdType() == 8 || adRequest.getFallbackType() == 8)
                {
                    adRequest.setAdType(8);
                }
            }

            // Default for non-MoPub requests: position 7 gets interstitial 8 and the others native
            // 7. Example: adType 1, fallback 4 at position 3 ends as adType 7 with request mode 4.
            if(adRequest.getAdType() != 7 && adRequest.getAdType() != 8){
                //其他不支持类型，默认都用 mopub
                adRequest.setAdType(7);

                if(adRequest.getPosition() == 7) {
                    adRequest.setAdType(8);
                }
            }

            adRequest.setRequestMode(fallbackTypereal);
        }

        Log.d("adsdk", "loadads....." +adRequest.getAdType() +"-----------------" +adRequest.getFallbackType());

        // Dispatch on the final adType. Types 1, 5 and 7 share one pattern: cache lookup, a load
        // on a miss, and a report on a hit. Types 4, 6 and 8 use their readiness-checking lookups
        // instead.
        if (adRequest.getAdType() == 1) {
            if (AdConfig.isPositionEnabled(adRequest.getPosition())) {
                // getCachedAd also evicts an entry older than an hour, so a stale express view
                // leads to a new load here.
                if (getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()) == null) {
                    loadAdmobExpress(adRequest, adRequest.getPosition(), adRequest.getAdSize(), adRequest.isCached());
                }
                else {
                    // A request with isCached set only fills the cache: a hit produces no
                    // callback, and the loaders likewise skip notifying when they finish.
                    if (!adRequest.isCached()) {
                        if (adRequest.getListener() != null) {
                            // getCachedAd is called again for each notification, and each call
                            // re-checks expiry. The two calls return the same object unless the
                            // hour ends between them, in which case notifyReady receives null.
                            adRequest.getListener().notifyLoaded(getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()), adRequest.getPosition());
                            adRequest.getListener().notifyReady(getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()));
                        }
                    }
                }
            }
        } else if (adRequest.getAdType() == 5) {
            if (AdConfig.isPositionEnabled(adRequest.getPosition())) {
                // For fake-FB requests, this lookup and its expiry test use the cache keyed by
                // getFakeFbPosition instead of the position.
                if (getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()) == null)
                {
                    Log.d("adsdk", "loadads FB cache NOT Hit ..."+adRequest.getPosition());
                    loadFbAd(adRequest, adRequest.getPosition(), adRequest.getAdSize(), adRequest.isCached());
                }
                else {
                    if (!adRequest.isCached()) {
                        Log.d("adsdk", "loadads FB cache Hit ..."+adRequest.getPosition());
                        if (adRequest.getListener() != null) {
                            adRequest.getListener().notifyLoaded(getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()), adRequest.getPosition());
                            adRequest.getListener().notifyReady(getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()));
                        }
                    }
                }
            }
        }
        else if (adRequest.getAdType() == 4) {
            if (AdConfig.isPositionEnabled(adRequest.getPosition())) {
                // getCachedInterstitial has no one-hour expiry. It accepts the entry if the SDK
                // reports it loaded, and on a hit it also replaces the ad's listener with one
                // bound to this request.
                InterstitialAd interstitialAd = getCachedInterstitial(adRequest, adRequest.getPosition());
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    if (adRequest.getListener() != null) {
                        adRequest.getListener().notifyLoaded(interstitialAd, adRequest.getPosition());
                        adRequest.getListener().notifyReady(interstitialAd);
                    }
                } else {
                    // Clearing the slot first means cacheAdmobInterstitial sees null and builds a
                    // new ad instead of re-examining the unloaded one.
                    removeCachedAd(adRequest.getPosition(), adRequest.getAdType());
                    cacheAdmobInterstitial(adRequest, adRequest.getPosition());
                }
            }
        }
        else if (adRequest.getAdType() == 6) {
            Log.i("adsdk","sdk request ADTYPE_FB_Interstitial ads......"+adRequest.getAdType());
            if (AdConfig.isPositionEnabled(adRequest.getPosition())) {
                // Same flow as the AdMob interstitial branch, but with the Facebook lookup, which
                // tests isAdLoaded.
                com.facebook.ads.InterstitialAd fbInterstitialAd = getCachedFbInterstitial(adRequest, adRequest.getPosition());
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    Log.d("adsdk","sdk load cached ADTYPE_FB_Interstitial ads......");

                    if (adRequest.getListener() != null) {
                        adRequest.getListener().notifyLoaded(fbInterstitialAd, adRequest.getPosition());
                        adRequest.getListener().notifyReady(fbInterstitialAd);
                    }
                } else {
                    // The slot is cleared so that cacheFbInterstitial creates a new Facebook
                    // interstitial instead of reusing the unloaded one.
                    removeCachedAd(adRequest.getPosition(), adRequest.getAdType());

                    Log.i("adsdk","sdk request ADTYPE_FB_Interstitial ads....2222..");
                    cacheFbInterstitial(adRequest, adRequest.getPosition());
                }
            }
        }
        else if (adRequest.getAdType() == 7) {
            if (AdConfig.isPositionEnabled(adRequest.getPosition())) {

                // MoPub native follows the same miss-load and hit-report pattern as types 1 and 5.
                // Expiry comes from the MoPub native timestamp array.
                if (getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()) == null)
                {
                    Log.d("adsdk", "loadads ADTYPE_MOPUB cache NOT Hit ..."+adRequest.getPosition());
                    loadMopubNative(adRequest, adRequest.getPosition(), adRequest.getAdSize(), adRequest.isCached());
                }
                else {
                    if (!adRequest.isCached()) {
                        Log.d("adsdk", "loadads ADTYPE_MOPUB cache Hit ..."+adRequest.getPosition());
                        if (adRequest.getListener() != null) {
                            adRequest.getListener().notifyLoaded(getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()), adRequest.getPosition());
                            adRequest.getListener().notifyReady(getCachedAd(adRequest, adRequest.getPosition(), adRequest.getAdType(),adRequest.getCacheMode()));
                        }
                    }
                }
            }
        }
        else if (adRequest.getAdType() == 8) {
            Log.i("adsdk","sdk request ADTYPE_MOPUB_Interstitial ads......"+adRequest.getAdType());
            // This branch has no isPositionEnabled check of its own, so a ready cached ad is
            // reported for any position. cacheMopubInterstitial performs the position check before
            // it loads.
            MoPubInterstitial mopubInterstitialAd = getCachedMopubInterstitial(adRequest, adRequest.getPosition());
            Log.i("adsdk","sdk request ADTYPE_MOPUB_Interstitial ads......");
            if (mopubInterstitialAd != null && mopubInterstitialAd.isReady()) {
                Log.d("adsdk","sdk load cached ADTYPE_MOPUB_Interstitial ads......");

                if (adRequest.getListener() != null) {
                    adRequest.getListener().notifyLoaded(mopubInterstitialAd, adRequest.getPosition());
                    adRequest.getListener().notifyReady(mopubInterstitialAd);
                }
            }
            else {
                // The slot is cleared so that cacheMopubInterstitial takes its "nothing cached"
                // path and loads a new ad.
                removeCachedAd(adRequest.getPosition(), adRequest.getAdType());

                Log.i("adsdk","sdk request ADTYPE_MOPUB_Interstitial ads....2222..");
                cacheMopubInterstitial(adRequest, adRequest.getPosition());
            }
        }
    }

    /**
     * Loads one Facebook native ad, or runs the fallback chain to MoPub or AdMob when the Facebook
     * app check fails or the load errors. adSize and isCached are passed on unchanged to whichever
     * loader the fallback picks.
     */
    private void loadFbAd(AdRequest2 adsRequest, int mAdPositionId, int adSize, boolean isCached) {

        Log.d("adsdk", "loadFBAds .." + mAdPositionId +" size = "+"adssize");

        if (!AdConfig.isPositionEnabled(mAdPositionId))
            return;

        // The Facebook SDK is used only when NetworkUtils reports the Facebook app installed.
        // Otherwise the else branch runs the same fallback chain as onError, at once and on the
        // calling thread.
        if(NetworkUtils.isFacebookInstalled(context))
        {
            // The placement id comes from the position. The fake FB position affects only where
            // the loaded ad is cached.
            final NativeAd fbAd = new NativeAd(context, AdConfig.getFbPlacementId(mAdPositionId));

            fbAd.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, final AdError error) {
                    // Ad error callback
                    try {
                        Log.d("adsdk", "###load fb ads fail, onError() load admob now.22222.." + error.getErrorMessage() + "...isFakeFB="+adsRequest.isFakeFb());

                        // With isOnlyFb set, a failure ends the request with just a log line; the
                        // listener is not called.
                        if (adsRequest.isOnlyFb()){
                            Log.d("adsdk", "###load fb ads fail, isOnlyFB = true");
                        }
                        else {

                            Log.d("adcfg", "###firebase`s setting  : " + AdConfig.isFallbackDisabled());
                            // Fallback order: position 7 goes to a MoPub interstitial and position
                            // 6 to MoPub native, both only while fallback is not disabled. Any
                            // other case, including those two positions with fallback disabled,
                            // goes to an AdMob interstitial when fallbackType is 4, and otherwise
                            // to an AdMob express view. Example: position 7, fallback disabled,
                            // fallbackType 4 loads an AdMob interstitial.
                            if(mAdPositionId == 7 && !AdConfig.isFallbackDisabled()) {
                                // The request's adType is set to 8 before the MoPub lookup, so
                                // anything that reads the request afterwards sees the interstitial
                                // type.
                                adsRequest.setAdType(8);

                                final MoPubInterstitial mopubInterstitialAd = getCachedMopubInterstitial(adsRequest, adsRequest.getPosition());
                                Log.i("adsdk", "sdk request ADTYPE_MOPUB_Interstitial ads......");
                                if (mopubInterstitialAd != null && mopubInterstitialAd.isReady()) {
                                    Log.d("adsdk", "sdk load cached ADTYPE_MOPUB_Interstitial ads......");

                                    if (adsRequest.getListener() != null) {
                                        adsRequest.getListener().notifyLoaded(mopubInterstitialAd, adsRequest.getPosition());
                                        adsRequest.getListener().notifyReady(mopubInterstitialAd);
                                    }
                                } else {
                                    removeCachedAd(adsRequest.getPosition(), 8);

                                    Log.i("adsdk", "sdk request ADTYPE_MOPUB_Interstitial ads....2222..");
                                    cacheMopubInterstitial(adsRequest, adsRequest.getPosition());
                                }
                            }
                            else if (mAdPositionId == 6 && !AdConfig.isFallbackDisabled()) {

                                // Here the MoPub native cache (type 7) is checked while the
                                // request's adType stays 5. loadMopubNative is given the request's
                                // own size and isCached values.
                                if (getCachedAd(adsRequest, adsRequest.getPosition(), 7,adsRequest.getCacheMode()) == null)
                                {
                                    Log.d("adsdk", "loadads ADTYPE_MOPUB cache NOT Hit ..."+adsRequest.getPosition());
                                    loadMopubNative(adsRequest, adsRequest.getPosition(), adsRequest.getAdSize(), adsRequest.isCached());
                                }
                                else {
                                    if (!adsRequest.isCached()) {
                                        Log.d("adsdk", "loadads ADTYPE_MOPUB cache Hit ..."+adsRequest.getPosition());
                                        if (adsRequest.getListener() != null) {
                                            adsRequest.getListener().notifyLoaded(getCachedAd(adsRequest, adsRequest.getPosition(), 7,adsRequest.getCacheMode()), adsRequest.getPosition());
                                            adsRequest.getListener().notifyReady(getCachedAd(adsRequest, adsRequest.getPosition(), 7,adsRequest.getCacheMode()));
                                        }
                                    }
                                }
                            }
                            else if (adsRequest.getFallbackType() == 4) {
                                Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Interstitial..");
                                // loadAd is re-entered with adType 4. It reports through
                                // adRequest.getListener() rather than its second argument, so
                                // passing null still reaches the request's listener. It also
                                // repeats the network check and the mix adjustment for the
                                // position before dispatching.
                                if (getCachedAd(adsRequest, mAdPositionId, 4,adsRequest.getCacheMode()) == null) {
                                    Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Interstitial..");
                                    adsRequest.setAdType(4);
                                    loadAd(adsRequest, null);
                                }
                                else {
                                    if (adsRequest.getListener() != null) {
                                        adsRequest.getListener().notifyLoaded(getCachedAd(adsRequest, mAdPositionId, 4,adsRequest.getCacheMode()), mAdPositionId);
                                        adsRequest.getListener().notifyReady(getCachedAd(adsRequest, mAdPositionId, 4,adsRequest.getCacheMode()));
                                    }
                                }
                            }
                            else{
                                // Last resort is an AdMob express view at the same position. A
                                // non-expired cached one is reported directly, even when isCached
                                // is set.
                                if (getCachedAd(adsRequest, mAdPositionId, 1,adsRequest.getCacheMode()) == null) {
                                    Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Express..");
                                    loadAdmobExpress(adsRequest, mAdPositionId, adSize, isCached);
                                } else {
                                    if (adsRequest.getListener() != null) {
                                        adsRequest.getListener().notifyLoaded(getCachedAd(adsRequest, mAdPositionId, 1,adsRequest.getCacheMode()), mAdPositionId);
                                        adsRequest.getListener().notifyReady(getCachedAd(adsRequest, mAdPositionId, 1,adsRequest.getCacheMode()));
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e){

                    }
                }

                @Override
                public void onAdLoaded(final Ad ad) {
                    // Ad loaded callback

                    Log.d("adsdk","###get fb ads onAdLoaded() ad =..." +ad +"FakeFBAdPositionId = " + adsRequest.getFakeFbPosition());
                    // Analytics logging is wrapped so that an exception there does not stop the ad
                    // from being cached and reported.
                    try {
                        AdAnalytics.getInstance(context).logLoaded(mAdPositionId, "fb");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only this call's NativeAd is stored. A callback for any other Ad object is
                    // ignored.
                    if (ad == fbAd) {
                        // The fake FB position is passed as cacheId. A positive value files the ad
                        // under nativeAdCacheById; 0 or less files it under the position.
                        cacheAd(mAdPositionId, 5, fbAd,adsRequest.getFakeFbPosition());//广告马甲

                        Log.d("adsdk", "get fb ads onAdLoaded() 22222..." +fbAd.getAdTitle()+"------"+isCached +"---------"+mAdPositionId);
                        if (!isCached) {
                            if (adsRequest.getListener() != null) {
                                adsRequest.getListener().notifyLoaded(fbAd, mAdPositionId);
                                adsRequest.getListener().notifyReady(fbAd);
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("adsdk", "###fb Ad click..........." +mAdPositionId);
                    // A clicked ad is evicted so it is not served again. Type 5 removal clears the
                    // position-keyed arrays only, so an ad filed under a fake FB id stays in the
                    // ById cache.
                    removeCachedAd(mAdPositionId, 5);
                    if (adsRequest.getListener() != null) {
                        adsRequest.getListener().notifyClicked(fbAd);
                    }
                    AdAnalytics.getInstance(context).logClicked(mAdPositionId, "fb");
                }
            });
            Log.d("adsdk", "load fb ad......."+mAdPositionId);
            // The listener is attached before loadAd, so the load callbacks cannot arrive before
            // it is in place.
            fbAd.loadAd();
        }
        else {
            Log.d("adsdk", "load ad fb NOT exist......."+mAdPositionId);
            // Same fallback chain as onError, run without any Facebook request. Any exception
            // inside it is caught, and the method returns with no callback.
            try {
                if (adsRequest.isOnlyFb()){
                    Log.d("adsdk", "###load fb ads fail, isOnlyFB = true");
                }
                else {

                    Log.d("adcfg", "###firebase`s setting  : " + AdConfig.isFallbackDisabled());
                    if (mAdPositionId == 7 && !AdConfig.isFallbackDisabled()) {
                        adsRequest.setAdType(8);


                        final MoPubInterstitial mopubInterstitialAd = getCachedMopubInterstitial(adsRequest, adsRequest.getPosition());
                        Log.i("adsdk", "sdk request ADTYPE_MOPUB_Interstitial ads......");
                        if (mopubInterstitialAd != null && mopubInterstitialAd.isReady()) {
                            Log.d("adsdk", "sdk load cached ADTYPE_MOPUB_Interstitial ads......");

                            if (adsRequest.getListener() != null) {
                                adsRequest.getListener().notifyLoaded(mopubInterstitialAd, adsRequest.getPosition());
                                adsRequest.getListener().notifyReady(mopubInterstitialAd);
                            }
                        } else {
                            removeCachedAd(adsRequest.getPosition(), 8);

                            Log.i("adsdk", "sdk request ADTYPE_MOPUB_Interstitial ads....2222..");
                            cacheMopubInterstitial(adsRequest, adsRequest.getPosition());
                        }
                    }
                    else if (mAdPositionId == 6 && !AdConfig.isFallbackDisabled()) {

                        if (getCachedAd(adsRequest, adsRequest.getPosition(), 7, adsRequest.getCacheMode()) == null)
                        {
                            Log.d("adsdk", "loadads ADTYPE_MOPUB cache NOT Hit ..." + adsRequest.getPosition());
                            loadMopubNative(adsRequest, adsRequest.getPosition(), adsRequest.getAdSize(), adsRequest.isCached());
                        } else {
                            if (!adsRequest.isCached()) {
                                Log.d("adsdk", "loadads ADTYPE_MOPUB cache Hit ..." + adsRequest.getPosition());
                                if (adsRequest.getListener() != null) {
                                    adsRequest.getListener().notifyLoaded(getCachedAd(adsRequest, adsRequest.getPosition(), 7, adsRequest.getCacheMode()), adsRequest.getPosition());
                                    adsRequest.getListener().notifyReady(getCachedAd(adsRequest, adsRequest.getPosition(), 7, adsRequest.getCacheMode()));
                                }
                            }
                        }
                    }
                    else if (adsRequest.getFallbackType() == 4) {
                        Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Interstitial..");
                        if (getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()) == null) {
                            Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Interstitial..");
                            adsRequest.setAdType(4);
                            loadAd(adsRequest, null);
                        } else {
                            if (adsRequest.getListener() != null) {
                                adsRequest.getListener().notifyLoaded(getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()), mAdPositionId);
                                adsRequest.getListener().notifyReady(getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()));
                            }
                        }
                    } else {
                    if (getCachedAd(adsRequest, mAdPositionId, 1,adsRequest.getCacheMode()) == null) {
                        Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Express..");
                        loadAdmobExpress(adsRequest, mAdPositionId, adSize, isCached);
                    } else {
                        if (adsRequest.getListener() != null) {
                            adsRequest.getListener().notifyLoaded(getCachedAd(adsRequest, mAdPositionId, 1,adsRequest.getCacheMode()), mAdPositionId);
                            adsRequest.getListener().notifyReady(getCachedAd(adsRequest, mAdPositionId, 1,adsRequest.getCacheMode()));
                        }
                    }
                    }
                }
            }catch (Exception e)
            {

            }
        }
    }

    /**
     * Builds and loads an AdMob express view. It returns the view at once, before it has loaded.
     * Off the main thread, the listener setup and the load are posted to the main thread and run
     * later. The view is also stored in the expressAdView field; its callbacks use this call's view.
     */
    private View loadAdmobExpress(final AdRequest2 adRequest, final int adPositionId, int adSize, boolean isCached) {

        Log.d("adsdk", "load loadAdmob......."+adPositionId);

        // A disabled position returns null and loads nothing.
        if (!AdConfig.isPositionEnabled(adPositionId))
            return null;

        Log.d("adsdk", "load loadAdmob is open......."+adPositionId);
        final NativeExpressAdView expressAdView = new NativeExpressAdView(context);
        // The field keeps the most recent view, but every callback below refers to the local view,
        // so a later load does not redirect an earlier one's results.
        this.expressAdView = expressAdView;
        String adId = AdConfig.getAdmobUnitId(adPositionId);

        // Unit id choice: position 6 uses the express unit and request position 8 the alternate
        // unit; any other position uses its per-position AdMob unit. The second test reads the
        // request's position, not adPositionId.
        if(adPositionId == 6) {
            adId = AdConfig.getAdmobExpressUnitId();
        }
        else if(adRequest.getPosition() == 8){
            adId = AdConfig.getAdmobExpressUnitIdAlt();
        }

        Log.d("adsdk", "load loadAdmob is open adId =......."+adId);
        expressAdView.setAdUnitId(adId);
        // Sizes are in dp, 360 wide: SMALL is 100 high, MEDIUM 132, and any other value 320.
        if (adSize == BannerSize.SMALL) {
            expressAdView.setAdSize(new AdSize(360, 100));
            Log.d("adsdk", "loadAdmob ads loaded..........00000......"+adPositionId);
        } else if (adSize == BannerSize.MEDIUM) {
            expressAdView.setAdSize(new AdSize(360, 132));
            Log.d("adsdk", "loadAdmob ads loaded..........11111......"+adPositionId);
        } else {
            expressAdView.setAdSize(new AdSize(360, 320));
            Log.d("adsdk", "loadAdmob ads loaded.......22222........."+adPositionId);
        }

        // The AdMob view has to be set up on the main thread. From any other thread, the listener
        // setup and the load are posted there.
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            AppApplication.postToMainThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("adsdk", "loadAdmob ads NOT Mainthread");
                    expressAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.d("adsdk", "loadAdmob mNativeExpressAdView load failed errorCode: " + errorCode);

                            // A failed load falls back to MoPub native only for position 6. For
                            // other positions the failure is logged and the listener is not
                            // called.
                            if (adPositionId == 6) {

                                if (getCachedAd(adRequest, adRequest.getPosition(), 7, adRequest.getCacheMode()) == null)
                                {
                                    Log.d("adsdk", "loadads ADTYPE_MOPUB cache NOT Hit ..." + adRequest.getPosition());
                                    loadMopubNative(adRequest, adRequest.getPosition(), adRequest.getAdSize(), adRequest.isCached());
                                } else {
                                    if (!adRequest.isCached()) {
                                        Log.d("adsdk", "loadads ADTYPE_MOPUB cache Hit ..." + adRequest.getPosition());
                                        if (adRequest.getListener() != null) {
                                            adRequest.getListener().notifyLoaded(getCachedAd(adRequest, adRequest.getPosition(), 7, adRequest.getCacheMode()), adRequest.getPosition());
                                            adRequest.getListener().notifyReady(getCachedAd(adRequest, adRequest.getPosition(), 7, adRequest.getCacheMode()));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            Log.d("adsdk", "loadAdmob ads loaded................" + adPositionId);
                            try {
                                AdAnalytics.getInstance(context).logLoaded(adPositionId, "admob_express");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A cacheId of -1 files the view under its position with the current
                            // time, which starts its one-hour lifetime.
                            cacheAd(adPositionId, 1, expressAdView, -1);
                            if (!isCached) {
                                if (adRequest.getListener() != null) {
                                    adRequest.getListener().notifyLoaded(expressAdView, adPositionId);
                                    adRequest.getListener().notifyReady(expressAdView);
                                }
                            }
                        }

                        // An opened express ad counts as a click: the listener is told, and the
                        // view is evicted so it is not shown again.
                        @Override
                        public void onAdOpened() {

                            Log.d("adsdk", "loadAdmob ads loaded................" + adPositionId);
                            if (adRequest.getListener() != null)
                                adRequest.getListener().notifyClicked(expressAdView);

                            removeCachedAd(adPositionId, 1);
                            AdAnalytics.getInstance(context).logClicked(adPositionId, "admob_express");
                        }
                    });
                    AdRequest.Builder builder = new AdRequest.Builder();
                    expressAdView.loadAd(builder.build());
                }
            });
        }
        else{
            Log.d("adsdk", "loadAdmob ads IN Mainthread");
            // Same three callbacks as the posted branch, set and loaded directly because the
            // caller is already on the main thread.
            expressAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("adsdk", "admob mNativeExpressAdView load failed errorCode: " + errorCode);

                    if (adPositionId == 6) {

                        if (getCachedAd(adRequest, adRequest.getPosition(), 7, adRequest.getCacheMode()) == null)
                        {
                            Log.d("adsdk", "loadads ADTYPE_MOPUB cache NOT Hit ..." + adRequest.getPosition());
                            loadMopubNative(adRequest, adRequest.getPosition(), adRequest.getAdSize(), adRequest.isCached());
                        } else {
                            if (!adRequest.isCached()) {
                                Log.d("adsdk", "loadads ADTYPE_MOPUB cache Hit ..." + adRequest.getPosition());
                                if (adRequest.getListener() != null) {
                                    adRequest.getListener().notifyLoaded(getCachedAd(adRequest, adRequest.getPosition(), 7, adRequest.getCacheMode()), adRequest.getPosition());
                                    adRequest.getListener().notifyReady(getCachedAd(adRequest, adRequest.getPosition(), 7, adRequest.getCacheMode()));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    Log.d("adsdk", "admob ads loaded................" + adPositionId);
                    try {
                        AdAnalytics.getInstance(context).logLoaded(adPositionId, "admob_express");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cacheAd(adPositionId, 1, expressAdView, -1);
                    if (!isCached) {
                        if (adRequest.getListener() != null) {
                            adRequest.getListener().notifyLoaded(expressAdView, adPositionId);
                            adRequest.getListener().notifyReady(expressAdView);
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    if (adRequest.getListener() != null)
                        adRequest.getListener().notifyClicked(expressAdView);

                    removeCachedAd(adPositionId, 1);

                    AdAnalytics.getInstance(context).logClicked(adPositionId, "admob_express");
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            expressAdView.loadAd(builder.build());
        }
        return expressAdView;
    }


    /**
     * Requests one MoPub native ad for the position. The loaded ad is cached as type 7 and
     * reported unless isCached is set. A failure is only logged: there is no fallback and no
     * listener call.
     */
    private void loadMopubNative(final AdRequest2 adRequest, final int adPositionId, int adSize, boolean isCached) {

        Log.d("adsdk", "loadMopubAds .." + adPositionId +" size = "+"adssize");

        if (!AdConfig.isPositionEnabled(adPositionId))
            return ;

        // The unit id depends on the position alone. adSize is not used by this loader.
        String adId = AdConfig.getMopubUnitId(adPositionId) ;

        // Impression and click callbacks are attached to each ad as it arrives, before it is
        // cached, so clicks on a served ad can evict it.
        MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener  = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {

                //定义展现和点击回调
                nativeAd.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {

                    @Override
                    public void onImpression(View view) {

                        try {
                            AdAnalytics.getInstance(context).logImpression(adPositionId, "mopub");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        // A clicked MoPub native ad is removed from the cache, so the next type 7
                        // request loads a fresh one.
                        removeCachedAd(adPositionId, 7);
                        try {
                            AdAnalytics.getInstance(context).logClicked(adPositionId, "mopub");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                Log.d("adsdk","###get MoPub ads onAdLoaded() ad =..." );
                try {
                    AdAnalytics.getInstance(context).logLoaded(adPositionId, "mopub");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Storing the ad also stamps its time, and isCacheExpired ages it against that
                // stamp.
                cacheAd(adPositionId, 7, nativeAd, -1);

                if (!isCached) {
                    if (adRequest.getListener() != null) {
                        adRequest.getListener().notifyLoaded(nativeAd, adPositionId);
                        adRequest.getListener().notifyReady(nativeAd);
                    }
                }

                Log.i("adsdk", "mopub ads........");
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                try {
                    Log.d("adsdk", "###load MoPub ads fail, onError().." + nativeErrorCode.toString());
                } catch (Exception e) {

                }
            }
        };

        // 创建一个实例
        MoPubNative mopubNative = new MoPubNative(context, adId, moPubNativeNetworkListener);

        // The binder maps the layout's views to the ad's assets: main image, icon, title, text,
        // call to action and the privacy icon. The renderer has to be registered before
        // makeRequest so the ad can be rendered into that layout.
        final ViewBinder viewBinder  = new ViewBinder.Builder(R.layout.mopub_today_recommed_ads)
                .mainImageId(com.tfzt.chargelockerlibrary.R.id.banner_top)
                .iconImageId(com.tfzt.chargelockerlibrary.R.id.curtain_ad_icon)
                .titleId(com.tfzt.chargelockerlibrary.R.id.curtain_ad_name)
                .textId(com.tfzt.chargelockerlibrary.R.id.curtain_ad_desc)
                .callToActionId(com.tfzt.chargelockerlibrary.R.id.curtain_ad_button)
                .privacyInformationIconImageId(R.id.info_img)
                .build();

        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(viewBinder);
        mopubNative.registerAdRenderer(renderer);

        // Five assets are requested, matching the text and image slots bound above.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE);

        RequestParameters request = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();
        mopubNative.makeRequest(request);
    }

    /**
     * Makes sure a loaded AdMob interstitial exists for the position and reports it. A loaded
     * cached ad is reported directly. An unloaded one is evicted and the method calls itself
     * again; that second pass finds the slot empty and builds a new ad, so the recursion stops
     * after one level.
     */
    public void cacheAdmobInterstitial(final AdRequest2 adRequest, final int adPositionId) {
        Log.d("adsdk", "cachedInterstitialAd()......");
        // This public entry does not check isPositionEnabled. Callers in the shown code check it
        // before calling.
        final InterstitialAd cached = interstitialCache.get(adPositionId);

        if (cached == null) {

            Log.d("adsdk", "cachedInterstitialAd() cached = null......");

            // The interstitial is created and loaded on the main thread. From other threads the
            // whole creation is posted there.
            if (Looper.myLooper() != Looper.getMainLooper()) {

                AppApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("adsdk", "cachedInterstitialAd() not mainThread;......");
                        final InterstitialAd newAd = new InterstitialAd(context);
                        newAd.setAdUnitId(AdConfig.getAdmobUnitId(adPositionId));
                        AdRequest request = new AdRequest.Builder().build();
                        newAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {
                                // On close the method runs again for the same request. If the
                                // shown ad is still cached and reports not loaded, it is evicted
                                // and a replacement is requested, which keeps one interstitial
                                // ready.
                                cacheAdmobInterstitial(adRequest, adPositionId);
                                Log.d("adsdk", "InterstitialAd onAdClosed......");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    AdAnalytics.getInstance(context).logLoaded(adPositionId, "admob_interstitial");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The new ad is stored before the listener is told, so the cache
                                // lookups just after return this ad.
                                cacheAd(adPositionId, 4, newAd, -1);
                                if (adRequest.getListener() != null) {
                                    adRequest.getListener().notifyLoaded(interstitialCache.get(adPositionId), adPositionId);
                                    adRequest.getListener().notifyReady(interstitialCache.get(adPositionId));
                                }
                                Log.d("adsdk", "InterstitialAd onAdLoaded......");
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                if (adRequest.getListener() != null) {
                                    // Opening the interstitial is reported as a click. The ad
                                    // stays cached until onAdClosed triggers the reload.
                                    adRequest.getListener().notifyClicked(interstitialCache.get(adPositionId));
                                }
                                Log.d("adsdk", "InterstitialAd onAdOpened......");
                            }
                        });
                        newAd.loadAd(request);
                    }
                });
            } else {

                Log.d("adsdk", "cachedInterstitialAd() IN mainThread;......");
                final InterstitialAd newAd = new InterstitialAd(context);
                newAd.setAdUnitId(AdConfig.getAdmobUnitId(adPositionId));
                AdRequest request = new AdRequest.Builder().build();
                // Same listener as the posted branch, used when the caller is already on the main
                // thread.
                newAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        cacheAdmobInterstitial(adRequest, adPositionId);
                        Log.d("adsdk", "InterstitialAd onAdClosed......");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            AdAnalytics.getInstance(context).logLoaded(adPositionId, "admob_interstitial");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cacheAd(adPositionId, 4, newAd, -1);
                        if (adRequest.getListener() != null) {
                            adRequest.getListener().notifyLoaded(interstitialCache.get(adPositionId), adPositionId);
                            adRequest.getListener().notifyReady(interstitialCache.get(adPositionId));
                        }
                        Log.d("adsdk", "InterstitialAd onAdLoaded......");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (adRequest.getListener() != null) {
                            adRequest.getListener().notifyClicked(interstitialCache.get(adPositionId));
                        }
                        Log.d("adsdk", "InterstitialAd onAdOpened......");
                    }
                });
                newAd.loadAd(request);
            }

        } else {
            Log.d("adsdk", "cachedInterstitialAd() cached = NOT null......");
            // A loaded cached ad is reported again without any network request.
            if (cached.isLoaded()) {
                if (adRequest.getListener() != null) {
                    adRequest.getListener().notifyLoaded(cached, adPositionId);
                    adRequest.getListener().notifyReady(cached);
                }
            } else {
                removeCachedAd(adPositionId, 4);
                cacheAdmobInterstitial(adRequest, adPositionId);
            }
        }
    }

    /**
     * Returns the cached interstitial only if the SDK reports it loaded, and replaces its listener
     * with one bound to this request. In every other case the slot is cleared and null is
     * returned, so loadAd starts a new load.
     */
    public InterstitialAd getCachedInterstitial(final AdRequest2 adRequest, final int adPositionId) {
        admobInterstitial = interstitialCache.get(adPositionId);
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // Closing re-enters cacheAdmobInterstitial, which evicts the used ad if it no
                    // longer reports loaded and then requests a new one.
                    cacheAdmobInterstitial(adRequest, adPositionId);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (adRequest.getListener() != null) {
                        adRequest.getListener().notifyLoaded(admobInterstitial, adPositionId);
                        adRequest.getListener().notifyReady(admobInterstitial);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (adRequest.getListener() != null) {
                        adRequest.getListener().notifyClicked(admobInterstitial);
                    }
                }
            });
            return admobInterstitial;
        } else {
            removeCachedAd(adPositionId, 4);
        }
        return null;
    }

    public Object getNativeAd(int adPositionId) {
        // Reads the cache keyed by fake FB id, not the position cache, and applies no expiry.
        return nativeAdCacheById != null ? nativeAdCacheById.get(adPositionId) : false;
    }

    /**
     * Stores a loaded ad in its type's arrays: the ad, the current time in milliseconds and a
     * count of 0. The cast must match the type: 1 NativeExpressAdView, 4 AdMob InterstitialAd, 5
     * Facebook NativeAd, 6 Facebook InterstitialAd, 7 MoPub NativeAd, 8 MoPubInterstitial; a
     * mismatch throws ClassCastException. Any other type stores nothing.
     */
    private void cacheAd(int adPositionId, int adType, Object ad, int cacheId) {
        // Removal clears the position-keyed slot for the type, even when a type 5 ad is then filed
        // under a fake FB id.
        removeCachedAd(adPositionId, adType);
        if (adType == 1) {
            expressAdCache.put(adPositionId, (NativeExpressAdView) ad);
            expressAdTimes.put(adPositionId, (new Date()).getTime());
            expressAdCounts.put(adPositionId, 0);

        } else if (adType == 5) {
            // cacheId is -1 for every caller except the Facebook native load, which passes the
            // fake FB position. Both 0 and negative values use the position key.
            if (cacheId > 0) {
                nativeAdCacheById.put(cacheId, (NativeAd) ad);
                nativeAdTimesById.put(cacheId, (new Date()).getTime());
                nativeAdCountsById.put(cacheId, 0);

            } else {
                nativeAdCache.put(adPositionId, (NativeAd) ad);
                nativeAdTimes.put(adPositionId, (new Date()).getTime());
                nativeAdCounts.put(adPositionId, 0);
            }
        } else if (adType == 4) {
            interstitialCache.put(adPositionId, (InterstitialAd) ad);
            interstitialCounts.put(adPositionId, 0);
            interstitialTimes.put(adPositionId, (new Date()).getTime());

        } else if (adType == 6) {
            fbInterstitialCache.put(adPositionId, (com.facebook.ads.InterstitialAd) ad);
            fbInterstitialCounts.put(adPositionId, 0);
            fbInterstitialTimes.put(adPositionId, (new Date()).getTime());

        } else if (adType == 7) {
            mopubNativeCache.put(adPositionId, (com.mopub.nativeads.NativeAd) ad);
            mopubNativeCounts.put(adPositionId, 0);
            mopubNativeTimes.put(adPositionId, (new Date()).getTime());

        } else if (adType == 8) {
            mopubInterstitialCache.put(adPositionId, (MoPubInterstitial) ad);
            mopubInterstitialCounts.put(adPositionId, 0);
            mopubInterstitialTimes.put(adPositionId, (new Date()).getTime());

        }
    }


    /**
     * Deletes the ad and its time and sets the count to 0. Deleting a missing key is harmless for
     * SparseArray, so calling this on an empty slot is fine. Unknown types change nothing.
     */
    public void removeCachedAd(int adPositionId, int adType) {
        if (adType == 1) {
            expressAdCache.delete(adPositionId);
            expressAdTimes.delete(adPositionId);
            expressAdCounts.put(adPositionId, 0);

        } else if (adType == 5) {
            // The ById arrays for fake FB positions are left untouched, so entries there stay
            // until cacheAd overwrites them.
            nativeAdCache.delete(adPositionId);
            nativeAdTimes.delete(adPositionId);
            nativeAdCounts.put(adPositionId, 0);
        } else if (adType == 4) {
            interstitialCache.delete(adPositionId);
            interstitialCounts.put(adPositionId, 0);
            interstitialTimes.delete(adPositionId);

        } else if (adType == 6) {
            fbInterstitialCache.delete(adPositionId);
            fbInterstitialCounts.put(adPositionId, 0);
            fbInterstitialTimes.delete(adPositionId);
        }
        else if (adType == 7) {
            mopubNativeCache.delete(adPositionId);
            mopubNativeCounts.put(adPositionId, 0);
            mopubNativeTimes.delete(adPositionId);

        } else if (adType == 8) {
            mopubInterstitialCache.delete(adPositionId);
            mopubInterstitialCounts.put(adPositionId, 0);
            mopubInterstitialTimes.delete(adPositionId);
        }
    }

    /**
     * A shown ad is used up, so it is evicted like a clicked one and not served again.
     */
    public void onAdShown(int adPositionId, int adType) {
        removeCachedAd(adPositionId, adType);
    }


    /**
     * Returns the cached object for the type if isCacheExpired says it is fresh; otherwise evicts
     * the slot and returns null. This lookup does not check isLoaded or isReady, which is why
     * interstitials go through their own getters in loadAd.
     */
    private Object getCachedAd(AdRequest2 adRequest, int adPositionId, int adType, int cacheMode) {

        if (!isCacheExpired(adRequest, adPositionId, adType, cacheMode)) {
            if (adType == 1) {
                return expressAdCache.get(adPositionId);
            } else if (adType == 5) {
                Object cached = nativeAdCache.get(adPositionId);
                // For fake-FB requests the position entry is replaced by the entry under
                // getFakeFbPosition. isCacheExpired reads the matching ById time.
                if (adRequest.isFakeFb()) {
                    cached = nativeAdCacheById.get(adRequest.getFakeFbPosition());
                }
                return cached;
            } else if (adType == 4) {
                return interstitialCache.get(adPositionId);
            } else if (adType == 6) {
                return fbInterstitialCache.get(adPositionId);
            } else if (adType == 7) {
                return mopubNativeCache.get(adPositionId);
            } else if (adType == 8) {
                return mopubInterstitialCache.get(adPositionId);
            }
        } else {
            removeCachedAd(adPositionId, adType);
        }

        return null;
    }

    /**
     * An entry is fresh while now minus its store time is at most DateUtils.HOUR_IN_MILLIS.
     * Example: stored at t, it is still fresh at t + 3,600,000 ms and expired at t + 3,600,001 ms.
     * A missing time counts as expired, so an empty slot makes getCachedAd evict (a no-op) and
     * return null.
     */
    private boolean isCacheExpired(AdRequest2 adRequest, int adPositionId, int adType, int cacheMode) {
        if (adType == 1) {
            //admob native ads

            Long cachedTime = expressAdTimes.get(adPositionId);
            return cachedTime == null ? true :
                    (new Date()).getTime() - cachedTime > DateUtils.HOUR_IN_MILLIS;

        } else if (adType == 5) {

            // fb native ads
            Long cachedTime = nativeAdTimes.get(adPositionId);
            // A fake-FB request ages the ad filed under its fake position, matching the lookup in
            // getCachedAd.
            if (adRequest.isFakeFb()) {
                cachedTime = nativeAdTimesById.get(adRequest.getFakeFbPosition());
            }
            // The two log lines print the stored time and the configured valid time; the test
            // itself compares against one hour.
            AdLog.log("adsdk", "check ads expire..fb...cachedTime =" + cachedTime);
            AdLog.log("adsdk", "check ads expire..fb...validTimeMills =" + ChargelockAdConfig.getInstance(context).getCacheValidTimeMins() * 60 * 1000);

            return cachedTime == null ? true : (new Date()).getTime() - cachedTime > DateUtils.HOUR_IN_MILLIS;

        } else if (adType == 4) {
            // admob interstitial
            Long cachedTime = interstitialTimes.get(adPositionId);
            return cachedTime == null ? true :
                    (new Date()).getTime() - cachedTime > DateUtils.HOUR_IN_MILLIS;

        } else if (adType == 6) {
            // fb interstitial
            Long cachedTime = fbInterstitialTimes.get(adPositionId);
            return cachedTime == null ? true :
                    (new Date()).getTime() - cachedTime > DateUtils.HOUR_IN_MILLIS;

        } else if (adType == 7) {
            // mopub native
            Long cachedTime = mopubNativeTimes.get(adPositionId);
            return cachedTime == null ? true :
                    (new Date()).getTime() - cachedTime > DateUtils.HOUR_IN_MILLIS;

        } else if (adType == 8) {
            // mopub interstitial
            Long cachedTime = mopubInterstitialTimes.get(adPositionId);
            return cachedTime == null ? true :
                    (new Date()).getTime() - cachedTime > DateUtils.HOUR_IN_MILLIS;
        }
        // An unknown type counts as fresh, and getCachedAd then returns null because it has no
        // branch for that type.
        return false;
    }

    ///////////////////////////////fb interstitial///////////////////////////////////////

    public com.facebook.ads.InterstitialAd getCachedFbInterstitial(final AdRequest2 adsRequest, final int mAdPositionId) {

        // Same pattern as getCachedInterstitial: a loaded cached ad gets a new listener bound to
        // this request, and anything else is evicted and null is returned. The stored field is
        // what the callbacks report.
        fbInterstitial = fbInterstitialCache.get(mAdPositionId);
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            // Display, dismiss and error callbacks do nothing here, so dismissing a Facebook
            // interstitial does not start a reload the way closing an AdMob one does.
            fbInterstitial.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (adsRequest.getListener() != null) {
                        adsRequest.getListener().notifyLoaded(fbInterstitial, mAdPositionId);
                        adsRequest.getListener().notifyReady(fbInterstitial);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (adsRequest.getListener() != null) {
                        adsRequest.getListener().notifyClicked(fbInterstitial);
                    }
                    AdAnalytics.getInstance(context).logClicked(mAdPositionId, "fb_interstitial");
                }
            });
            return fbInterstitial;
        } else {
            removeCachedAd(mAdPositionId, 6);
        }
        return null;
    }

    /**
     * Makes sure a Facebook interstitial exists for an enabled position and reports it when
     * loaded. Without the Facebook app it goes straight to the fallback. A cached entry that is
     * not loaded is evicted, and one recursive call builds a new ad.
     */
    public void cacheFbInterstitial(final AdRequest2 adsRequest, final int mAdPositionId) {
        Log.d("adsdk", "cachedFBInterstitialAd()......");

        if (!AdConfig.isPositionEnabled(mAdPositionId))
            return;

        if (NetworkUtils.isFacebookInstalled(context)) {

            final com.facebook.ads.InterstitialAd cached = fbInterstitialCache.get(mAdPositionId);

            if (cached == null) {

                Log.d("adsdk", "cachedInterstitialAd() cached = null......");

                // Unit ids are defined for positions 1, 6, 7 and 8. Any other position keeps the
                // empty string.
                String adUnitId = "";

                if (adsRequest.getPosition() == 1) {
                    adUnitId = AdConfig.getFbInterstitialIdType1();
                } else if (adsRequest.getPosition() == 7) {
                    adUnitId = AdConfig.getFbInterstitialIdType7();
                } else if (adsRequest.getPosition() == 6) {
                    adUnitId = AdConfig.getFbInterstitialIdType6();
                } else if (adsRequest.getPosition() == 8) {
                    adUnitId = AdConfig.getFbInterstitialIdType8();
                }

                Log.d("adsdk", "cachedInterstitialAd() IN mainThread;......" + adUnitId);
                final com.facebook.ads.InterstitialAd newAd = new com.facebook.ads.InterstitialAd(context, adUnitId);
                newAd.loadAd();
                newAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    // Error fallback: position 7 goes to a MoPub interstitial while fallback is
                    // allowed; otherwise, when fallbackType is 4, to an AdMob interstitial through
                    // loadAd. Any other fallbackType ends with no callback. isOnlyFb is not
                    // consulted on this path.
                    @Override
                    public void onError(Ad ad, AdError error) {

                        Log.d("adcfg", "###firebase`s setting  : " + AdConfig.isFallbackDisabled());
                        if (mAdPositionId == 7 && !AdConfig.isFallbackDisabled()) {
                            // The request is relabelled as type 8 before the MoPub lookup, as in
                            // loadFbAd.
                            adsRequest.setAdType(8);

                            final MoPubInterstitial mopubInterstitialAd = getCachedMopubInterstitial(adsRequest, adsRequest.getPosition());
                            Log.i("adsdk", "sdk request ADTYPE_MOPUB_Interstitial ads......");
                            if (mopubInterstitialAd != null && mopubInterstitialAd.isReady()) {
                                Log.d("adsdk", "sdk load cached ADTYPE_MOPUB_Interstitial ads......");

                                if (adsRequest.getListener() != null) {
                                    adsRequest.getListener().notifyLoaded(mopubInterstitialAd, adsRequest.getPosition());
                                    adsRequest.getListener().notifyReady(mopubInterstitialAd);
                                }
                            } else {
                                removeCachedAd(adsRequest.getPosition(), 8);

                                Log.i("adsdk", "sdk request ADTYPE_MOPUB_Interstitial ads....2222..");
                                cacheMopubInterstitial(adsRequest, adsRequest.getPosition());
                            }
                        } else {
                            if (adsRequest.getFallbackType() == 4) {
                                Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Interstitial..");
                                if (getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()) == null) {
                                    Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Interstitial..");
                                    // The request becomes type 4 and goes back through loadAd,
                                    // which reports through the request's own listener.
                                    adsRequest.setAdType(4);
                                    loadAd(adsRequest, null);
                                } else {
                                    if (adsRequest.getListener() != null) {
                                        adsRequest.getListener().notifyLoaded(getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()), mAdPositionId);
                                        adsRequest.getListener().notifyReady(getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            AdAnalytics.getInstance(context).logLoaded(mAdPositionId, "fb_interstitial");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The ad is cached before notifying, so fbInterstitialCache.get below
                        // returns this same object.
                        cacheAd(mAdPositionId, 6, newAd, -1);
                        if (adsRequest.getListener() != null) {
                            adsRequest.getListener().notifyLoaded(fbInterstitialCache.get(mAdPositionId), mAdPositionId);
                            adsRequest.getListener().notifyReady(fbInterstitialCache.get(mAdPositionId));
                        }
                        Log.d("adsdk", "InterstitialAd onAdLoaded......");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (adsRequest.getListener() != null) {
                            // The click report uses newAd directly and does not evict the cached
                            // entry.
                            adsRequest.getListener().notifyClicked(newAd);
                        }
                        AdAnalytics.getInstance(context).logClicked(mAdPositionId, "fb_interstitial");
                    }
                });

            } else {
                Log.d("adsdk", "cachedInterstitialAd() cached = NOT null......");
                // A loaded cached ad is reported without a new request.
                if (cached.isAdLoaded()) {
                    if (adsRequest.getListener() != null) {
                        adsRequest.getListener().notifyLoaded(cached, mAdPositionId);
                        adsRequest.getListener().notifyReady(cached);
                    }
                } else {
                    removeCachedAd(mAdPositionId, 6);
                    // After eviction the slot is empty, so the recursive call takes the creation
                    // path and does not recurse again.
                    cacheFbInterstitial(adsRequest, mAdPositionId);
                }
            }
        } else {
            // No Facebook app: the same fallback as onError runs immediately.
            Log.d("adcfg", "###firebase`s setting  : " + AdConfig.isFallbackDisabled());
            if (mAdPositionId == 7 && !AdConfig.isFallbackDisabled()) {
                adsRequest.setAdType(8);

                final MoPubInterstitial mopubInterstitialAd = getCachedMopubInterstitial(adsRequest, adsRequest.getPosition());
                Log.i("adsdk", "sdk request ADTYPE_MOPUB_Interstitial ads......");
                if (mopubInterstitialAd != null && mopubInterstitialAd.isReady()) {
                    Log.d("adsdk", "sdk load cached ADTYPE_MOPUB_Interstitial ads......");

                    if (adsRequest.getListener() != null) {
                        adsRequest.getListener().notifyLoaded(mopubInterstitialAd, adsRequest.getPosition());
                        adsRequest.getListener().notifyReady(mopubInterstitialAd);
                    }
                } else {
                    removeCachedAd(adsRequest.getPosition(), 8);

                    Log.i("adsdk", "sdk request ADTYPE_MOPUB_Interstitial ads....2222..");
                    cacheMopubInterstitial(adsRequest, adsRequest.getPosition());
                }
            } else {
                if (adsRequest.getFallbackType() == 4) {
                    Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Interstitial..");
                    if (getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()) == null) {
                        Log.d("adsdk", "###load fb ads fail, onError() load admob ADTYPE_ADMOBE_Interstitial..");
                        adsRequest.setAdType(4);
                        loadAd(adsRequest, null);
                    } else {
                        if (adsRequest.getListener() != null) {
                            adsRequest.getListener().notifyLoaded(getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()), mAdPositionId);
                            adsRequest.getListener().notifyReady(getCachedAd(adsRequest, mAdPositionId, 4, adsRequest.getCacheMode()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the cached MoPub interstitial only when it reports ready, after swapping in a
     * listener bound to this request. Otherwise the slot is cleared and null is returned.
     */
    public MoPubInterstitial getCachedMopubInterstitial(final AdRequest2 adRequest, final int adPositionId) {
        mopubInterstitial = mopubInterstitialCache.get(adPositionId);
        if (mopubInterstitial != null && mopubInterstitial.isReady()) {
            // Failure, shown and dismissed callbacks do nothing here. Only load and click reach
            // the request's listener, and a click is also logged to analytics.
            mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    if (adRequest.getListener() != null) {
                        adRequest.getListener().notifyLoaded(mopubInterstitial, adPositionId);
                        adRequest.getListener().notifyReady(mopubInterstitial);
                    }
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    if (adRequest.getListener() != null) {
                        adRequest.getListener().notifyClicked(mopubInterstitial);
                    }
                    AdAnalytics.getInstance(context).logClicked(adPositionId, "mopub_interstitial");
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                }
            });
            return mopubInterstitial;
        } else {
            removeCachedAd(adPositionId, 8);
        }
        return null;
    }

    /**
     * Ensures a MoPub interstitial is cached for an enabled position. It is built with the
     * current activity, or the last one known when there is none. A failed load is only logged.
     */
    public void cacheMopubInterstitial(final AdRequest2 adRequest, final int adPositionId) {
        Log.d("adsdk", "cachedMopubInterstitialAd()......");

        if (!AdConfig.isPositionEnabled(adPositionId))
            return;

        // At most one interstitial per position is kept. A non-null entry is either reported or
        // replaced below.
        final MoPubInterstitial cached = mopubInterstitialCache.get(adPositionId);

        if (cached == null) {

            Log.d("adsdk", "cachedMopubInterstitialAd() cached = null......");

            // The unit id depends only on the position.
            String adUnitId = AdConfig.getMopubUnitId(adPositionId);

            Log.d("adsdk", "cachedInterstitialAd() IN mainThread;......" + adUnitId);
            if (MainActivity.currentActivity != null) {
                activity = MainActivity.currentActivity;
            }
            // MoPubInterstitial is built with an Activity, which is why the field is refreshed
            // from MainActivity.currentActivity just before.
            final MoPubInterstitial newAd = new MoPubInterstitial(activity, adUnitId);
            newAd.load();
            newAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial loadedAd) {

                    try {
                        AdAnalytics.getInstance(context).logLoaded(adPositionId, "mopub_interstitial");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The ad is cached when MoPub reports it loaded. The two listener calls then
                    // read the same object back from the cache.
                    cacheAd(adPositionId, 8, newAd, -1);
                    if (adRequest.getListener() != null) {
                        adRequest.getListener().notifyLoaded(mopubInterstitialCache.get(adPositionId), adPositionId);
                        adRequest.getListener().notifyReady(mopubInterstitialCache.get(adPositionId));
                    }
                    Log.d("adsdk", "InterstitialAd onAdLoaded......");
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    // No fallback and no listener call follow a failure, so the request gets no
                    // answer.
                    Log.d("adsdk", "###load mopub ads fail, onError() load admob now.22222.." + errorCode.toString());
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial loadedAd) {
                    if (adRequest.getListener() != null) {
                        // The click report passes newAd directly. The cached entry stays until it
                        // is evicted elsewhere or found not ready.
                        adRequest.getListener().notifyClicked(newAd);
                    }
                    AdAnalytics.getInstance(context).logClicked(adPositionId, "mopub_interstitial");
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                }
            });


        } else {
            Log.d("adsdk", "cachedInterstitialAd() cached = NOT null......");
            // A ready cached ad is reported without a new load.
            if (cached.isReady()) {
                if (adRequest.getListener() != null) {
                    adRequest.getListener().notifyLoaded(cached, adPositionId);
                    adRequest.getListener().notifyReady(cached);
                }
            } else {
                removeCachedAd(adPositionId, 8);
                // Once evicted, the slot is empty, so this call builds and loads a new
                // interstitial instead of recursing again.
                cacheMopubInterstitial(adRequest, adPositionId);
            }
        }
    }
}
