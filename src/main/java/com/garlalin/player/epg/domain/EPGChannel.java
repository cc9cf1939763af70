package com.garlalin.player.epg.domain;

/**
 * A channel of the programme guide, as EPGData hands it out by position. It carries no fields.
 */
public class EPGChannel {
}
