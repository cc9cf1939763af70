/*
 * Opens on one movie of the grid's list in a pager that snaps to one card at a time, and sends
 * that card's play, download and favourite taps through a chain of checks. onCreate copies the
 * grid's list, finds the tapped movie by its stream id, and hands the copy to a
 * LatestMoviesAdapter. While this screen lives, that copy is the static list PlayerActivity reads;
 * onDestroy restores the list that was there before. A tap stores the card's index in
 * clickedMoviePos, which the confirm dialog, movieUrl and playMovie read later instead of taking a
 * parameter. A download passes the storage permission, then all-files access, then the Fetch queue
 * guard, then a confirm dialog, before downloadVideo queues the file.
 */
package com.garlalin.player.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.LatestMoviesAdapter;
import com.garlalin.player.Adapter.MovieStreamsAdapter;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.Infoo;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A movie of the grid (MovieStreamsAdapter.infoList at "position") with its get_vod_info details,
 * shown by LatestMoviesAdapter, the movie card of the dashboard's latest page, over the grid's
 * list; swiping goes on to the other movies of the grid. Play, download and favourite work as
 * they do for a latest movie in LatestMoviesFragment, with the same checks.
 */
public class MovieDetailActivity extends AppCompatActivity implements LatestMoviesAdapter.LatestMovieClickListener {

