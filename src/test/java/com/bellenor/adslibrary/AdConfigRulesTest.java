/*
 * Checks the parsing and timing rules of three ad config classes under Robolectric. A
 * comma-separated config string with too few fields is ignored, while a full one is stored and
 * still read after a Statics.reset. The call-end ad waits after the first start, keeps a gap
 * between showings and has a daily cap. Building AdManager with the defaults XML overwrites
 * strings set earlier. Every test starts from Statics.reset, and stored times are aged by
 * rewriting them in SharedPreferences instead of waiting.
 */
package com.bellenor.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Statics.reset();
    }

    /** Moves a stored time back, as if that much time had passed since it was written. */
    private void age(String file, String key, long ms) {
        SharedPreferences prefs = app.getSharedPreferences(file, Context.MODE_PRIVATE);
        // commit writes at once. A key never written reads as 0, so aging it stores a negative
        // time.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - ms).commit();
    }

    @Test
    public void eachConfigKeepsAGoodStringAndIgnoresAShortOne() throws Exception {
        CallEndAdConfig.getInstance(app).setConfig("1,1,5000,2,30");
        // Three fields against the five before: the assertions expect this to be ignored, so the
        // delay stays 5000.
        CallEndAdConfig.getInstance(app).setConfig("1,1,7000");
        ChargelockAdConfig chargelock = ChargelockAdConfig.getInstance(app);
        chargelock.setConfig("true,5,45");
        // Two fields against three: ignored, so 45 minutes stays.
        chargelock.setConfig("true,5");
        chargelock.setBuyChannelConfig("1,6,false");
        chargelock.setOrganicChannelConfig("0,2");
        ChargeLockAbConfig.getInstance(app).setConfig("1,0.3,0.7");
        // Two fields against three: ignored. The isOpen and 0.3 assertions after the reset confirm
        // the earlier string stayed.
        ChargeLockAbConfig.getInstance(app).setConfig("0,0.5");

        Statics.reset(); // a new process reads what was stored
        assertEquals(5000, CallEndAdConfig.getInstance(app).getDelayShowMills());
        chargelock = ChargelockAdConfig.getInstance(app);
        assertEquals(45, chargelock.getCacheValidTimeMins());
        assertTrue(chargelock.isChargelockChannelOpen());
        assertEquals(6, chargelock.getChargelockOpenDelayHours());
        assertTrue(ChargeLockAbConfig.getInstance(app).isOpen());
        assertEquals(0.3f, ChargeLockAbConfig.getInstance(app).getUserARate(), 0f);

        ChargeLockAbConfig.getInstance(app).setConfig("3,1,0"); // buy users only; this one is organic
        assertFalse(ChargeLockAbConfig.getInstance(app).isOpen());
    }

    @Test
    public void callEndAdWaitsAfterInstallThenKeepsTheGapAndTheDayCount() {
        CallEndAdConfig config = CallEndAdConfig.getInstance(app);
        // The assertions below treat the fourth field, 2, as the showings per day and the fifth,
        // 30, as the minutes between showings.
        config.setConfig("1,1,2000,2,30");
        config.setInstallDelayConfig("1,0");
        assertFalse(config.shouldShowAd()); // organic user within an hour of the first start
        // One hour plus 1 ms, just past the wait that blocked the assertion above.
        age("app_config", "first_start_time", 3600001L);
        assertTrue(config.shouldShowAd());

        config.recordAdShown();
        assertFalse(config.shouldShowAd());
        // 29 minutes is still inside the 30-minute gap. Two more make 31, so the next check
        // passes.
        age("profile_setting", "key_callend_fullad_last_showtime", 29 * 60000L);
        assertFalse(config.shouldShowAd());
        age("profile_setting", "key_callend_fullad_last_showtime", 2 * 60000L);
        assertTrue(config.shouldShowAd());

        config.recordAdShown();
        // 31 minutes after the second showing the gap is over, so only the count of two stops it.
        age("profile_setting", "key_callend_fullad_last_showtime", 31 * 60000L);
        assertFalse(config.shouldShowAd()); // two a day
    }

    @Test
    public void initializerAppliesTheRemoteDefaults() {
        CallEndAdConfig.getInstance(app).setConfig("1,1,5000,2,30");
        ChargelockAdConfig.getInstance(app).setConfig("true,5,45");
        ChargeLockAbConfig.getInstance(app).setConfig("1,0.3,0.7");

        // Building AdManager with the defaults must replace all three strings set above.
        // Afterwards the delay is 2000 ms, the cache 60 minutes, and the A/B config is closed with
        // rate 1.
        AdManager.getInstance(app, R.xml.remote_config_defaults, AdPlacement.defaultPlacement);

        assertEquals(2000, CallEndAdConfig.getInstance(app).getDelayShowMills());
        assertEquals(60, ChargelockAdConfig.getInstance(app).getCacheValidTimeMins());
        assertFalse(ChargeLockAbConfig.getInstance(app).isOpen());
        assertEquals(1f, ChargeLockAbConfig.getInstance(app).getUserARate(), 0f);
    }
}
