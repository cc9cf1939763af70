/*
 * Lists the stored movie categories after the first four, each with its lock flag, in a vertical
 * list backed by LockCatAdapter. Each flag is a boolean in the "LPTV_PREF" preferences keyed by
 * the category id and defaults to unlocked.
 */
package com.garlalin.player.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.LockCatAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LockCat;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.R;

import java.util.ArrayList;

public class MoviesCatFragment extends Fragment {

    private RecyclerView catRecycler;
    private ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters = new ArrayList<>();
    private LockCatAdapter catAdapter;
    private ArrayList<LockCat> catList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_movies_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        catRecycler = view.findViewById(R.id.catRecycler);

        Database database = new Database(requireContext());
        movieCategoryGetterSetters = database.getMovieCategory();
        // The fragment outlives its view, so the list of an earlier view is emptied first.
        catList.clear();

        // Indices 0 to 3 are never listed. With 6 categories only those at indices 4 and 5 become
        // rows, and with 4 or fewer none do.
        if (movieCategoryGetterSetters.size() > 4) {
            for (int i=4;i<movieCategoryGetterSetters.size();i++) {
                String catId = String.valueOf(movieCategoryGetterSetters.get(i).getCategory_id());
                // The preferences file is fetched again for each category; a category with no
                // stored key counts as unlocked.
                boolean isLocked = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(catId, false);
                LockCat lockCat = new LockCat(catId, movieCategoryGetterSetters.get(i).getCategory_name(), isLocked);
                catList.add(lockCat);
            }
        }
        // With no rows the recycler gets neither a layout manager nor an adapter, so it stays
        // empty.
        if (!catList.isEmpty()) {
            catAdapter = new LockCatAdapter(requireContext(), catList);
            LinearLayoutManager llm = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
            catRecycler.setLayoutManager(llm);
            catRecycler.setAdapter(catAdapter);
        }
    }
}
