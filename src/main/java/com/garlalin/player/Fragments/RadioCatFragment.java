package com.garlalin.player.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garlalin.player.R;

/**
 * The radio tab of the category locks. The dashboard stores live, movie and series categories
 * only, none for radio, so the list stays blank (no adapter or layout manager is set), as the
 * other tabs do with no categories.
 */
public class RadioCatFragment extends Fragment {

    /**
     * Nothing is bound after inflating, so the list in this layout stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_radio_cat, container, false);
    }
}
