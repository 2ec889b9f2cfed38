/*
 * Numbers the two content kinds so that a page type can travel as a plain int, as TeleCircle
 * compares it with getCode.
 */
package com.talrimex.myplayer.util;

/**
 * The two kinds of content the personalization pages handle.
 */
public enum PageType {
    SHOW(0),
    DEEZER(1);

    private final int code;

    private PageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
