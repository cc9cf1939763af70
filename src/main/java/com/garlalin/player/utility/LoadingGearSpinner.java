/*
 * Image view that shows a gear drawable spinning without end while visible. Inflation sets the
 * image and starts the spin, and setVisibility restarts it on VISIBLE and stops it for any other
 * value.
 */
package com.garlalin.player.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlalin.player.R;

public class LoadingGearSpinner extends AppCompatImageView {
    public LoadingGearSpinner(Context context) {
        super(context, null);
    }

    public LoadingGearSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingGearSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void startRotationAnimation() {
        // Clearing first keeps a restart from leaving the old animation attached.
        clearAnimation();
        // One full turn about the view's centre every 1000 ms, repeated indefinitely.
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        startAnimation(rotate);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setImageResource(R.drawable.gear_orange);
        startRotationAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            startRotationAnimation();
        } else {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }
}
