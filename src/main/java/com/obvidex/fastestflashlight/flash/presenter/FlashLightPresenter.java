/*
 * Holds the on, lit and active flags and the current FlashParams and applies them to the
 * TorchModel. After each public change it compares a fresh FlashState with the last one sent, so
 * the listener hears only real changes. Call init first to send the initial state. blinkTask and
 * the public methods share these fields without locking, so all calls belong on the main thread.
 */
package com.obvidex.fastestflashlight.flash.presenter;

import android.os.Handler;
import android.os.Looper;

import com.obvidex.fastestflashlight.flash.model.FlashParams;
import com.obvidex.fastestflashlight.flash.model.TorchModel;
import com.obvidex.fastestflashlight.flash.presenter.state.FlashState;
import com.obvidex.fastestflashlight.flash.presenter.state.FlashStateListener;

/**
 * Drives the torch: a steady light at level 0, or a blink at levels 1 to 4 timed on the main
 * thread (see FlashParams.getBlinkIntervalMs). Every change of state is reported once to the
 * listener.
 */
public class FlashLightPresenter {

    private final TorchModel model;
    private final FlashStateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FlashParams params = new FlashParams.Builder().build();
    /**
     * Whether the model found a torch at the last init or turnOn.
     */
    private boolean active;
    // The light is on, steady or blinking.
    private boolean on;
    // The torch is lit at this moment (alternates while blinking).
    private boolean lit;
    /**
     * Last state sent to the listener; it is null before the first report, so that report always
     * fires.
     */
    private FlashState reported;

    /**
     * Flips the torch and reposts itself until darken or light removes it; at level 2 the torch is
     * lit at once, off after 250 ms, on again 250 ms later.
     */
    private final Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            lit = !lit;
            model.setTorch(lit);
            handler.postDelayed(this, params.getBlinkIntervalMs());
        }
    };

    public FlashLightPresenter(TorchModel model, FlashStateListener listener) {
        this.model = model;
        this.listener = listener;
    }

    public void init() {
        active = model.hasTorch();
        report();
    }

    /**
     * Sets the blink level; null goes back to a steady torch. A light that is on goes on with the
     * new level.
     */
    public void setParams(FlashParams.Builder builder) {
        FlashParams newParams = (builder != null ? builder : new FlashParams.Builder()).build();
        // An unchanged level returns without touching the torch or reporting.
        if (newParams.getLevel() == params.getLevel()) {
            return;
        }
        params = newParams;
        if (on) {
            // Restarts with the new interval; if the torch refuses, the light counts as off.
            on = light();
        }
        report();
    }

    public void turnOn() {
        if (on) {
            return;
        }
        active = model.hasTorch();
        on = light();
        report();
    }

    public void turnOff() {
        darken();
        report();
    }

    public void toggle() {
        if (on) {
            turnOff();
        } else {
            turnOn();
        }
    }

    public boolean isTorchOn() {
        return on;
    }

    public FlashState getState() {
        // blinking is true only while the light is on, so with the light off a chosen level is
        // reported but not as blinking.
        return new FlashState(active, on, on && params.isBlink(), params.getLevel());
    }

    public void release() {
        darken();
        // No report is sent, so the listener keeps the last state.
        active = false;
    }

    private void darken() {
        // Removed first, so a queued blink step cannot relight the torch after it is turned off.
        handler.removeCallbacks(blinkTask);
        if (on) {
            model.setTorch(false);
        }
        on = false;
        lit = false;
    }

    private boolean light() {
        // Clears any queued blink so two blink loops never run at once.
        handler.removeCallbacks(blinkTask);
        lit = model.setTorch(true);
        if (lit && params.isBlink()) {
            handler.postDelayed(blinkTask, params.getBlinkIntervalMs());
        }
        return lit;
    }

    private void report() {
        FlashState state = getState();
        if (!state.equals(reported)) {
            reported = state;
            listener.onFlashStateChanged(state);
        }
    }
}
