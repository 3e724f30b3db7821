/*
 * Two int codes that a request's ad size is compared against.
 */
package com.bellenor.adslibrary;

/**
 * AdMob express sizes a request may ask for. Any other value means the large size.
 */
public class BannerSize {
    public static final int SMALL = 1;
    public static final int MEDIUM = 2;
}