    /**
     * Index into movies of the last tapped card. It is set before any asynchronous check, so the
     * Fetch callback, the dialog button or a permission result acts on the movie tapped last.
     */
    public int clickedMoviePos = 0;
    private ArrayList<MovieStreamsGetterSetter> movies;
    private ArrayList<AppInfo> appInfos = new ArrayList<>();
    /**
     * Whatever LatestMoviesAdapter.infoList held before this screen replaced it; kept only so that
     * onDestroy can restore it.
     */
    private List<MovieStreamsGetterSetter> previousLatestList;
    private LatestMoviesAdapter moviesAdapter;
    private Database database;
    private Dialog downloadAlertDialog;
    private ProgressBar progressBar;
    private String username, password, url, port, server_protocol;
    /**
     * Read from LPTV_PREF under "UUU" in onCreate and placed between the stream id and the
     * extension in every URL movieUrl builds; empty when the key is unset.
     */
    private String numm = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_movie_detail);
        View root = findViewById(R.id.main_layout);
        // Any value other than "default" is used as the file path of a background image.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        progressBar = findViewById(R.id.progressBar);

        new Infoo().writePrefs(this, "com.garlalin.player");
        database = new Database(this);
        // The login values are read once here; the adapter and movieUrl build stream URLs from
        // these copies, so a later change to the login takes effect only when the screen is
        // reopened.
        SharedPreferences prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        username = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");
        numm = getSharedPreferences("LPTV_PREF", 0).getString("UUU", "");

        // The tile's position was fixed when the tile was bound; after a search or a sort the
        // list may hold another movie there, so the stream id finds the tile's movie.
        movies = new ArrayList<>(MovieStreamsAdapter.infoList);
        // Fallback used when no movie has the stream id: the tile's bound position, or 0 if the
        // extra is absent.
        int position = getIntent().getIntExtra("position", 0);
        int streamID = getIntent().getIntExtra("streamID", 0);
        // Example: a tile bound at position 5 carries stream id 812; after a sort, 812 sits at
        // index 2, so the loop sets position to 2. The first match wins.
        for (int i = 0; i < movies.size(); i++) {
            if (movies.get(i).getStream_id() == streamID) {
                position = i;
                break;
            }
        }

        // LatestMoviesAdapter keeps its list in a static field, which PlayerActivity reads for a
        // "latestMovie"; the dashboard's latest list is put back in onDestroy.
        previousLatestList = LatestMoviesAdapter.infoList;
        moviesAdapter = new LatestMoviesAdapter(this, movies, this, username, password, server_protocol, url, port);
        RecyclerView recycler = findViewById(R.id.movieRecycler);
        recycler.setAdapter(moviesAdapter);
        // PagerSnapHelper makes each fling stop on a single card, so the recycler behaves as a
        // pager with one movie per page.
        new PagerSnapHelper().attachToRecyclerView(recycler);
        // Runs after setAdapter so that the index exists; it jumps without animation to the tapped
        // movie.
        recycler.scrollToPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Identity check rather than equals: the static list is restored only if it is still this
        // screen's copy, so a list that another screen set in the meantime is not overwritten.
        if (LatestMoviesAdapter.infoList == movies) {
            LatestMoviesAdapter.infoList = previousLatestList;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume; Leanback is the feature TV devices declare.
        Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        // The Fetch instance is shared through Constants and created here at most once. The
        // download guard and downloadVideo need it to be non-null, and onResume runs before any
        // card can be tapped.
        if (Constants.fetch == null) {
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        }
    }

    @Override
    public void onLatestPlayClick(int pos) {
        clickedMoviePos = pos;
        // With one allowed connection, a download in progress blocks playback.
        int max_conn = Integer.parseInt(SharedPrefManager.getLoginInstance(this).getUserData().getString("max_connections", "1"));
        if (max_conn > 1) playMovie();
        else isAnythingDownloading(false);
    }

    @Override
    public void onLatestDownloadClick(int pos) {
        clickedMoviePos = pos;
        // Each check returns false while it sends the user to a permission prompt. The flow then
        // continues in onRequestPermissionsResult or onActivityResult, not here.
        if (isStoragePermissionGranted()) {
            if (isManageStoragePermissionGranted()) {
                isAnythingDownloading(true);
            }
        }
    }

    @Override
    public void onFavChanged(int pos, boolean isFav) {
        // The list holds the grid's own movie objects, so the grid shows the change too.
        movies.get(pos).setFave(isFav);
        moviesAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestMyFocus(CardView cd) {
        cd.requestFocus();
    }

    /**
     * Below Android 6, storage permission is granted at install, so the result is true. On later
     * versions a missing grant starts the request with code 1, which is answered in
     * onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * On Android 11 and later, sends the user to this app's all-files access settings, or to the
     * general list if starting the first intent throws. Both use request code 2296, which
     * onActivityResult handles. Returns false while the user is away.
     */
    public boolean isManageStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                    startActivityForResult(intent, 2296);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);
                }
                return false;
            } else
                return true;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 with a grant continues; a denial ends with no message. The next check may
        // still send the user on to the all-files screen.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isManageStoragePermissionGranted()) {
                isAnythingDownloading(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The version check is needed because isExternalStorageManager exists only from Android
        // 11.
        if (requestCode == 2296 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                isAnythingDownloading(true);
            } else {
                Toast.makeText(this, "Allow Permission for Downloading!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Example: category "Drama", stream 812, extension mkv gives <storage>/<app
     * name>/Movies/Drama/812.mkv.
     */
    private void downloadVideo(String URL, MovieStreamsGetterSetter c) {
        progressBar.setVisibility(View.VISIBLE);
        // <storage>/<app name>/Movies/<category name>/<stream id>.<extension>, refused unless both
        // the folder and the file resolve under the Movies root.
        final String catName = database.getMovieCategoryName(c.getCategory_id());
        String mBaseFolderPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Movies/" + catName;
        File moviesRoot = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Movies");
        File targetFile = new File(mBaseFolderPath + "/" + c.getStream_id() + "." + c.getContainer_extension());
        // A category name such as "../x" resolves to <app name>/x, which is outside Movies, so
        // nothing is queued.
        if (!isInsideFolder(moviesRoot, new File(mBaseFolderPath)) || !isInsideFolder(moviesRoot, targetFile)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new File(mBaseFolderPath).exists()) {
            try {
                new File(mBaseFolderPath).mkdir();
            } catch (Exception e) {
                Log.e("CHECKING2", e.getMessage());
            }
        }

        final Request request = new Request(URL.trim(), "file://" + targetFile.getPath());
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // Success here means Fetch queued the request, not that the download finished; the
        // downloads screen is opened so the user can follow it.
        Constants.fetch.enqueue(request, updatedRequest -> {
            Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            startActivity(new Intent(this, DownloadedMoviesActivity.class));
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        });
    }

    /** Canonical paths, so ".." and links are resolved; the base itself counts as inside. */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Example: base /s/App/Movies accepts /s/App/Movies/Drama, but refuses /s/App/MoviesX
            // because a separator must follow the base.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so downloadVideo refuses it.
            return false;
        }
    }

    /** The one-connection guard of LatestMoviesFragment: a running download blocks both, a paused one a new download. */
    private void isAnythingDownloading(boolean fromDownload) {
        // Asynchronous: Fetch calls back later with the downloads it knows, so the decision and
        // the next step both happen inside the callback.
        Constants.fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(List<Download> result) {
                for (int i = 0; i < result.size(); i++) {
                    // Only downloads whose URL contains the stored server URL count, so downloads
                    // from another server never block. On a play tap a QUEUED or DOWNLOADING one
                    // blocks and a PAUSED one does not; on a download tap all three block.
                    if ((result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING)
                            && result.get(i).getUrl().contains(SharedPrefManager.getLoginInstance(MovieDetailActivity.this).getUserData().getString("url", ""))) {
                        Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (result.get(i).getStatus() == Status.PAUSED && fromDownload && result.get(i).getUrl().contains(SharedPrefManager.getLoginInstance(MovieDetailActivity.this).getUserData().getString("url", ""))) {
                        Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when nothing blocked: a download tap opens the confirm dialog, a
                // play tap plays.
                if (fromDownload) showDownloadAlertDialogue();
                else playMovie();
            }
        });
    }

    private String movieUrl() {
        MovieStreamsGetterSetter c = movies.get(clickedMoviePos);
        // Yields <protocol>://<url>:<port>/movie/<username>/<password>/<stream
        // id><numm>.<extension>; with empty numm, stream 812 and mkv, the URL ends in /812.mkv.
        return server_protocol + "://" + url + ":" + port + "/movie/" + username + "/" + password + "/" + c.getStream_id() + numm + "." + c.getContainer_extension();
    }

    private void showDownloadAlertDialogue() {
        downloadAlertDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);
        // The dialog takes 95% of each screen dimension, and because it is not cancelable only its
        // two buttons close it.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        downloadAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        downloadAlertDialog.getWindow().setLayout(width, height);
        downloadAlertDialog.setCancelable(false);
        Button yes = downloadAlertDialog.findViewById(R.id.btn_yes);
        Button no = downloadAlertDialog.findViewById(R.id.btn_no);
        downloadAlertDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
                // The URL and the movie are read when the button is clicked, from the index stored
                // by the last tap.
                downloadVideo(movieUrl(), movies.get(clickedMoviePos));
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
            }
        });
    }

    /** "Build-In Player" (the "movieValue" setting) opens PlayerActivity; another name, that stored player app. */
    private void playMovie() {
        SharedPreferences prefManager = SharedPrefOthers.getLoginInstance(this).getUserData();
        String movieValue = prefManager.getString("movieValue", "");
        MovieStreamsGetterSetter c = movies.get(clickedMoviePos);
        // The comparison ignores case. An empty setting does not select the built-in player here;
        // it goes on to the search of stored players.
        if (movieValue.equalsIgnoreCase("Build-In Player")) {
            sendBroadcast(new Intent("closeNoInternetActivity"));
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("id", c.getStream_id());
            intent.putExtra("name", c.getName());
            // The index is into this screen's list, which is why LatestMoviesAdapter.infoList must
            // be that list while the player runs.
            intent.putExtra("position", clickedMoviePos);
            intent.putExtra("isLive", false);
            intent.putExtra("LiveCheck", "Nothing");
            intent.putExtra("type", "latestMovie");
            startActivity(intent);
        } else {
            String videoUrl = movieUrl();
            appInfos = database.getAllPlayer();
            // Every stored player whose name matches is started, not just the first.
            for (int i = 0; i < appInfos.size(); i++) {
                if (appInfos.get(i).getAppName().equals(movieValue)) {
                    grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(videoUrl),
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage(appInfos.get(i).getPkgName());
                    intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                    // NO_HISTORY removes the external player's activity from the back stack once
                    // the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }
        }
    }
}
