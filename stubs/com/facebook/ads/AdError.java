// Stand-in for the Facebook Audience Network SDK: serves only the shared standin.AdInventory.
package com.facebook.ads;

public class AdError {
    /**
     * In this stub it is only a message string; the SDK's NO_FILL is an AdError object with error
     * code 1001.
     */
    static final String NO_FILL = "No fill";

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
