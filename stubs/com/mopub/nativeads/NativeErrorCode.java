// Stand-in for the MoPub SDK: serves only the local MoPubInventory.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
