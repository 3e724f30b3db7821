/*
 * getInstance keeps one cache per module id in a static map. load asks AdRequestHandler for an ad
 * and keeps the result, and show opens FakeFullScreenActivity with the module id as the ModuleId
 * extra. The map is guarded by the class lock, which the static synchronized getInstance, destroy
 * and release all take. Module 1870 also reports its load and show times to AdController.
 */
package com.obvidex.fastestflashlight.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellenor.adslibrary.AdRequestHandler;
import com.facebook.ads.NativeAd;
import com.obvidex.fastestflashlight.app.AppApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one ad per module id (1870, 1880, 1890, 1900) with the banner and icon bitmaps of a
 * native ad. The ad is loaded through AdRequestHandler at the module's ad position: 1870 → 1,
 * 1880 → 6, 1890 → 7, 1900 → 8.
 */
public class AdCache {
    private static final Map<Integer, AdCache> instances = new HashMap<Integer, AdCache>();

    private final int moduleId;
    /**
     * Null until a load succeeds, and again after clearAd.
     */
    private Object ad;
    private Bitmap bannerBitmap;
    private Bitmap iconBitmap;
    /**
     * Once set, every later load result on this instance is dropped, including results of loads
     * started after destroy.
     */
    private boolean destroyed = false;

    private AdCache(int moduleId) {
        this.moduleId = moduleId;
    }

    public static synchronized AdCache getInstance(int moduleId) {
        AdCache cache = instances.get(moduleId);
        if (cache == null) {
            cache = new AdCache(moduleId);
            instances.put(moduleId, cache);
        }
        return cache;
    }

    private int getPosition() {
        switch (moduleId) {
            case 1870:
                return 1;
            case 1880:
                return 6;
            case 1890:
                return 7;
            case 1900:
                return 8;
            default:
                // Any other module id gives position -1.
                return -1;
        }
    }

    /**
     * Requests an FB native ad. When FB has none, module 1880 falls back as AdManager does for
     * its position (MoPub native), and the full-screen modules fall back to an interstitial
     * (request mode 4), the kinds FakeFullScreenActivity can show.
     */
    public void load() {
        AdRequestHandler requestHandler = new AdRequestHandler(AppApplication.getAppContext());
        // setAdType takes the ad position here; for example, module 1890 gives 7.
        requestHandler.setAdType(getPosition());
        requestHandler.setRequestMode(moduleId == 1880 ? 1 : 4);
        requestHandler.setCallback(new AdRequestHandler.AdCallback() {
            @Override
            public void onAdSuccess(Object adResult) {
                // A null result, or one arriving after destroy, is ignored, and any ad already
                // held stays.
                if (!destroyed && adResult != null) {
                    keep(adResult);
                }
            }

            @Override
            public void onAdFailure(Object adResult) {
            }
        });
        // isAdReady turns true only once onAdSuccess has run.
        requestHandler.loadAd();
    }

    private void keep(Object adResult) {
        // Replacing the ad also clears the old bitmaps, so a non-native ad never shows a previous
        // native ad's images.
        ad = adResult;
        bannerBitmap = null;
        iconBitmap = null;
        if (adResult instanceof NativeAd) {
            bannerBitmap = decode(((NativeAd) adResult).getAdCoverImage());
            iconBitmap = decode(((NativeAd) adResult).getAdIcon());
        }
        if (moduleId == 1870) {
            // Only a successful 1870 load reports to AdController and clears its loading flag.
            AdController.getInstance().recordLoadSuccessTime();
            AdController.getInstance().setLoading(false);
        }
    }

    private static Bitmap decode(NativeAd.Image image) {
        // No image or no URL gives no bitmap.
        if (image == null || image.getUrl() == null) {
            return null;
        }
        // The URL is read as a file path; anything BitmapFactory cannot decode gives null.
        return BitmapFactory.decodeFile(image.getUrl());
    }

    /** Every ad held here comes from an SDK, so it is ready as soon as it is held. */
    public boolean isAdReady() {
        return ad != null;
    }

    public Object getAd() {
        return ad;
    }

    public Bitmap getBannerBitmap() {
        return bannerBitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * Opens FakeFullScreenActivity for the held ad; with no ad held nothing opens. For module 1870
     * the show time is recorded for AdController's 24 h rule.
     */
    public void show() {
        // Else a blank screen would flash and close, and 1870 would count a show never seen.
        if (ad == null) {
            return;
        }
        if (moduleId == 1870) {
            AdController.getInstance().recordShowTime();
        }
        Context context = AppApplication.getAppContext();
        Intent intent = new Intent(context, FakeFullScreenActivity.class);
        intent.putExtra("ModuleId", moduleId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Drops the ad and its bitmaps. */
    public void clearAd() {
        // A load still in flight can refill the cache afterwards, since clearAd does not set
        // destroyed.
        ad = null;
        bannerBitmap = null;
        iconBitmap = null;
    }

    /**
     * Ignores a load still in flight and forgets this instance, so the next getInstance for the
     * module starts afresh.
     */
    public void destroy() {
        destroyed = true;
        synchronized (AdCache.class) {
            // Removes the map entry only if it still points here, so destroying an old instance
            // cannot evict a newer one for the same module.
            if (instances.get(moduleId) == this) {
                instances.remove(moduleId);
            }
        }
    }

    /** clearAd and destroy for the module's cache. */
    public void release(int moduleId) {
        AdCache cache;
        synchronized (AdCache.class) {
            // Looked up under the lock; destroy takes the lock again itself, so it is called
            // outside this block.
            cache = instances.get(moduleId);
        }
        if (cache != null) {
            cache.clearAd();
            cache.destroy();
        }
    }
}
