/*
 * Logs the stored buy channel and hands the ad library's charge-lock A/B config back to it, so its
 * buy-dependent setting is settled again. The log shows whatever BuyChannelManager holds at the
 * moment of the call, so the call belongs after setChannel.
 */
package com.obvidex.fastestflashlight.buychannel;

import android.util.Log;

import com.bellenor.adslibrary.AdConfig;
import com.bellenor.adslibrary.ChargeLockAbConfig;
import com.obvidex.fastestflashlight.app.AppApplication;

/**
 * Told when the buy channel may have changed.
 */
public class BuyChannelNotifier {

    /**
     * ChargeLockAbConfig settles its "buy users only" setting against the buy status when the
     * config is applied, so the config is applied again. (The receiver reapplies
     * ChargelockAdConfig's buy-channel config itself.)
     */
    public static void notifyChannelChanged() {
        Log.i("BuyChannelNotifier", "buy channel = " + BuyChannelManager.getInstance().getChannel());
        ChargeLockAbConfig.getInstance(AppApplication.getAppContext()).setConfig(AdConfig.getChargeLockAbConfig());
    }
}
