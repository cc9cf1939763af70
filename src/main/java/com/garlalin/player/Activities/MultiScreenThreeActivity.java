package com.garlalin.player.Activities;

import com.garlalin.player.R;

/**
 * Multi-screen, choice "screen3": one big pane and two small ones beside it. Everything else is MultiScreenActivity's.
 */
public class MultiScreenThreeActivity extends MultiScreenActivity {

    @Override
    protected int getLayoutId() {
        // The layout must name its panes from pane1 with no gap.
        return R.layout.activity_multi_screen_three;
    }
}
