// Stand-in for the MoPub SDK: serves only the shared standin.AdInventory.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
