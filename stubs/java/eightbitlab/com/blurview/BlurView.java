// Stand-in for the BlurView library (eightbitlab.com.blurview), written from this app's calls:
// a plain FrameLayout that draws its children unblurred (the blur itself is rendering); the blur
// settings it is given have no effect.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout that would blur what lies behind it in the root view; here it only holds its children.
 */
public class BlurView extends FrameLayout {

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the view whose content would be blurred and how; the setters chain on the result.
     */
    public BlurView setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        return this;
    }

    /**
     * The drawable that would be drawn under the blurred content.
     */
    public BlurView setFrameClearDrawable(Drawable drawable) {
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        return this;
    }
}
