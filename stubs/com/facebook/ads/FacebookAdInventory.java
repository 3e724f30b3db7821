// Stand-in for the Facebook Audience Network SDK: the local inventory, the only source of its ads.
package com.facebook.ads;

import java.util.HashMap;
import java.util.Map;

/** Ads by placement id, filled by a run or a test. An id with no entry answers no-fill. */
public final class FacebookAdInventory {
    static final String NO_FILL = "No fill";

    static final class Entry {
        final String title, body, callToAction, imagePath;
        final NativeAd.Rating rating;

        Entry(String title, String body, String callToAction, String imagePath, NativeAd.Rating rating) {
            this.title = title;
            this.body = body;
            this.callToAction = callToAction;
            this.imagePath = imagePath;
            this.rating = rating;
        }
    }

    private static final Map<String, Entry> ADS = new HashMap<>();

    private FacebookAdInventory() {
    }

    public static void put(String placementId, String title, String body, String callToAction, String imagePath) {
        ADS.put(placementId, new Entry(title, body, callToAction, imagePath, null));
    }

    public static void put(String placementId, String title, String body, String callToAction, String imagePath,
                           double rating, double ratingScale) {
        ADS.put(placementId, new Entry(title, body, callToAction, imagePath, new NativeAd.Rating(rating, ratingScale)));
    }

    public static void clear() {
        ADS.clear();
    }

    static Entry get(String placementId) {
        return ADS.get(placementId);
    }
}
