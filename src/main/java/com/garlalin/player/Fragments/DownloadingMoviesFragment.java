/*
 * Lists the movie downloads that are still unfinished in the shared Fetch downloader, and shows
 * how many there are. When the view is created it builds the list, asks Fetch for all downloads,
 * keeps those that are queued, downloading or paused and pass isListed, and writes their number to
 * txtTotalDownloading. A Fetch listener, registered in the same call, uses the same filter to add
 * new downloads and to lower the count when one completes. All other events only refresh rows in
 * the adapter. The count exists only as the text of that view, so every change parses it back to
 * an int; at zero the count card is hidden and the empty message is shown.
 */
package com.garlalin.player.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Adapter.DownloadingVideosAdapter;
import com.garlalin.player.R;
import com.garlalin.player.utility.ActionListener;
import com.garlalin.player.utility.Constants;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.List;

public class DownloadingMoviesFragment extends Fragment implements ActionListener {
    /**
     * Passed to the adapter's update as the ETA for every event except onProgress, which supplies
     * Fetch's own value.
     */
    private static final long UNKNOWN_REMAINING_TIME = -1L;
    /**
     * Passed as the speed for every event except onProgress, which supplies the measured bytes per
     * second.
     */
    private static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0L;
    /**
     * Assigned in onViewCreated before loadMovies runs, since both the getDownloads callback and
     * the listener write rows into it.
     */
    private DownloadingVideosAdapter downloadingVideosAdapter;
    /**
     * Visible while at least one movie download is counted and hidden when the count reaches zero.
     */
    CardView totalCountLayout;
    TextView txtNoDownloading;
    TextView txtTotalDownloading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloading_movies, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalCountLayout=view.findViewById(R.id.totalCountLayout);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        txtNoDownloading = view.findViewById(R.id.txtNoDownloading);
        txtTotalDownloading = view.findViewById(R.id.txtTotalDownloading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The third argument is true here and false in the series list, and this fragment is
        // passed to the adapter as its ActionListener.
        recyclerView.setAdapter(downloadingVideosAdapter = new DownloadingVideosAdapter(this,getContext(),true));
        // Called last, so the adapter and text views it writes to are already assigned.
        loadMovies();
    }

    private void loadMovies() {
        // The listener is chained onto the returned Fetch, so it is added during this call and not
        // inside the callback, whether or not the list has arrived.
        Constants.fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NonNull List<Download> result) {
                // Only rows that are actually added are counted, so the number matches the list;
                // e.g. 5 downloads, of which 2 are completed and 1 is a series, give 2.
                int total = 0;
                for (int i = 0; i < result.size(); i++) {
                    // Completed, failed, cancelled and all other states are left out, so finished
                    // downloads never appear in this list.
                    if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING || result.get(i).getStatus() == Status.PAUSED) {
                        // A download counts as a movie only when its URL holds both the provider host stored at login and
                        // "movie"; the series fragment tests "series" instead.
                        if (isListed(result.get(i))) {
                            downloadingVideosAdapter.addDownload(result.get(i));
                            total = total + 1;
                        }
                    }
                }

                // From here on, onAdded, onCompleted and the delete dialog read this text back
                // with Integer.parseInt and write the new value.
                txtTotalDownloading.setText(String.valueOf(total));
                // With no rows the card is hidden and the empty message is shown; a nonzero count
                // leaves both views as the layout set them.
                if(total==0){
                    totalCountLayout.setVisibility(View.GONE);
                    txtNoDownloading.setVisibility(View.VISIBLE);
                }
            }
        }).addListener(fetchListener);
    }

    /** Whether this list shows the download: its URL holds the provider host stored at login and "movie". */
    private boolean isListed(Download download) {
        return download.getUrl().contains(SharedPrefManager.getLoginInstance(requireContext()).getUserData().getString("url", "")) && download.getUrl().contains("movie");
    }

    private final FetchListener fetchListener = new AbstractFetchListener() {

        @Override
        public void onAdded(@NonNull Download download) {
            // Only the downloads this list shows are added, and each one is counted.
            if (isListed(download)) {
                downloadingVideosAdapter.addDownload(download);
                // Raises the shown count by one, e.g. "2" becomes "3", and undoes any earlier
                // empty state.
                txtTotalDownloading.setText(String.valueOf(Integer.parseInt(txtTotalDownloading.getText().toString()) + 1));
                txtNoDownloading.setVisibility(View.GONE);
                totalCountLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
            // This event and the other status events below only refresh the row, with an unknown
            // ETA and zero speed. The count changes only on add, on completion and on a confirmed
            // delete.
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onCompleted(@NonNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            // A download this list does not show was never counted here.
            if (!isListed(download)) {
                return;
            }
            // Reads back the number shown on screen and lowers it by one for each such completion.
            int total=Integer.parseInt(txtTotalDownloading.getText().toString());
            // The guard keeps the count from going negative; going from "1" to "0" switches to the
            // empty message.
            if(total>0) {
                txtTotalDownloading.setText(String.valueOf(total-1));
                if((total-1)==0){
                    txtNoDownloading.setVisibility(View.VISIBLE);
                    totalCountLayout.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onProgress(@NonNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            // The only event that gives the row a real ETA in milliseconds and a real speed.
            downloadingVideosAdapter.update(download, etaInMilliseconds, downloadedBytesPerSecond);
        }

        @Override
        public void onPaused(@NonNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onResumed(@NonNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onCancelled(@NonNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onRemoved(@NonNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onDeleted(@NonNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener added in loadMovies writes to this view, so it goes with it.
        Constants.fetch.removeListener(fetchListener);
    }

    /**
     * Each ActionListener method here passes the download id straight to the shared Fetch
     * instance.
     */
    @Override
    public void onPauseDownload(int id) {
        Constants.fetch.pause(id);
    }

    @Override
    public void onResumeDownload(int id) {
        Constants.fetch.resume(id);
    }

    /**
     * Asks for confirmation first; nothing is deleted unless the yes button is pressed.
     */
    @Override
    public void onDeleteDownload(final int id) {
        final Dialog delDialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        // The dialog is 95% of the screen in each direction, truncated to whole pixels; e.g. a
        // 1080-pixel width gives 1026.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        // The back key and taps outside do not close it, so only the two buttons dismiss the
        // dialog.
        delDialog.setCancelable(false);
        TextView tv_description=delDialog.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.delete_query));
        Button yes=delDialog.findViewById(R.id.btn_yes);
        Button no=delDialog.findViewById(R.id.btn_no);
        delDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is lowered here and not in onDeleted, which only refreshes the row.
                // The same floor at zero as in onCompleted applies, and from "1" the empty message
                // appears.
                Constants.fetch.delete(id);
                int total=Integer.parseInt(txtTotalDownloading.getText().toString());
                if(total>0) {
                    txtTotalDownloading.setText(String.valueOf(total-1));
                    if((total-1)==0){
                        txtNoDownloading.setVisibility(View.VISIBLE);
                        totalCountLayout.setVisibility(View.GONE);
                    }
                }
                delDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
    }

    @Override
    public void onRetryDownload(int id) {
        Constants.fetch.retry(id);
    }
}
