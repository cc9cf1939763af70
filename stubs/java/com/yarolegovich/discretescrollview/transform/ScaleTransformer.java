// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written from
// this app's calls: it only keeps the values it is built with.
package com.yarolegovich.discretescrollview.transform;

/**
 * How items would shrink as they move away from the centre: down to minScale, around pivotY.
 */
public class ScaleTransformer {
    private final float minScale;
    private final Pivot.Y pivotY;

    private ScaleTransformer(float minScale, Pivot.Y pivotY) {
        this.minScale = minScale;
        this.pivotY = pivotY;
    }

    public static class Builder {
        private float minScale = 0.8f;
        private Pivot.Y pivotY = Pivot.Y.CENTER;

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale, pivotY);
        }
    }
}
