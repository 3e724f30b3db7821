// Stand-in for the Google Mobile Ads (AdMob) SDK: serves only the shared standin.AdInventory.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
}
