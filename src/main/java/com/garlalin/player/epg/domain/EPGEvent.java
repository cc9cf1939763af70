package com.garlalin.player.epg.domain;

/**
 * A programme (event) of a channel in the programme guide, as EPGData hands it out by position.
 * It carries no fields.
 */
public class EPGEvent {
}
