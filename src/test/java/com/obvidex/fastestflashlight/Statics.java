/*
 * Puts static state back as a fresh process would have it, using reflection. reset nulls the
 * static instance field of each listed class and empties the map AdCache keeps in instances. It
 * also nulls AdConfig's values and positions, marks FlashNotiService as not running, empties
 * AdInventory and turns ButterKnife's click debouncing back on. Every test class calls reset first
 * in its @Before method, so singletons are built again on first use.
 */
package com.obvidex.fastestflashlight;

import butterknife.internal.DebouncingOnClickListener;

import standin.AdInventory;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric makes a new Application for each test, but static state lives on: this clears the
 * singletons, caches and ad inventories so each test starts as a fresh process would.
 */
public final class Statics {
    /**
     * Each class named here must declare a static field called instance. Class.forName throws
     * ClassNotFoundException for a moved class, and getDeclaredField throws NoSuchFieldException
     * for a renamed field, so either change fails every test's setUp.
     */
    private static final String[] SINGLETONS = {
            "com.bellenor.adslibrary.AdManager",
            "com.bellenor.adslibrary.AdAvailability",
            "com.bellenor.adslibrary.CallEndAdConfig",
            "com.bellenor.adslibrary.ChargeLockAbConfig",
            "com.bellenor.adslibrary.ChargelockAdConfig",
            "com.bellenor.adslibrary.FakeAdConfig",
            "com.bellenor.adslibrary.OutsideFullscreenAdConfig",
            "com.bellenor.appchangead.AppChangeAdConfig",
            "com.obvidex.fastestflashlight.ad.AdController",
            "com.obvidex.fastestflashlight.ad.SlideAdManager",
            "com.obvidex.fastestflashlight.buychannel.BuyChannelManager",
            "com.obvidex.fastestflashlight.config.AppConfig",
            "com.obvidex.fastestflashlight.firebase.AdAnalytics",
            "com.obvidex.fastestflashlight.referrer.ReferrerConfig",
            "com.obvidex.fastestflashlight.theme.ThemeManager",
    };

    private Statics() {
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            set(Class.forName(name), "instance", null);
        }
        ((Map<?, ?>) get(Class.forName("com.obvidex.fastestflashlight.ad.AdCache"), "instances")).clear();
        set(Class.forName("com.bellenor.adslibrary.AdConfig"), "values", null);
        set(Class.forName("com.bellenor.adslibrary.AdConfig"), "positions", null);
        set(Class.forName("com.obvidex.fastestflashlight.service.FlashNotiService"), "running", false);
        AdInventory.clear();
        // ButterKnife turns clicks off until a posted task runs; a test may end before it does.
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Only static fields work, because the receiver passed is null. getDeclaredField finds fields
     * declared on owner itself, not inherited ones, and setAccessible lets private fields be read.
     */
    public static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Uses the same lookup as get. A primitive field takes a boxed value: the false passed for
     * running is unboxed by Field.set, and a type mismatch throws IllegalArgumentException.
     */
    public static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
