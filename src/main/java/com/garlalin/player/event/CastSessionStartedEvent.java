package com.garlalin.player.event;

/**
 * An event that is fired whenever a new cast session is available.
 */
public class CastSessionStartedEvent {
}
