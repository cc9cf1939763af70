package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.DownloadedVideo;

import java.util.ArrayList;

// SKELETON: signatures from the callers; the adapter is filed in an open issue.
public class DownloadedVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DownloadedVideosAdapter(Context mContext, ArrayList<DownloadedVideo> infoList, OnVideoClick listener) {
    }

    public void setInfoList(ArrayList<DownloadedVideo> infoList) {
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

    public interface OnVideoClick {
        void onVideoClick(String path);

        void onDeleteClick(String path, int pos);

        void onRenameClick(DownloadedVideo video, int pos);
    }
}
