// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written from
// this app's calls: the scaling is drawing, which is not done here, so the builder's values have
// no effect.
package com.yarolegovich.discretescrollview.transform;

/**
 * How items would shrink as they move away from the centre: down to a minimum scale, around a
 * vertical pivot.
 */
public class ScaleTransformer {

    private ScaleTransformer() {
    }

    public static class Builder {

        public Builder setMinScale(float minScale) {
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer();
        }
    }
}
