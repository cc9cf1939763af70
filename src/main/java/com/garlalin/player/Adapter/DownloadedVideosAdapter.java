package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.DownloadedVideo;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists downloaded video files with their size; a tap plays the file, and the rename and delete
 * actions are handed to OnVideoClick with the row's position.
 */
public class DownloadedVideosAdapter extends RecyclerView.Adapter<DownloadedVideosAdapter.DataHolder> {

    private Context mContext;
    public List<DownloadedVideo> infoList;
    OnVideoClick mListener;

    /**
     * The list is kept as given, not copied.
     */
    public DownloadedVideosAdapter(Context context, ArrayList<DownloadedVideo> list, OnVideoClick Listener) {
        mContext = context;
        infoList = list;
        mListener = Listener;
    }

    /**
     * The fragments keep working on the list they hand over here, so a later remove or set on
     * their list followed by notifyDataSetChanged shows up in the rows.
     */
    public void setInfoList(ArrayList<DownloadedVideo> list) {
        this.infoList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_downloaded_video, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, final int position) {
        final DownloadedVideo video = infoList.get(position);

        // On TV the first row takes focus so that the remote has a starting point.
        if (position == 0 && Constants.isRunningOnTv) {
            // In touch mode, requestFocus has no effect on a view that is not focusable in touch
            // mode.
            dataHolder.mainLayout.setFocusableInTouchMode(true);
            dataHolder.mainLayout.requestFocus();
        }

        dataHolder.txtName.setText(video.getName());
        // For example, the extension "mp4" with a size of "12 MB" shows "MP4  12 MB".
        dataHolder.txtSize.setText(video.getExtension().toUpperCase() + "  " + video.getFileSize());

        dataHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onVideoClick(video.getPath());
            }
        });

        // The bind-time position is passed on; every change to the list rebinds all rows.
        dataHolder.layoutRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRenameClick(video, position);
            }
        });

        dataHolder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDeleteClick(video.getPath(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtSize;
        LinearLayout mainLayout, layoutRename, layoutDelete;

        public DataHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            txtName = itemView.findViewById(R.id.video_name);
            txtSize = itemView.findViewById(R.id.file_size);
            layoutRename = itemView.findViewById(R.id.layoutRename);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
        }
    }

    /**
     * Each pos is the row's position when it was last bound.
     */
    public interface OnVideoClick {
        void onVideoClick(String path);

        void onDeleteClick(String path, int pos);

        void onRenameClick(DownloadedVideo video, int pos);
    }
}
