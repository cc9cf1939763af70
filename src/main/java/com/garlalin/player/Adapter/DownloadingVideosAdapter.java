package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.utility.ActionListener;
import com.tonyodev.fetch2.Download;

// SKELETON: signatures from the callers; the adapter is filed in an open issue.
public class DownloadingVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DownloadingVideosAdapter(ActionListener actionListener, Context mContext, boolean isMovies) {
    }

    public void addDownload(Download download) {
    }

    public void update(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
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
}
