/*
 * Sends the install-referrer broadcast to the app and checks what it stores. A referrer from
 * another source marks ReferrerConfig's user as bought and is stored rewritten to begin with
 * utm_source=fb&. Play's organic referrer leaves the user organic and is stored exactly as sent.
 * ReferrerInfo reads back the stored value.
 */
package com.obvidex.fastestflashlight.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.firebase.viistep.model.ReferrerInfo;
import com.obvidex.fastestflashlight.referrer.ReferrerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Statics.reset();
    }

    /** The broadcast Play sends to the newly installed app. */
    private void sendReferrer(String referrer) {
        // setPackage limits delivery to this app's receivers; idle then lets the main looper
        // deliver the broadcast before the test reads the result.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerFromOutsidePlayMakesABuyUser() {
        sendReferrer("utm_source=adnetwork&utm_medium=cpi");
        assertTrue(ReferrerConfig.getInstance().isBuyUser());
        assertTrue(new ReferrerInfo(app).referrer.startsWith("utm_source=fb&"));
    }

    @Test
    public void playReferrerStaysOrganic() {
        sendReferrer("utm_source=google-play&utm_medium=organic");
        assertFalse(ReferrerConfig.getInstance().isBuyUser());
        assertEquals("utm_source=google-play&utm_medium=organic", new ReferrerInfo(app).referrer);
    }
}
