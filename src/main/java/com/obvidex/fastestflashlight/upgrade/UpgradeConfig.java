package com.obvidex.fastestflashlight.upgrade;

import com.bellenor.adslibrary.AdInitializer;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.app.AppApplication;

/**
 * The upgrade prompt's settings, read from the remote-config defaults. A key that is not there
 * reads as false or 0, as remote config answers for an unknown key.
 */
public class UpgradeConfig {

    private static String value(String key) {
        return AdInitializer.readDefaults(AppApplication.getAppContext(), R.xml.remote_config_defaults).get(key);
    }

    private static long longValue(String key) {
        String value = value(key);
        return value != null ? Long.parseLong(value.trim()) : 0L;
    }

    public static boolean isEnabled() {
        String value = value("upgrade_enabled");
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /** The newest version code offered. */
    public static long getLatestVersion() {
        return longValue("upgrade_latest_version");
    }

    /** How many times a day the prompt may show. */
    public static long getMaxShowCount() {
        return longValue("upgrade_max_show_count");
    }
}
