/*
 * Lazily created singleton that reads and writes one string, the buy channel, in a private
 * preferences file. commit writes synchronously, so a read right after setChannel sees the new
 * value, and an unset channel reads as the empty string.
 */
package com.obvidex.fastestflashlight.buychannel;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvidex.fastestflashlight.app.AppApplication;

/**
 * The user's buy channel, kept in SharedPreferences "buychannel"; empty for an organic user.
 */
public class BuyChannelManager {
    /** utm_source prefixes that mark a Facebook campaign. */
    public static final String[] FB_SOURCE_PREFIXES = new String[]{"fb", "facebook"};

    private static BuyChannelManager instance;

    private BuyChannelManager() {
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized BuyChannelManager getInstance() {
        if (instance == null) {
            instance = new BuyChannelManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences("buychannel", Context.MODE_PRIVATE);
    }

    public void setChannel(String channel) {
        prefs().edit().putString("buy_channel", channel).commit();
    }

    public String getChannel() {
        return prefs().getString("buy_channel", "");
    }
}
