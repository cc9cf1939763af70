package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;

import java.util.ArrayList;

// SKELETON: signatures from the callers; the adapter is filed in an open issue.
public class EPGCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public EPGCategoryAdapter(Context mContext, ArrayList<LiveCategoryGetterSetter> infoList, OnCategoryClick listener, int selectedPos) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public interface OnCategoryClick {
        void onCategoryClick(int position, int category_id, String category_name);
    }
}
