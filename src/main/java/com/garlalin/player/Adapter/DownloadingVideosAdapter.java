package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.ActionListener;
import com.garlalin.player.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the downloads in progress, one per Fetch download id, with their progress and the
 * pause, resume, retry and delete buttons that go to the ActionListener.
 */
public class DownloadingVideosAdapter extends RecyclerView.Adapter<DownloadingVideosAdapter.DataHolder> {

    private final ActionListener actionListener;
    private Context mContext;
    /**
     * Movie files are named after their stream id and get the stored title; series episodes are
     * already named after their title.
     */
    private final boolean isMovies;
    /**
     * One entry per download id. addDownload and update never add a second entry for the same id.
     */
    private final List<DownloadData> downloads = new ArrayList<>();

    public DownloadingVideosAdapter(ActionListener actionListener, Context context, boolean isMovies) {
        this.actionListener = actionListener;
        this.mContext = context;
        this.isMovies = isMovies;
    }

    /**
     * Adds a row for the download, or refreshes its row when the id is already listed.
     */
    public void addDownload(Download download) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).download.getId() == download.getId()) {
                // Only the snapshot is replaced; eta and speed keep the figures of the last
                // progress event.
                downloads.get(i).download = download;
                notifyItemChanged(i);
                return;
            }
        }
        downloads.add(new DownloadData(download));
        notifyItemInserted(downloads.size() - 1);
    }

    /**
     * Refreshes the row of a listed download; a download that is not listed is ignored. A deleted
     * or completed download leaves the list, as it leaves the fragment's count.
     */
    public void update(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        for (int i = 0; i < downloads.size(); i++) {
            DownloadData data = downloads.get(i);
            if (data.download.getId() == download.getId()) {
                // A deleted or completed download leaves through update only. addDownload would
                // list it again.
                if (download.getStatus() == Status.DELETED || download.getStatus() == Status.COMPLETED) {
                    // The rows after it move up by one. The return below ends the loop before any
                    // index is used again.
                    downloads.remove(i);
                    notifyItemRemoved(i);
                } else {
                    data.download = download;
                    data.eta = etaInMilliSeconds;
                    data.downloadedBytesPerSecond = downloadedBytesPerSecond;
                    notifyItemChanged(i);
                }
                // Ids are unique in the list, so the first match is the only one.
                return;
            }
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_downloading, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, int position) {
        final DownloadData data = downloads.get(position);
        final Download download = data.download;
        final int id = download.getId();

        dataHolder.txtTitle.setText(getTitle(download));

        // The progress is -1 while the server has not sent the file size.
        int progress = download.getProgress();
        // The unknown progress of -1 shows as an empty bar.
        dataHolder.progressBar.setProgress(Math.max(progress, 0));
        String size = FileUtils.getFileSize(download.getDownloaded());
        // With no known total, only the downloaded amount is shown.
        if (download.getTotal() > 0) {
            size = size + " / " + FileUtils.getFileSize(download.getTotal());
        }
        // For example, 45% of a 100 MB file shows "45%  45 MB / 100 MB". With progress -1, only
        // the size is shown.
        dataHolder.txtProgress.setText(progress >= 0 ? progress + "%  " + size : size);

        // Speed and time left come only with progress events; other events pass 0 and -1.
        String speed = "";
        // Speed is shown only while downloading and after a progress event with a positive speed.
        if (download.getStatus() == Status.DOWNLOADING && data.downloadedBytesPerSecond > 0) {
            speed = mContext.getString(R.string.download_speed, FileUtils.getFileSize(data.downloadedBytesPerSecond));
            if (data.eta >= 0) {
                speed = speed + "  " + mContext.getString(R.string.download_left, getEtaText(data.eta));
            }
        }
        dataHolder.txtSpeed.setText(speed);

        // All three buttons are hidden first because holders are recycled. Each status then shows
        // at most one of them.
        dataHolder.btnPause.setVisibility(View.GONE);
        dataHolder.btnResume.setVisibility(View.GONE);
        dataHolder.btnRetry.setVisibility(View.GONE);
        switch (download.getStatus()) {
            case QUEUED:
                dataHolder.txtStatus.setText(R.string.download_queued);
                dataHolder.btnPause.setVisibility(View.VISIBLE);
                break;
            case DOWNLOADING:
                dataHolder.txtStatus.setText(R.string.download_downloading);
                dataHolder.btnPause.setVisibility(View.VISIBLE);
                break;
            case PAUSED:
                dataHolder.txtStatus.setText(R.string.download_paused);
                dataHolder.btnResume.setVisibility(View.VISIBLE);
                break;
            case FAILED:
                dataHolder.txtStatus.setText(R.string.download_failed);
                dataHolder.btnRetry.setVisibility(View.VISIBLE);
                break;
            case CANCELLED:
                dataHolder.txtStatus.setText(R.string.download_cancelled);
                dataHolder.btnRetry.setVisibility(View.VISIBLE);
                break;
            // Any status not listed above shows the "completed" label.
            default:
                dataHolder.txtStatus.setText(R.string.download_completed);
                break;
        }

        // The buttons act on the download id, not the position, so they stay correct when rows
        // above are removed.
        dataHolder.btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onPauseDownload(id);
            }
        });
        dataHolder.btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onResumeDownload(id);
            }
        });
        dataHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onRetryDownload(id);
            }
        });
        dataHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onDeleteDownload(id);
            }
        });
    }

    /**
     * The file name without its extension. For a movie named after its stream id (e.g.
     * "1001.mp4") the stored title is shown when the database knows the id, as in the downloaded
     * list.
     */
    private String getTitle(Download download) {
        String name = new File(download.getFile()).getName();
        // A name whose only dot is its first character keeps that dot, so ".mp4" stays ".mp4".
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // Only names of at least three digits count as stream ids. Shorter numeric names are shown
        // as they are.
        if (isMovies && name.matches("[0-9]+") && name.length() > 2) {
            // This queries the database on every bind of such a row.
            ArrayList<MovieStreamsGetterSetter> sm = new Database(mContext).getMovieStreamDetails(Integer.parseInt(name));
            if (sm.size() > 0) {
                name = sm.get(0).getName();
            }
        }
        return name;
    }

    /**
     * Time left as text: 3725000 ms gives "1h 2m", 65000 gives "1m 5s", 9000 gives "9s".
     */
    private String getEtaText(long etaInMilliSeconds) {
        // Integer division drops the remainder, so 59999 ms gives "59s" and anything under 1000 ms
        // gives "0s".
        long seconds = etaInMilliSeconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        } else if (minutes > 0) {
            return minutes + "m " + (seconds % 60) + "s";
        }
        return seconds + "s";
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtStatus, txtProgress, txtSpeed;
        ProgressBar progressBar;
        Button btnPause, btnResume, btnRetry, btnDelete;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtProgress = itemView.findViewById(R.id.txtProgress);
            txtSpeed = itemView.findViewById(R.id.txtSpeed);
            progressBar = itemView.findViewById(R.id.progressBar);
            btnPause = itemView.findViewById(R.id.btnPause);
            btnResume = itemView.findViewById(R.id.btnResume);
            btnRetry = itemView.findViewById(R.id.btnRetry);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }

    /**
     * The last snapshot of a download with the speed figures of its last event.
     */
    private static class DownloadData {
        Download download;
        /**
         * -1 until a progress event brings a time left. The time is shown only when it is 0 or
         * more.
         */
        long eta = -1;
        /**
         * 0 means no speed is shown.
         */
        long downloadedBytesPerSecond = 0;

        DownloadData(Download download) {
            this.download = download;
        }
    }
}
