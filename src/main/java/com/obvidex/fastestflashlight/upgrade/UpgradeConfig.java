/*
 * Reads the three upgrade-prompt values straight from AdConfig on every call. Nothing is cached
 * here, so a changed config shows on the next call.
 */
package com.obvidex.fastestflashlight.upgrade;

import com.bellenor.adslibrary.AdConfig;

/**
 * The upgrade prompt's settings, from the remote config that AdConfig holds. A key that is not
 * there reads as false or 0, as remote config answers for an unknown key.
 */
public class UpgradeConfig {
    /**
     * A missing key reads as false here, so the prompt stays off until the config sets this key.
     */
    public static boolean isEnabled() {
        return AdConfig.getBoolean("upgrade_enabled");
    }

    /** The newest version code offered. */
    public static long getLatestVersion() {
        return AdConfig.getInt("upgrade_latest_version");
    }

    /** How many times a day the prompt may show. */
    public static long getMaxShowCount() {
        return AdConfig.getInt("upgrade_max_show_count");
    }
}
