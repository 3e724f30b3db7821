// Stand-in for the Facebook Audience Network SDK: serves only the shared standin.AdInventory.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
