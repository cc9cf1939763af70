/*
 * Declares two callbacks: reaching a video's start and reaching its end.
 */
package com.garlalin.player.CustomPlayerUI.dtpv;

public interface SeekListener {

    void onVideoStartReached();

    void onVideoEndReached();

}
