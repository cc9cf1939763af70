package com.garlalin.player.epg.domain;

/**
 * A programme (event) of a channel in the programme guide, as EPGData hands it out by position.
 * Nothing reads its fields yet.
 */
public class EPGEvent {
}
