// Stand-in for the Google Mobile Ads (AdMob) SDK: serves only the shared standin.AdInventory.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code the failure callback gets when the inventory has nothing for the unit id. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
