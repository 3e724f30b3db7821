/*
 * Checks FlashLightPresenter against Robolectric's CameraManager shadow. setUp builds the
 * presenter from PresenterFactory with a listener that appends every FlashState it reports, then
 * calls init. torch reads camera "0"'s torch mode. changesPerSecond samples it every 25 ms over
 * one second of main-looper time, which is where the blink runs.
 */
package com.obvidex.fastestflashlight.flash.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.flash.model.FlashParams;
import com.obvidex.fastestflashlight.flash.model.PresenterFactory;
import com.obvidex.fastestflashlight.flash.presenter.state.FlashState;
import com.obvidex.fastestflashlight.flash.presenter.state.FlashStateListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashLightPresenterTest {
    private CameraManager camera;
    /**
     * Holds one entry per report; init already adds the first.
     */
    private final List<FlashState> reports = new ArrayList<>();
    private FlashLightPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        camera = Device.setUp();
        presenter = new FlashLightPresenter(PresenterFactory.create(RuntimeEnvironment.getApplication()),
                new FlashStateListener() {
                    @Override
                    public void onFlashStateChanged(FlashState state) {
                        reports.add(state);
                    }
                });
        presenter.init();
    }

    private boolean torch() {
        return shadowOf(camera).getTorchMode("0");
    }

    /** Counts the torch's changes of state over one second of the main looper. */
    private int changesPerSecond() {
        int changes = 0;
        boolean last = torch();
        // 1000 / 25 gives 40 samples, so at most 40 changes are seen, and a phase shorter than 25
        // ms would be undercounted.
        for (int i = 0; i < 1000 / 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (torch() != last) {
                changes++;
                last = torch();
            }
        }
        return changes;
    }

    @Test
    public void blinkAlternatesOnTheMainLooperFasterWithTheLevel() {
        presenter.setParams(new FlashParams.Builder(1));
        presenter.turnOn();
        assertTrue(torch());
        int slow = changesPerSecond();
        presenter.setParams(new FlashParams.Builder(4));
        int fast = changesPerSecond();
        assertTrue("level 1: " + slow, slow >= 1);
        // Level 4 must flip more than three times as often as level 1. FlashNotiServiceTest shows
        // level 4 at 125 ms a phase, which is 8 changes a second, so level 1 may make at most 2
        // here.
        assertTrue("level 1: " + slow + ", level 4: " + fast, fast > slow * 3);
        assertTrue(presenter.getState().isBlinking());

        // null goes back to a steady torch, lit at once.
        presenter.setParams(null);
        assertTrue(torch());
        assertEquals(0, changesPerSecond());
        assertTrue(torch());
        assertFalse(presenter.getState().isBlinking());

        presenter.turnOff();
        assertFalse(torch());
        assertEquals(0, changesPerSecond());
    }

    @Test
    public void eachStateChangeIsReportedOnce() {
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).isActive());
        // The second turnOn and the repeated level 2 change nothing, and the blink's own flips
        // during changesPerSecond are not reported. Only four states arrive: from init, turnOn,
        // level 2 and toggle. turnOff after toggle finds the torch already off and adds nothing.
        presenter.turnOn();
        presenter.turnOn();
        presenter.setParams(new FlashParams.Builder(2));
        presenter.setParams(new FlashParams.Builder(2));
        changesPerSecond();
        presenter.toggle();
        presenter.turnOff();
        assertEquals(4, reports.size());
        // The level 2 set while lit is still present in the state reported after toggle turns the
        // torch off.
        assertEquals(new FlashState(true, true, false, 0), reports.get(1));
        assertEquals(new FlashState(true, true, true, 2), reports.get(2));
        assertEquals(new FlashState(true, false, false, 2), reports.get(3));
        assertFalse(torch());
    }
}
