/*
 * Implementers supply the three abstract callbacks. The default methods route load and ready
 * events into them, and clicks are ignored unless overridden.
 */
package com.bellenor.adslibrary;

/**
 * The callback an AdRequest2 carries back from AdManager. A loaded ad is handed on keyed by its
 * position through dispatchListener; notifyReady reaches onAdSuccess.
 */
public interface AdListener2 {
    void onAdFailure(Object adResult);

    void onAdSuccess(Object adResult);

    void dispatchListener(Object adResult, int adType);

    default void notifyLoaded(Object ad, int position) {
        // The position is passed as dispatchListener's adType argument.
        dispatchListener(ad, position);
    }

    default void notifyReady(Object ad) {
        onAdSuccess(ad);
    }

    default void notifyClicked(Object ad) {
    }
}
