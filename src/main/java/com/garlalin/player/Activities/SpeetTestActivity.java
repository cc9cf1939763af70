/*
 * Measures how fast the logged-in provider's server delivers a live stream and shows the result as
 * Mbps or KB/s. startTest builds the player_api live-stream list URL from the stored login, then
 * works on a Needle background thread. That thread downloads the whole list and fetches the first
 * channel's stream repeatedly for DURATION_MS. The rate in bytes per second goes back to
 * thenDoUiRelatedWork on the UI thread, where -1.0 means failure. read is the shared HTTP helper
 * for both the list and the stream.
 */
package com.garlalin.player.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.R;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import needle.Needle;
import needle.UiRelatedTask;

/**
 * Speed test: downloads a live stream of the logged-in provider (the first channel of its list)
 * for a few seconds and shows the download rate.
 */
public class SpeetTestActivity extends AppCompatActivity {

    /**
     * Length of the stream measurement in milliseconds; the list download before it is not
     * counted.
     */
    static final long DURATION_MS = 3000;

    TextView tvSpeed;
    ProgressBar progressBar;
    Button again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_speed_test);
        tvSpeed = findViewById(R.id.tv_speed);
        progressBar = findViewById(R.id.pb_speed_test);
        again = findViewById(R.id.btn_speed_test_again);

        findViewById(R.id.btn_back_speed_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
        startTest();
    }

    void startTest() {
        // The button stays disabled until the result arrives, so only one test runs at a time from
        // this screen.
        again.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        tvSpeed.setText("Measuring…");
        SharedPreferences login = SharedPrefManager.getLoginInstance(this).getUserData();
        final String listUrl = login.getString("server_protocol", "") + "://" + login.getString("url", "") + ":" + login.getString("port", "")
                + "/player_api.php?username=" + login.getString("username", "") + "&password=" + login.getString("password", "") + "&action=get_live_streams";
        final String userAgent = SharedPrefOthers.getLoginInstance(this).getUserData().getString("userAgent", "");

        Needle.onBackgroundThread().execute(new UiRelatedTask<Double>() {
            @Override
            protected Double doWork() {
                try {
                    ByteArrayOutputStream list = new ByteArrayOutputStream();
                    // Long.MAX_VALUE means no deadline, so the list is read to its end and its
                    // bytes are kept for parsing.
                    read(listUrl, userAgent, Long.MAX_VALUE, list);
                    JSONArray channels = new JSONArray(list.toString("UTF-8"));
                    // An empty list gives -1.0, the same value as a failure, so the UI reports an
                    // unreachable server.
                    if (channels.length() == 0) {
                        return -1.0;
                    }
                    String streamUrl = PlayerActivity.liveUrl(SpeetTestActivity.this, channels.getJSONObject(0).getInt("stream_id"));
                    // The stream is fetched again and again until the time is up; a live stream
                    // that never ends is cut at the deadline.
                    long start = System.currentTimeMillis();
                    long deadline = start + DURATION_MS;
                    long bytes = 0;
                    while (System.currentTimeMillis() < deadline) {
                        // Each pass returns when the stream ends or after the first chunk that
                        // arrives past the deadline, so the loop runs again only if the stream
                        // ended early.
                        bytes += read(streamUrl, userAgent, deadline, null);
                    }
                    // Bytes per millisecond times 1000 gives bytes per second; for example
                    // 1,500,000 bytes in 3000 ms gives 500,000 B/s.
                    return bytes * 1000.0 / (System.currentTimeMillis() - start);
                } catch (Exception e) {
                    // Any failure becomes -1.0, whether the connection, the JSON or a missing
                    // stream_id: the list, any stream pass, or a timeout.
                    return -1.0;
                }
            }

            @Override
            protected void thenDoUiRelatedWork(Double bytesPerSecond) {
                progressBar.setVisibility(View.GONE);
                again.setEnabled(true);
                // Zero bytes over the whole run also counts as unreachable.
                if (bytesPerSecond <= 0) {
                    tvSpeed.setText("The provider's server could not be reached");
                } else if (bytesPerSecond >= 125000) {
                    tvSpeed.setText(String.format(Locale.US, "%.2f Mbps", bytesPerSecond * 8 / 1000000));
                } else {
                    tvSpeed.setText(String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024));
                }
            }
        });
    }

    /**
     * Reads the URL until its end or the deadline and gives the number of bytes read; they are
     * kept in body unless it is null.
     */
    static long read(String url, String userAgent, long deadline, ByteArrayOutputStream body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        // A single read can block up to this timeout, so a call may return well after its
        // deadline.
        connection.setReadTimeout(10000);
        if (!userAgent.isEmpty()) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        long count = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            // The deadline is checked after a chunk arrives, so a chunk read past it is dropped
            // and not counted.
            while ((n = in.read(buffer)) != -1 && System.currentTimeMillis() < deadline) {
                count += n;
                if (body != null) {
                    body.write(buffer, 0, n);
                }
            }
        } finally {
            // Disconnecting in finally releases the connection even when reading throws; the
            // exception still reaches the caller.
            connection.disconnect();
        }
        return count;
    }
}
