package com.garlalin.player;

/**
 * Empty marker class for the data binding setup.
 */
public class DataBindingInfo {
}
