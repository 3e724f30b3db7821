/*
 * Keeps the loaded key-value map and the list of initialised positions in static fields. Every
 * getter goes through getString, which reads the defaults resource on first use if load has not
 * run yet. Numbers and switches are parsed from the stored strings on each call and not cached,
 * except the three rate fields, which load fills once. Missing keys read as "", 0 or false, so an
 * absent setting turns its feature off.
 */
package com.bellenor.adslibrary;

import android.text.TextUtils;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.app.AppApplication;

import java.util.Arrays;
import java.util.Map;

/**
 * The remote ad configuration: unit ids per position, switches and rates. AdInitializer loads it
 * from the remote-config defaults; a getter called before that loads them itself. Where two names
 * exist for one id, both read the same key.
 */
public class AdConfig {
    /** Out of 10: the chance that a type-7 request keeps its FB source. */
    public static int fbShowRate = 10;
    /** 0 off, 1 everyone, 2 buy users only, 3 non-buy users only. */
    public static int altSourceMode = 0;
    /** Out of 10: the chance of the alternate source where altSourceMode applies. */
    public static int altSourceRate = 0;

    private static Map<String, String> values = null;
    private static Integer[] positions = null;

    /**
     * Replaces the map and positions, then refreshes the rate fields from it. A key missing from
     * the map sets its field to 0, not back to its initial value.
     */
    static void load(Map<String, String> config, Integer[] adPositions) {
        values = config;
        positions = adPositions;
        fbShowRate = getInt("fb_show_rate");
        altSourceMode = getInt("alt_source_mode");
        altSourceRate = getInt("alt_source_rate");
    }

    /**
     * Once values is set it never becomes null again, so the defaults resource is read here at
     * most once. A later load from AdInitializer still replaces it.
     */
    private static void ensureLoaded() {
        if (values == null) {
            load(AdInitializer.readDefaults(AppApplication.getAppContext(), R.xml.remote_config_defaults),
                    AdPlacement.defaultPlacement);
        }
    }

    static String getString(String key) {
        ensureLoaded();
        String value = values.get(key);
        // A missing key gives "" and never null, so callers can trim and compare without a null
        // check.
        return value == null ? "" : value;
    }

    public static int getInt(String key) {
        try {
            // Trims first: " 7 " gives 7, while "", "7.5" or "abc" reach the catch and give 0.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(String key) {
        String value = getString(key).trim();
        // Only "1" and "true" in any case count as on; "0", "yes" or a missing key are off.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /** 7 FB mixed, 8 AdMob/MoPub mixed, 9 MoPub mixed; anything else uses the request as made. */
    public static int getAdTypeForPosition(int position) {
        // Reads the key ad_mix_type_ plus the position, so a position without one gives 0 and uses
        // the request as made.
        return getInt("ad_mix_type_" + position);
    }

    /** A position is enabled when it is one of the initialised positions and its switch is on. */
    public static boolean isPositionEnabled(int position) {
        ensureLoaded();
        // The position is boxed to Integer for contains, which compares by value. With the default
        // positions, 4 passes the first test and 5 fails it whatever ad_enabled_5 says.
        return positions != null && Arrays.asList(positions).contains(position)
                && getBoolean("ad_enabled_" + position);
    }

    public static boolean isFallbackDisabled() {
        return getBoolean("ad_fallback_disabled");
    }

    public static String getFbPlacementId(int position) {
        return getString("fb_native_id_" + position);
    }

    public static String getAdmobUnitId(int position) {
        return getString("admob_unit_id_" + position);
    }

    public static String getAdmobExpressUnitId() {
        return getString("admob_express_id");
    }

    public static String getAdmobExpressId() {
        return getAdmobExpressUnitId();
    }

    public static String getAdmobExpressUnitIdAlt() {
        return getString("admob_express_id_alt");
    }

    public static String getMopubUnitId(int position) {
        return getString("mopub_unit_id_" + position);
    }

    public static String getMopubInterstitialId(int moduleName) {
        return getMopubUnitId(moduleName);
    }

    public static String getFbInterstitialIdType1() {
        return getString("fb_interstitial_id_1");
    }

    public static String getFbInterstitialIdType6() {
        return getString("fb_interstitial_id_6");
    }

    public static String getFbInterstitialIdType7() {
        return getString("fb_interstitial_id_7");
    }

    public static String getFbInterstitialIdType8() {
        return getString("fb_interstitial_id_8");
    }

    public static String getOutsideFbInterstitialId() {
        return getFbInterstitialIdType6();
    }

    public static String getAppChangeFbInterstitialId() {
        return getFbInterstitialIdType7();
    }

    public static String getCallEndFbInterstitialId() {
        return getFbInterstitialIdType8();
    }

    /** "fb" is the position's FB native id and "admob_interstitial" its AdMob unit id. */
    public static String getAdId(int moduleName, String adName) {
        if ("fb".equals(adName)) {
            return getFbPlacementId(moduleName);
        } else if ("admob_interstitial".equals(adName)) {
            return getAdmobUnitId(moduleName);
        }
        // Any other name, or null, gives "" as a missing key would.
        return "";
    }

    /** Null when no image is configured. */
    public static String getRecommendImageUrl() {
        String url = getString("recommend_image_url");
        return TextUtils.isEmpty(url) ? null : url;
    }

    public static String getChargeLockAbConfig() {
        return getString("chargelock_ab_config");
    }
}
