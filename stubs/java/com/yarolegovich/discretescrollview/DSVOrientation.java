// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written from
// this app's calls.
package com.yarolegovich.discretescrollview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The direction in which a DiscreteScrollView lays out its items.
 */
public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL);

    final int recyclerViewOrientation;

    DSVOrientation(int recyclerViewOrientation) {
        this.recyclerViewOrientation = recyclerViewOrientation;
    }
}
