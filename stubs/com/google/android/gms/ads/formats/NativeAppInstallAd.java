// Stand-in for the Google Mobile Ads (AdMob) SDK: serves only the local AdMobInventory.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
}
