package com.garlalin.player.epg;

import com.garlalin.player.epg.domain.EPGChannel;
import com.garlalin.player.epg.domain.EPGEvent;

import java.util.List;

/**
 * Source of channel and event data for the programme guide, addressed by channel position and then
 * by event position within that channel.
 */
public interface EPGData {
    boolean hasData();

    /**
     * the count of channels
     *
     * @return the count of channels
     */
    int getChannelCount();

    /**
     * gets the list of events of a channel
     *
     * @param channelPosition position of the channel within the channels
     * @return list of events
     */
    List<EPGEvent> getEvents(int channelPosition);

    /**
     * gets the event for a specific channel
     *
     * @param channelPosition position of the channel within the channels
     * @param eventPosition position of the event within the events of this channel
     * @return an event
     */
    EPGEvent getEvent(int channelPosition, int eventPosition);

    /**
     * Returns the channel at the same position used by getEvents and getEvent.
     */
    EPGChannel getChannel(int channelPosition);

}
