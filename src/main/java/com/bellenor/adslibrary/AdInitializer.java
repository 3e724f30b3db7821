/*
 * Reads the chosen XML resource into a map once and installs it in AdConfig together with the
 * enabled positions. It then passes individual config strings to the per-feature config classes.
 * initialize must run before those classes are relied on; until then AdConfig falls back to its
 * own defaults resource. readDefaults is also the loader AdConfig uses for that fallback.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.obvidex.fastestflashlight.referrer.ReferrerConfig;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the remote-config defaults (an XML resource in Firebase's defaultsMap format) into
 * AdConfig and hands the config strings to the config classes.
 */
public class AdInitializer {
    private Context context;
    private int xmlResId;
    private Integer[] positions;

    public AdInitializer(Context context, int xmlResId, Integer[] positions) {
        this.context = context;
        this.xmlResId = xmlResId;
        this.positions = positions;
    }

    public void initialize() {
        Map<String, String> config = readDefaults(context, xmlResId);
        // Loaded before the steps below, so any AdConfig read made during them sees this
        // resource's values and not the fallback defaults.
        AdConfig.load(config, positions);

        CallEndAdConfig.getInstance(context).setConfig(config.get("callend_fullad_config"));
        CallEndAdConfig.getInstance(context).setInstallDelayConfig(config.get("callend_install_delay_config"));

        ChargelockAdConfig chargelockAdConfig = ChargelockAdConfig.getInstance(context);
        chargelockAdConfig.setConfig(config.get("chargelock_ad_config"));
        chargelockAdConfig.buyChannelConfig = config.get("chargelock_buychannel_config");
        chargelockAdConfig.organicChannelConfig = config.get("chargelock_organic_config");
        // Both channel strings write the same settings, so only the one for this user applies.
        if (ReferrerConfig.getInstance().isBuyUser()) {
            chargelockAdConfig.setBuyChannelConfig(chargelockAdConfig.buyChannelConfig);
        } else {
            chargelockAdConfig.setOrganicChannelConfig(chargelockAdConfig.organicChannelConfig);
        }

        ChargeLockAbConfig.getInstance(context).setConfig(config.get("chargelock_ab_config"));
        // An absent key gives null here; FakeAdConfig and MainDialogAdConfig treat null like ""
        // and keep their stored settings.
        FakeAdConfig.getInstance(context).setConfig(config.get("fake_fullad_config"));
        MainDialogAdConfig.setConfig(context, config.get("main_dialog_ad_config"));

        if (AdLog.isDebug()) {
            AdLog.log("AdInitializer", "initialize() " + config.size() + " values");
        }
    }

    /**
     * Reads {@code <defaultsMap><entry><key>K</key><value>V</value></entry>...</defaultsMap>}. An
     * entry without a value maps to "".
     */
    static Map<String, String> readDefaults(Context context, int xmlResId) {
        Map<String, String> defaults = new HashMap<String, String>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            // tag is the element whose text is being read. It is cleared at every end tag, so
            // whitespace between elements is not taken as a key or value.
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        // Cleared at each entry start, so a value from a previous entry cannot
                        // carry over to an entry that lacks one.
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // An entry without a key is skipped. For example, key " ads_available " with
                    // value " 1 " is stored as ads_available → 1 after trimming.
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key.trim(), value == null ? "" : value.trim());
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A parse error ends the loop but keeps the entries read so far, so the caller gets a
            // partial map and never an exception.
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return defaults;
    }
}
