/*
 * Handles install referrer broadcasts in three stages. First it forwards the intent to the Adjust
 * referrer receiver. Then it reads the referrer extra, stores it through ReferrerInfo and,
 * depending on the parsed utm_source, may set the buy channel to "fb" and overwrite the stored
 * referrer with a fixed string. Finally it resets the ad buy-channel config and notifies listeners
 * that the channel changed. Each stage has its own try block, so a failure in one never stops the
 * next.
 */
package com.obvidex.fastestflashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.bellenor.adslibrary.ChargelockAdConfig;
import com.obvidex.fastestflashlight.buychannel.BuyChannelManager;
import com.obvidex.fastestflashlight.buychannel.BuyChannelNotifier;
import com.obvidex.fastestflashlight.firebase.viistep.model.ReferrerInfo;

public class VendingInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an action the broadcast is dropped before anything is saved or the channel is
        // touched.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        // Failures in the Adjust forwarding are swallowed so the local referrer handling below
        // still runs.
        try {
            // Adjust referrer
            new AdjustReferrerReceiver().onReceive(context, intent);
        } catch (Exception e) {
            // Ignore
        }
        try {
            // 获取referrer
            String referrer = intent.getStringExtra("referrer");
            // A missing extra is treated as an organic install. This default's utm_source starts
            // with google-play and has no "(not" in it, so the google-play branch below neither
            // sets the channel nor overwrites the saved referrer.
            if (referrer == null) {
                referrer = "utm_source=google-play&utm_medium=organic";
            }

            // 保存referrer
            saveReferrer(context, referrer);
            if (!TextUtils.isEmpty(referrer)) {
                // Every "|" is turned into "#" before parsing. If no utm_source value is found,
                // the channel logic is skipped.
                String referrerString = referrer.replaceAll("\\u007C", "#");
                String utmSource = extractUtmSource(referrerString);
                if (!TextUtils.isEmpty(utmSource)) {
                    for (int i = 0; i < BuyChannelManager.FB_SOURCE_PREFIXES.length; i++) {
                        if (utmSource.startsWith(BuyChannelManager.FB_SOURCE_PREFIXES[i])) {
                            BuyChannelManager.getInstance().setChannel("fb");
                        }
                    }
                    // A google-play source containing "(not", or any source not starting with
                    // google-play, ends as channel "fb", and the referrer just saved is
                    // overwritten by the fixed string. For example,
                    // "utm_source=google-play&utm_medium=organic" changes nothing here.
                    if (utmSource.startsWith("google-play")) {
                        if (utmSource.contains("(not")) {
                            BuyChannelManager.getInstance().setChannel("fb");
                            saveReferrer(context, "utm_source=fb&utm_medium=banner&utm_campaign=SF4_flashlight_FR_V_video05_call_50_1214&key_channel=13-65US-women&key_click_id=05");
                        }
                    } else {
                        BuyChannelManager.getInstance().setChannel("fb");
                        saveReferrer(context, "utm_source=fb&utm_medium=banner&utm_campaign=SF4_flashlight_FR_V_video05_call_50_1214&key_channel=13-65US-women&key_click_id=05");
                    }
                }
            }
            // This runs even when no channel was set, so the ad config is reset after every
            // referrer broadcast.
            try {
                ChargelockAdConfig.getInstance(context).resetBuyChannelConfig();
                BuyChannelNotifier.notifyChannelChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the text after the first "=" of the first "&"-separated part that contains
     * utm_source, or null if there is none. For example, "utm_source=abc&x=1" gives "abc", while
     * "utm_source=" gives null because split drops the trailing empty piece.
     */
    private String extractUtmSource(String referrerString) {
        if (!TextUtils.isEmpty(referrerString)) {
            String[] argumentArray = referrerString.split("&");
            if (argumentArray != null && argumentArray.length >= 0) {
                for (String argument : argumentArray) {
                    if (argument != null && argument.contains("utm_source")) {
                        String[] values = argument.split("=");
                        if (values != null && values.length > 1) {
                            return values[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null context skips saving. The value returned by ReferrerInfo.save is passed back but
     * ignored by onReceive.
     */
    private String saveReferrer(Context context, String referrer) {
        if (context == null) {
            return null;
        }
        ReferrerInfo info = new ReferrerInfo(context);
        info.referrer = referrer;
        return info.save();
    }
}
