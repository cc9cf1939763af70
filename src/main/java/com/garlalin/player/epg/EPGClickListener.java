/*
 * Callback for an EPG grid: event taps give channel and event positions plus the event, channel
 * taps give the channel, and a reset button has its own call.
 */
package com.garlalin.player.epg;

import com.garlalin.player.epg.domain.EPGChannel;
import com.garlalin.player.epg.domain.EPGEvent;

public interface EPGClickListener {
    void onEventClicked(int channelPosition, int eventPosition, EPGEvent event);

    void onChannelClicked(int channelPosition, EPGChannel channel);

    void onResetButtonClicked();
}
