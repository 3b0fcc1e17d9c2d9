/*
 * Seven print-style constants whose display text replaces underscores with spaces, so STYLE_TWO
 * shows as "STYLE TWO".
 */
package com.galnotra.changepriceandprint;

public enum PrintStyle {

    STYLE_ONE, STYLE_TWO, STYLE_THREE, STYLE_FOUR, STYLE_FIVE, STYLE_SIX, STYLE_SEVEN;

    @Override
    public String toString() {
        return this.name().replace("_", " ");
    }
}
