/*
 * Holds one install-referrer string; the public field may be changed, and save writes it back.
 */
package com.obvidex.fastestflashlight.firebase.viistep.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The install referrer, kept in SharedPreferences "referrer_info". A new instance starts with the
 * stored value (null before the first save).
 */
public class ReferrerInfo {
    public String referrer;
    private Context context;

    public ReferrerInfo(Context context) {
        this.context = context;
        // Read once here, so a value saved later through another instance shows up only in a new
        // instance.
        referrer = prefs().getString("referrer", null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("referrer_info", Context.MODE_PRIVATE);
    }

    public String save() {
        // commit writes synchronously, and a null referrer removes the key, so the next instance
        // reads null again.
        prefs().edit().putString("referrer", referrer).commit();
        return referrer;
    }
}
