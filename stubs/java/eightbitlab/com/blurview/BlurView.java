// Stand-in for the BlurView library (eightbitlab.com.blurview), written from this app's calls:
// a plain FrameLayout that keeps the blur settings it is given and draws its children unblurred
// (the blur itself is rendering).
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout that would blur what lies behind it in the root view; here it only holds its children
 * and the settings.
 */
public class BlurView extends FrameLayout {
    private ViewGroup blurRoot;
    private BlurAlgorithm blurAlgorithm;
    private Drawable frameClearDrawable;
    private float blurRadius;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the view whose content would be blurred and how; the setters chain on the result.
     */
    public BlurView setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        this.blurRoot = rootView;
        this.blurAlgorithm = algorithm;
        return this;
    }

    /**
     * The drawable that would be drawn under the blurred content.
     */
    public BlurView setFrameClearDrawable(Drawable drawable) {
        this.frameClearDrawable = drawable;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }
}
