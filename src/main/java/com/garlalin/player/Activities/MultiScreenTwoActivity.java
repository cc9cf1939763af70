package com.garlalin.player.Activities;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: placeholder so that its callers compile; the screen is filed in an open issue.
public class MultiScreenTwoActivity extends AppCompatActivity {
}
