// Shared by the ad SDK stand-ins: the local inventory, the only source of their ads.
package standin;

import java.util.HashMap;
import java.util.Map;

/** Ads by placement / ad unit id, filled by a run or a test. An id with no entry answers no-fill. */
public final class AdInventory {

    public static final class Entry {
        public final String title, body, callToAction, imagePath;
        /** Null when the ad has no star rating. */
        public final Double rating, ratingScale;

        Entry(String title, String body, String callToAction, String imagePath, Double rating, Double ratingScale) {
            this.title = title;
            this.body = body;
            this.callToAction = callToAction;
            this.imagePath = imagePath;
            this.rating = rating;
            this.ratingScale = ratingScale;
        }
    }

    private static final Map<String, Entry> ADS = new HashMap<>();

    private AdInventory() {
    }

    public static void put(String id, String title, String body, String callToAction, String imagePath) {
        ADS.put(id, new Entry(title, body, callToAction, imagePath, null, null));
    }

    public static void put(String id, String title, String body, String callToAction, String imagePath,
                           double rating, double ratingScale) {
        ADS.put(id, new Entry(title, body, callToAction, imagePath, rating, ratingScale));
    }

    public static void clear() {
        ADS.clear();
    }

    public static Entry get(String id) {
        return ADS.get(id);
    }
}
