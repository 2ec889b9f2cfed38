/*
 * Callbacks that report, by id, whether something reached or missed its target.
 */
package com.talrimex.myplayer.listeners;

public interface CircleMovedListener {
    void targetReached(int myId);
    void targetMissed(int myId);
}
