package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.AppInfo;

import java.util.ArrayList;

// SKELETON: signatures from the callers; the adapter is filed in an open issue.
public class AddedExternalPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AddedExternalPlayerAdapter(Context mContext, ArrayList<AppInfo> infoList, ProductQuantityChange listener) {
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

    public interface ProductQuantityChange {
        void onSelectPlayer(int pos, String playerName, String pkgName);
    }
}
