/*
 * Immutable torch setting made through Builder, which defaults to level 0; FlashLightPresenter
 * compares levels and asks for the blink interval.
 */
package com.obvidex.fastestflashlight.flash.model;

/**
 * How the torch is lit: level 0 is a steady torch, levels 1 to 4 blink, faster with the level.
 */
public class FlashParams {

    private final int level;

    private FlashParams(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public boolean isBlink() {
        // False for 0 and for any negative level, so those count as a steady torch.
        return level > 0;
    }

    /**
     * How long each on and each off phase of a blink lasts: 500 ms at level 1, 250 ms at 2,
     * 166 ms at 3 and 125 ms at 4.
     */
    public long getBlinkIntervalMs() {
        // Divides by level, so it is valid only while isBlink is true; at level 0 it would throw
        // ArithmeticException.
        return 500 / level;
    }

    public static class Builder {

        private int level;

        public Builder() {
            this(0);
        }

        public Builder(int level) {
            this.level = level;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public FlashParams build() {
            return new FlashParams(level);
        }
    }
}
