/*
 * Lazily created singleton answering two questions from stored data: the buy channel from
 * BuyChannelManager and the tutorial flag from the saved install referrer.
 */
package com.obvidex.fastestflashlight.referrer;

import android.text.TextUtils;

import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.buychannel.BuyChannelManager;
import com.obvidex.fastestflashlight.firebase.viistep.model.ReferrerInfo;

/**
 * The install-referrer classification: a buy user came through the "fb" buy channel.
 */
public class ReferrerConfig {
    private static ReferrerConfig instance;

    private ReferrerConfig() {
    }

    public static synchronized ReferrerConfig getInstance() {
        if (instance == null) {
            instance = new ReferrerConfig();
        }
        return instance;
    }

    public boolean isBuyUser() {
        // An exact match: "facebook" gives false here, and so does an empty channel.
        return "fb".equals(BuyChannelManager.getInstance().getChannel());
    }

    /** True only when the stored referrer carries tutorial=1 (or true). */
    public boolean hasTutorial() {
        // A new ReferrerInfo on each call reads the latest saved referrer.
        String referrer = new ReferrerInfo(AppApplication.getAppContext()).referrer;
        if (TextUtils.isEmpty(referrer)) {
            return false;
        }
        // The first tutorial key decides: "utm_source=fb&tutorial=1" gives true and "tutorial=yes"
        // gives false, while "tutorial=" splits into one part, because split drops trailing empty
        // strings, so the search goes on.
        for (String argument : referrer.split("&")) {
            String[] values = argument.split("=");
            if (values.length > 1 && values[0].equals("tutorial")) {
                return values[1].equals("1") || values[1].equalsIgnoreCase("true");
            }
        }
        return false;
    }
}
