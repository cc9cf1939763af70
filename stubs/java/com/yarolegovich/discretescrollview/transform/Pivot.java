// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written from
// this app's calls.
package com.yarolegovich.discretescrollview.transform;

/**
 * Points an item scales around.
 */
public class Pivot {

    /** Vertical pivot positions. */
    public enum Y {
        BOTTOM
    }
}
