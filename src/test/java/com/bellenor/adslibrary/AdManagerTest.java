/*
 * Runs AdManager's request path under Robolectric. Each test puts entries into AdInventory and
 * sends AdRequest2 requests whose listener records each served ad and its position. It then idles
 * the main looper so the queued loads finish, and checks what was served. The tests cover
 * native-ad caching with its one-hour expiry, the fallbacks when the Facebook request fails, and
 * per-position mixed ad types from the config map. They also cover express loads started together
 * and a MoPub interstitial shown over an activity. setUp resets statics and installs the Facebook
 * package before getInstance.
 */
package com.bellenor.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubInterstitial;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AdInventory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Filled only by dispatchListener, in call order. servedAt holds the position at the same
     * index, so the two lists stay parallel.
     */
    private final List<Object> served = new ArrayList<>();
    private final List<Integer> servedAt = new ArrayList<>();
    private AdManager manager;

    /** The Facebook app the FB path asks for. */
    public static void installFacebook() {
        // Only the package name and its application info are set, which is enough for
        // installPackage to list com.facebook.katana in the package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        installFacebook();
        manager = AdManager.getInstance(RuntimeEnvironment.getApplication(), R.xml.remote_config_defaults,
                AdPlacement.defaultPlacement);
    }

    /** An FB native request as AdRequestHandler makes it; returns the ad served once the looper ran. */
    private Object load(int position, int fallbackType) {
        return load(5, position, fallbackType);
    }

    /** A request of an ad type; returns the ad served, which must come for the requested position. */
    private Object load(int adType, int position, int fallbackType) {
        // Marks where this request's result will land, so results from earlier loads are not
        // counted again.
        int before = served.size();
        manager.loadAd(request(adType, position, fallbackType), null);
        // The listener fires only once the queued main-looper work runs. Exactly one serve is
        // expected per call, at the requested position.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, served.size());
        assertEquals(position, (int) servedAt.get(before));
        return served.get(before);
    }

    private AdRequest2 request(int adType, int position, int fallbackType) {
        AdRequest2 request = new AdRequest2(adType, position);
        // The third argument of load goes in as the request mode.
        request.setRequestMode(fallbackType);
        request.setListener(new AdListener2() {
            // Only dispatchListener records anything. A failed load therefore surfaces as the size
            // assertion in load failing.
            public void onAdFailure(Object adResult) {
            }

            public void onAdSuccess(Object adResult) {
            }

            public void dispatchListener(Object adResult, int position) {
                served.add(adResult);
                servedAt.add(position);
            }
        });
        return request;
    }

    @Test
    public void cachedAdIsServedAgainUntilTheHourPassesOrItIsShownOrRemoved() throws Exception {
        AdInventory.put("fb_native_4", "Title", "Body", "Install", null);
        // A second load at position 4 within the hour returns the same cached object.
        Object first = load(4, 1);
        assertSame(first, load(4, 1));

        // The private nativeAdTimes array, keyed by position, is read by reflection. Its entry for
        // 4 is moved back one hour plus 1 ms, which expires the cache without waiting.
        Field times = AdManager.class.getDeclaredField("nativeAdTimes");
        times.setAccessible(true);
        SparseArray<Long> loadTimes = (SparseArray<Long>) times.get(manager);
        loadTimes.put(4, loadTimes.get(4) - 3600001L);
        Object afterHour = load(4, 1);
        assertNotSame(first, afterHour);
        assertSame(afterHour, load(4, 1));

        // Reporting the ad at position 4 as shown drops it from the cache, so the next load brings
        // a new object.
        manager.onAdShown(4, 5);
        Object afterShown = load(4, 1);
        assertNotSame(afterHour, afterShown);

        // removeCachedAd has the same effect.
        manager.removeCachedAd(4, 5);
        assertNotSame(afterShown, load(4, 1));
    }

    @Test
    public void facebookErrorFallsBackAsWritten() {
        // Only admob_ and mopub_ entries exist, so each load ends on another network. Position 4
        // gets an express view, 6 a MoPub native ad, 7 a MoPub interstitial, and 8 with mode 4 an
        // AdMob interstitial.
        AdInventory.put("admob_4", "Express", "Body", "Open", null);
        AdInventory.put("mopub_6", "MoPub", "Body", "Open", null);
        AdInventory.put("mopub_7", "MoPub interstitial", "Body", "Open", null);
        AdInventory.put("admob_8", "AdMob interstitial", "Body", "Open", null);

        assertTrue(load(4, 1) instanceof NativeExpressAdView);
        assertTrue(load(6, 1) instanceof com.mopub.nativeads.NativeAd);
        assertTrue(load(7, 1) instanceof MoPubInterstitial);
        assertTrue(load(8, 4) instanceof InterstitialAd);
    }

    @Test
    public void mixedModesKeepTheRequestedTypeAndPosition() throws Exception {
        // Any AdConfig call first loads its values. The private values map is then fetched through
        // Statics.get and edited in place to set the mix types for positions 8, 6 and 4.
        AdConfig.isFallbackDisabled(); // loads the config
        Map<String, String> config = (Map<String, String>) Statics.get(AdConfig.class, "values");
        config.put("ad_mix_type_8", "7");
        config.put("ad_mix_type_6", "8");
        config.put("ad_mix_type_4", "9");
        AdInventory.put("fb_interstitial_8", "FB interstitial", "Body", "Open", null);
        AdInventory.put("admob_6", "AdMob interstitial", "Body", "Open", null);
        AdInventory.put("mopub_4", "MoPub interstitial", "Body", "Open", null);

        // The requested position decides the mix key, and the class served follows it. Position 8
        // gives a Facebook interstitial, 6 an AdMob interstitial and 4 a MoPub interstitial.
        assertTrue(load(6, 8, 1) instanceof com.facebook.ads.InterstitialAd);
        assertTrue(load(4, 6, 5) instanceof InterstitialAd);
        assertTrue(load(8, 4, 1) instanceof MoPubInterstitial);
    }

    @Test
    public void expressLoadsStartedTogetherServeEachTheirOwnView() {
        AdInventory.put("admob_4", "Express 4", "Body", "Open", null);
        AdInventory.put("admob_express_6", "Express 6", "Body", "Open", null);
        // Both requests are queued before the looper runs, so the two loads are pending together.
        // Each must still reach its own position with its own view, and the view for 4 must then
        // come from the cache.
        manager.loadAd(request(1, 4, 1), null);
        manager.loadAd(request(1, 6, 1), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(4, 6), servedAt);
        assertNotSame(served.get(0), served.get(1));
        assertSame(served.get(0), load(1, 4, 1)); // from the cache
    }

    @Test
    public void moPubInterstitialShowsOverTheActivityStartedAfterTheManager() {
        AdInventory.put("mopub_7", "MoPub interstitial", "Body", "Open", null);
        // The activity is set up only after setUp built the manager. ShadowDialog's latest dialog
        // then shows that show put the interstitial on screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        MoPubInterstitial ad = (MoPubInterstitial) load(8, 7, 1);
        ad.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
