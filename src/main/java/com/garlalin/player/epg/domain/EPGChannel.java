package com.garlalin.player.epg.domain;

/**
 * A channel of the programme guide, as EPGData hands it out by position. Nothing reads its fields
 * yet.
 */
public class EPGChannel {
}
