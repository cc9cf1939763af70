package com.garlalin.player.CustomPlayerUI;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: placeholder so that its callers compile; the screen is filed in an open issue.
public class PlayerActivity extends AppCompatActivity {
}
