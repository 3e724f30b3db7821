// Stand-in for the Google Mobile Ads (AdMob) SDK: the local inventory, the only source of its ads.
package com.google.android.gms.ads;

import java.util.HashMap;
import java.util.Map;

/** Ads by ad unit id (interstitial and native express alike), filled by a run or a test. */
public final class AdMobInventory {

    static final class Entry {
        final String title, body, callToAction, imagePath;

        Entry(String title, String body, String callToAction, String imagePath) {
            this.title = title;
            this.body = body;
            this.callToAction = callToAction;
            this.imagePath = imagePath;
        }
    }

    private static final Map<String, Entry> ADS = new HashMap<>();

    private AdMobInventory() {
    }

    public static void put(String adUnitId, String title, String body, String callToAction, String imagePath) {
        ADS.put(adUnitId, new Entry(title, body, callToAction, imagePath));
    }

    public static void clear() {
        ADS.clear();
    }

    static Entry get(String adUnitId) {
        return ADS.get(adUnitId);
    }
}
