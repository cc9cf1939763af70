package com.garlalin.player.Activities;

import com.garlalin.player.R;

/**
 * Multi-screen, choice "screen4": six panes, two rows of three. Everything else is MultiScreenActivity's.
 */
public class MultiScreenFourActivity extends MultiScreenActivity {

    @Override
    protected int getLayoutId() {
        // The layout must name its panes from pane1 with no gap.
        return R.layout.activity_multi_screen_four;
    }
}
