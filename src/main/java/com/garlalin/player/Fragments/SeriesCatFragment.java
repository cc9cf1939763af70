package com.garlalin.player.Fragments;

import androidx.fragment.app.Fragment;

// SKELETON: placeholder so that its callers compile; the tab is filed in an open issue.
public class SeriesCatFragment extends Fragment {
}
