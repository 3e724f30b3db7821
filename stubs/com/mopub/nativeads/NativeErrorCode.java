// Stand-in for the MoPub SDK: serves only the shared standin.AdInventory.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
