// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written from
// this app's calls: a RecyclerView that lays its items out in a row with a LinearLayoutManager.
// The fling and item-transition settings are accepted and have no effect here.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

/**
 * A horizontal item picker. Scrolling to a position is RecyclerView's own.
 */
public class DiscreteScrollView extends RecyclerView {

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(DSVOrientation.HORIZONTAL);
    }

    public void setOrientation(DSVOrientation orientation) {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation.recyclerViewOrientation, false));
    }

    public void setSlideOnFling(boolean slideOnFling) {
    }

    public void setSlideOnFlingThreshold(int threshold) {
    }

    public void setItemTransitionTimeMillis(int millis) {
    }

    /**
     * The scaling the items would get as they move off centre (drawing, not done here).
     */
    public void setItemTransformer(ScaleTransformer transformer) {
    }
}
