/*
 * Gives each weather kind the one-character string its icon is drawn with; getChar returns that
 * string unchanged, ready for a TextView.
 */
package com.talrimex.myplayer.util;

/**
 * Weather icons, each a glyph of the forecast font.
 */
public enum WeatherType {
    CLOUD("\u2601");

    private final String glyph;

    private WeatherType(String glyph) {
        this.glyph = glyph;
    }

    public String getChar() {
        return glyph;
    }
}
