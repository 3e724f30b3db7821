// Stand-in for the MoPub SDK: serves only the local MoPubInventory.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
