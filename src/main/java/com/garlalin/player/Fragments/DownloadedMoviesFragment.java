/*
 * Lists downloaded movie files found on device storage and lets the user play, delete or rename
 * them. Once the view exists, loadMovies scans each subfolder of the app's Movies folder, turns
 * each kept file into a DownloadedVideo and hands the list to the adapter. The adapter reports
 * taps back through the OnVideoClick callbacks, and their positions index moviesList, so deletions
 * and renames edit that list in place and then refresh the adapter. Playback goes either to the
 * in-app player or to an external app, depending on the saved movieValue preference.
 */
package com.garlalin.player.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.Adapter.DownloadedVideosAdapter;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.DownloadedVideo;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadedMoviesFragment extends Fragment implements DownloadedVideosAdapter.OnVideoClick {

    // Widgets
    RecyclerView moviesRecycler;
    CardView totalCountLayout;
    TextView txtTotalDownloaded, txtNoDownloaded;
    DownloadedVideosAdapter moviesAdapter;
    /**
     * Backing list for the adapter; the positions passed to onDeleteClick and onRenameClick are
     * used as indexes into it.
     */
    ArrayList<DownloadedVideo> moviesList = new ArrayList<>();
    ArrayList<AppInfo> appInfos = new  ArrayList<>();
    Database database;
    /**
     * Held as a field so the key listener and button handlers can dismiss it; each rename tap
     * replaces it with a new dialog.
     */
    Dialog RenameFileDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_movies, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before loadMovies runs, because loadMovies queries it to map numeric file names
        // to stream titles.
        database = new Database(getContext());

        totalCountLayout = view.findViewById(R.id.totalCountLayout);
        txtNoDownloaded = view.findViewById(R.id.txtNoDownloaded);
        txtTotalDownloaded = view.findViewById(R.id.txtTotalDownloaded);
        moviesRecycler = view.findViewById(R.id.moviesRecycler);

        // The adapter starts with the empty initial list; loadMovies later hands it the filled
        // list through setInfoList.
        moviesAdapter = new DownloadedVideosAdapter(getContext(), moviesList, this);
        moviesRecycler.setAdapter(moviesAdapter);

        loadMovies();
    }

    private void loadMovies() {
        // Files are looked up under a fixed primary storage root, in a folder named after the app,
        // then its Movies subfolder.
        String path = "/storage/emulated/0/" + getString(R.string.app_name) + "/Movies";
        File parentMovies = new File(path);
        if (parentMovies.exists()) {
            File[] childMovies = parentMovies.listFiles();
            if (childMovies != null && childMovies.length > 0) {
                moviesList = new ArrayList<>();
                for (File movieCategory : childMovies) {
                    // Each entry is treated as a category folder; listFiles returns null for a
                    // plain file, so files lying directly in Movies are skipped.
                    File[] movies = movieCategory.listFiles();
                    if (movies != null && movies.length > 0) {
                        for (File movie : movies) {
                            // Files that FileUtils rates as small, and any whose name contains
                            // "download", are left out of the list.
                            if (!FileUtils.checkFileSizeIsSmall(movie.length()) && !movie.getName().contains("download")) {
                                String fileSize = FileUtils.getFileSize(movie.length());
                                // A name without a dot is shown whole, with no extension.
                                int dot = movie.getName().lastIndexOf('.');
                                // Splits at the last dot, so "Movie.part.mkv" gives the name
                                // "Movie.part" and the extension "mkv".
                                String name = dot < 0 ? movie.getName() : movie.getName().substring(0, dot);
                                String extension = dot < 0 ? "" : movie.getName().substring(dot + 1);
                                // A name made only of digits and longer than two characters is
                                // read as a stream id, and the stored title replaces it when the
                                // database knows that id. For example, "12345.mp4" is shown under
                                // the title saved for stream 12345. A digit string too long for an
                                // int is no stream id and is shown as it is.
                                if (name.matches("[0-9]+") && name.length() > 2) {
                                    try {
                                        int streamId = Integer.parseInt(name);
                                        ArrayList<MovieStreamsGetterSetter> streams = database.getMovieStreamDetails(streamId);
                                        // With no saved stream for the id, the digits remain the
                                        // shown name.
                                        if (streams.size() > 0) {
                                            name = streams.get(0).getName();
                                        }
                                    } catch (NumberFormatException e) {
                                        // Kept as the file name.
                                    }
                                } else if (name.contains(":")) {
                                    // Colons are shown as hyphens; rename applies the same
                                    // replacement to new names.
                                    name = name.replace(":", "-");
                                }
                                moviesList.add(new DownloadedVideo(name, movie.getPath(), extension, fileSize));
                            }
                        }
                    }
                }
                // The adapter receives the freshly built list, and that same list is the one that
                // delete and rename later edit.
                moviesAdapter.setInfoList(moviesList);
                txtTotalDownloaded.setText(String.valueOf(moviesList.size()));
                // An existing folder with no qualifying files gets the same empty state as a
                // missing or empty folder.
                if (moviesList.size() == 0) {
                    txtNoDownloaded.setVisibility(View.VISIBLE);
                    totalCountLayout.setVisibility(View.GONE);
                }
            } else {
                txtNoDownloaded.setVisibility(View.VISIBLE);
                totalCountLayout.setVisibility(View.GONE);
            }
        } else {
            txtNoDownloaded.setVisibility(View.VISIBLE);
            totalCountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoClick(String path) {
        // The player choice is read from the saved "movieValue" string; an empty value counts as
        // the built-in player.
        if (SharedPrefOthers.getLoginInstance(getContext()).getUserData().getString("movieValue", "") != null) {
            if (SharedPrefOthers.getLoginInstance(getContext()).getUserData().getString("movieValue", "").equalsIgnoreCase("Build-In Player")
                    || SharedPrefOthers.getLoginInstance(getContext()).getUserData().getString("movieValue", "").equals("")) {
                // Open Built-In Player
                Intent in = new Intent("closeNoInternetActivity");
                requireContext().sendBroadcast(in);
                // The file path goes in the "name" extra, while the id is fixed at zero and type
                // is "downloaded".
                Intent intent = new Intent(getContext(), PlayerActivity.class);
                intent.putExtra("id", 0);
                intent.putExtra("name", path);
                intent.putExtra("position", 0);
                intent.putExtra("isLive", false);
                intent.putExtra("LiveCheck", "Nothing");
                intent.putExtra("type", "downloaded");
                startActivity(intent);
            } else {
                // Open External Player
                appInfos = new Database(getContext()).getAllPlayer();
                // Every stored player whose app name equals the saved choice is launched; when
                // none match, nothing opens.
                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(getContext()).getUserData().getString("movieValue", ""))) {
                        // Read and write access to the file's URI is granted to that app's package
                        // before it is started.
                        requireContext().grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(path), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(appInfos.get(i).getPkgName());
                        // The intent is limited to the chosen package and typed as any video.
                        intent.setDataAndType(Uri.parse(path), "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                }
            }

        }
    }

    @Override
    public void onDeleteClick(String path, int pos) {
        showDeleteConfirmDialog(path, pos);
    }

    private void showDeleteConfirmDialog(String path, int pos) {

        final Dialog delDialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        // The dialog fills 95% of each screen dimension; on a 1080 by 1920 screen that is 1026 by
        // 1824 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        // Not cancelable, so only the two buttons close it.
        delDialog.setCancelable(false);

        TextView tv_description = delDialog.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.delete_query));
        Button yes = delDialog.findViewById(R.id.btn_yes);
        final Button no = delDialog.findViewById(R.id.btn_no);

        delDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                File f = new File(path);
                // If the file is already gone, the list is left unchanged and the dialog just
                // closes.
                if (f.exists()) {
                    if (f.delete()) {
                        // The entry is removed only after a successful delete; pos comes from the
                        // adapter and indexes moviesList.
                        moviesList.remove(pos);
                        moviesAdapter.notifyDataSetChanged();
                        txtTotalDownloaded.setText(String.valueOf(moviesList.size()));
                        Toast.makeText(getContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // Removing the last entry switches the screen to the empty state.
                        if (moviesList.isEmpty()) {
                            txtNoDownloaded.setVisibility(View.VISIBLE);
                            totalCountLayout.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getContext(), "Unable to delete.", Toast.LENGTH_SHORT).show();
                    }
                }
                delDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
    }

    @Override
    public void onRenameClick(DownloadedVideo video, int pos) {
        RenameFileDialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        RenameFileDialog.setContentView(R.layout.dialog_rename_file);

        // Uses 99% of screen width and height, slightly larger than the delete dialog.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

        RenameFileDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RenameFileDialog.getWindow().setLayout(width, height);

        EditText editText = RenameFileDialog.findViewById(R.id.edtFileName);
        // Pre-filled with the shown name, which may be a stream title rather than the file's base
        // name.
        editText.setText(video.getName());

        RenameFileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    RenameFileDialog.dismiss();
                    return true;
                }
                // Other keys are passed on for normal handling.
                return false;
            }
        });

        // On a TV, focus is moved into the name field so it can be edited without touch.
        if (Constants.isRunningOnTv){
            RenameFileDialog.findViewById(R.id.edtFileName).setFocusableInTouchMode(true);
            RenameFileDialog.findViewById(R.id.edtFileName).requestFocus();
        }

        RenameFileDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) RenameFileDialog.findViewById(R.id.edtFileName)).getText().toString();
                // An empty name keeps the dialog open and shows a prompt.
                if (name.isEmpty()) {
                    Toast.makeText(getContext(), "Please Enter Name!", Toast.LENGTH_SHORT).show();
                } else {
                    if (name.contains(":")) {
                        name = name.replace(":", "-");
                    }
                    // The file keeps its folder and extension (none when it had none), and only
                    // the base name is replaced.
                    String folder = video.getPath().substring(0, video.getPath().lastIndexOf('/'));
                    File from = new File(video.getPath());
                    // For the path ".../Movies/Action/12345.mp4" and the name "My Film", the
                    // target is ".../Movies/Action/My Film.mp4".
                    File to = new File(folder + "/" + name + (video.getExtension().isEmpty() ? "" : "." + video.getExtension()));
                    // The list and adapter change only when renameTo succeeds, but the dialog
                    // closes whether or not it does.
                    if (from.renameTo(to)) {
                        // The new entry keeps its extension and size, and its name is now the
                        // file's own base name, so a later scan shows that same name unless it is
                        // all digits.
                        DownloadedVideo renamed = new DownloadedVideo(name, to.getPath(), video.getExtension(), video.getFileSize());
                        moviesList.set(pos, renamed);
                        moviesAdapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), "File Renamed Successfully", Toast.LENGTH_SHORT).show();
                    }
                    RenameFileDialog.dismiss();
                }
            }
        });

        RenameFileDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenameFileDialog.dismiss();
            }
        });

        RenameFileDialog.show();
    }
}
