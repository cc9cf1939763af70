/*
 * Lists recording files and plays them, and provides the static job that starts a recording.
 * onResume rebuilds the list from the folder each time, so a new recording shows up when the
 * screen comes back. The file list and the ListView rows share one order, and the tap handler
 * relies on it to map a row index to a file. Playback goes either to the built-in player with the
 * file path or to an external app found by name among the stored players. startRecording needs
 * only a Context, so it can run without this screen, and it creates the shared Fetch instance if
 * none exists yet.
 */
package com.garlalin.player.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The recordings: the .ts files in the recordings folder (shared_pref "path"), newest first. A
 * tap plays one in the player chosen for recordings ("recordingValue"). startRecording is the
 * recording job the live screen hands its channel to.
 */
public class RecordingActivity extends AppCompatActivity {
    ListView lvRecordings;
    TextView txtNoRecordings;
    /**
     * Sorted newest first; row i of lvRecordings shows entry i, so the click listener indexes it
     * directly.
     */
    ArrayList<File> recordings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        lvRecordings = findViewById(R.id.lv_recordings);
        txtNoRecordings = findViewById(R.id.txtNoRecordings);
        lvRecordings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playRecording(recordings.get(position).getAbsolutePath());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRecordings();
    }

    private void loadRecordings() {
        recordings = new ArrayList<>();
        // An empty or missing "path", or a path that is not a directory, makes listFiles return
        // null, which leaves the list empty and shows the empty text.
        File[] files = new File(SharedPrefOthers.getLoginInstance(this).getUserData().getString("path", "")).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files ending in ".ts" are listed; subfolders and other names are
                // skipped, and the match is case-sensitive, so ".TS" is left out.
                if (file.isFile() && file.getName().endsWith(".ts")) {
                    recordings.add(file);
                }
            }
        }
        Collections.sort(recordings, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are swapped so times sort descending: a file modified at 2000 ms
                // comes before one at 1000 ms.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File file : recordings) {
            names.add(file.getName());
        }
        // A new adapter on each resume replaces the rows; the names come from the sorted list, so
        // row indices match file indices.
        lvRecordings.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        txtNoRecordings.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * As the downloads screens play a downloaded file: the built-in player gets the path in
     * "name" with type "downloaded"; any other choice is matched against the stored players.
     */
    private void playRecording(String path) {
        String recordingValue = SharedPrefOthers.getLoginInstance(this).getUserData().getString("recordingValue", "");
        // An empty setting also means the built-in player.
        if (recordingValue.equalsIgnoreCase("Build-In Player") || recordingValue.equals("")) {
            sendBroadcast(new Intent("closeNoInternetActivity"));
            Intent intent = new Intent(this, PlayerActivity.class);
            // Both id and position carry 0; with type "downloaded", the path in "name" is what
            // names the file.
            intent.putExtra("id", 0);
            intent.putExtra("name", path);
            intent.putExtra("position", 0);
            intent.putExtra("isLive", false);
            intent.putExtra("LiveCheck", "Nothing");
            intent.putExtra("type", "downloaded");
            startActivity(intent);
        } else {
            ArrayList<AppInfo> appInfos = new Database(this).getAllPlayer();
            // Every stored player whose name matches recordingValue is started.
            for (int i = 0; i < appInfos.size(); i++) {
                if (appInfos.get(i).getAppName().equals(recordingValue)) {
                    grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(path), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setPackage(appInfos.get(i).getPkgName());
                    intent.setDataAndType(Uri.parse(path), "video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Records the channel: its live stream is downloaded through Fetch into
     * "<recordings folder>/<channel name>_<time>.ts" until the stream ends.
     */
    public static void startRecording(final Context context, LiveStreamGetterSetter channel) {
        // The same one-time creation as in MovieDetailActivity.onResume, so a recording can start
        // even when no other screen has created the Fetch instance.
        if (Constants.fetch == null) {
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(context).enableLogging(true).setDownloadConcurrentLimit(3).build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        }
        String folder = SharedPrefOthers.getLoginInstance(context).getUserData().getString("path", "");
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Example: channel "News/HD" becomes "News_HD_<yyyyMMdd_HHmmss>.ts"; replacing "/" stops
        // the channel name from creating a subfolder, and Locale.US keeps the time digits ASCII.
        String file = folder + "/" + channel.getName().replace("/", "_") + "_" + time + ".ts";
        Request request = new Request(PlayerActivity.liveUrl(context, channel.getStream_id()), file);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // The callbacks report only whether the request was queued; the download itself goes on
        // inside Fetch and is not followed here.
        Constants.fetch.enqueue(request, new Func<Request>() {
            @Override
            public void call(Request result) {
                Toast.makeText(context, "Recording " + channel.getName(), Toast.LENGTH_SHORT).show();
            }
        }, new Func<Error>() {
            @Override
            public void call(Error result) {
                Toast.makeText(context, "Recording failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
