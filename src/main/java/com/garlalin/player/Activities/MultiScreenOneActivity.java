package com.garlalin.player.Activities;

import com.garlalin.player.R;

/**
 * Multi-screen, choice "screen1": two panes side by side. Everything else is MultiScreenActivity's.
 */
public class MultiScreenOneActivity extends MultiScreenActivity {

    @Override
    protected int getLayoutId() {
        // The layout must name its panes from pane1 with no gap.
        return R.layout.activity_multi_screen_one;
    }
}
