/*
 * Immutable value that the presenter builds for each change and compares with equals to decide
 * whether to tell its listener.
 */
package com.obvidex.fastestflashlight.flash.presenter.state;

/**
 * A snapshot of the flashlight: {@code active} while a torch is available to the presenter,
 * {@code torchOn} while the light is on (steady or blinking), {@code blinking} while it blinks,
 * and the blink level chosen (0 for a steady torch).
 */
public class FlashState {

    private final boolean active;
    private final boolean torchOn;
    private final boolean blinking;
    private final int blinkLevel;

    public FlashState(boolean active, boolean torchOn, boolean blinking, int blinkLevel) {
        this.active = active;
        this.torchOn = torchOn;
        this.blinking = blinking;
        this.blinkLevel = blinkLevel;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public boolean isBlinking() {
        return blinking;
    }

    public int getBlinkLevel() {
        return blinkLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FlashState)) {
            return false;
        }
        FlashState other = (FlashState) o;
        // All four fields count, so a change of level alone while the light is off is still a new
        // state.
        return active == other.active && torchOn == other.torchOn
                && blinking == other.blinking && blinkLevel == other.blinkLevel;
    }

    @Override
    public int hashCode() {
        // Packs the three flags into the values 8, 4 and 2, multiplies by 31 and adds the level:
        // active, on, steady at level 0 gives 12 × 31 = 372.
        return ((active ? 8 : 0) | (torchOn ? 4 : 0) | (blinking ? 2 : 0)) * 31 + blinkLevel;
    }

    @Override
    public String toString() {
        return "FlashState{active=" + active + ", torchOn=" + torchOn + ", blinking=" + blinking
                + ", blinkLevel=" + blinkLevel + "}";
    }
}
