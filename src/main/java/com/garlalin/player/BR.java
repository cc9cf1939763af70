package com.garlalin.player;

/**
 * Data binding resource ids.
 */
public class BR {
  /**
   * Key 0, which data binding uses to signal that every bindable property changed.
   */
  public static final int _all = 0;
}
