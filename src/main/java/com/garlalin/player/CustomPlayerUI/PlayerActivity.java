/*
 * onCreate builds the video URI once from the intent extras and the stored login, and records the
 * item in the database. onStart then creates an ExoPlayer for that URI and onStop releases it, so
 * playback restarts from the beginning whenever the screen becomes visible again. mediaSource and
 * liveUrl are static and need only a Context.
 */
package com.garlalin.player.CustomPlayerUI;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.Adapter.Episode2Adapter;
import com.garlalin.player.Adapter.EpisodeAdapter;
import com.garlalin.player.Adapter.LatestMoviesAdapter;
import com.garlalin.player.Adapter.LiveSkyStreamAdapter;
import com.garlalin.player.Adapter.LiveStreamAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter2;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.util.List;

/**
 * The built-in player. Callers pass no URL: "type" (live, latestMovie, series, downloaded), "id",
 * "position" into the static list of the adapter the item came from, and "name". The URL is built
 * here as the adapters build it for external players; a downloaded file's path comes in "name".
 * Playing a live channel, movie or episode adds it to its RECENTLY WATCHED list.
 */
public class PlayerActivity extends AppCompatActivity {
    PlayerView playerView;
    TextView tvTitle;
    /**
     * Non-null only between onStart and the next onStop; releasePlayer sets it back to null.
     */
    SimpleExoPlayer player;
    /**
     * Stays null when type matches none of the four cases, and then onStart builds no player.
     */
    Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.player_view);
        tvTitle = findViewById(R.id.tv_title);

        String type = getIntent().getStringExtra("type");
        String name = getIntent().getStringExtra("name");
        // The stream or episode id placed in the URL; it defaults to 0 when the extra is missing.
        int id = getIntent().getIntExtra("id", 0);
        // An index into the static adapter list chosen below. It must be in range there, or get
        // throws.
        int position = getIntent().getIntExtra("position", 0);
        // A missing name becomes empty, so the downloaded branch's contains call and the titles
        // have a string to work with.
        if (name == null) {
            name = "";
        }

        SharedPreferences login = SharedPrefManager.getLoginInstance(this).getUserData();
        String server = login.getString("server_protocol", "") + "://" + login.getString("url", "") + ":" + login.getString("port", "") + "/";
        String userName = login.getString("username", "");
        String password = login.getString("password", "");
        // The same suffix LatestMoviesFragment and Episode2Adapter put after the id in their URLs.
        String numm = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("UUU", "");
        Database database = new Database(this);

        // With the constant first, a missing type (null) does not throw; it simply matches no
        // branch.
        if ("downloaded".equals(type)) {
            videoUri = name.contains("://") ? Uri.parse(name) : Uri.fromFile(new File(name));
            tvTitle.setText(videoUri.getLastPathSegment());
        } else if ("live".equals(type)) {
            videoUri = Uri.parse(liveUrl(this, id));
            tvTitle.setText(name);
            // "Sky" is LiveSkyStreamAdapter's list; ChannelLiveActivity plays from LiveStreamAdapter's.
            List<LiveStreamGetterSetter> list = "Sky".equals(getIntent().getStringExtra("LiveCheck")) ? LiveSkyStreamAdapter.infoList : LiveStreamAdapter.infoList;
            LiveStreamGetterSetter channel = list.get(position);
            // Duplicates are detected by channel name, so two channels with the same name share
            // one recent entry.
            if (!database.CheckIsRecentWatchLiveAlreadyInDBorNot(channel.getName())) {
                database.addRecentWatchChannels(channel);
            }
        } else if ("latestMovie".equals(type)) {
            MovieStreamsGetterSetter movie = LatestMoviesAdapter.infoList.get(position);
            videoUri = Uri.parse(server + "movie/" + userName + "/" + password + "/" + id + numm + "." + movie.getContainer_extension());
            tvTitle.setText(name);
            if (!database.CheckIsRecentWatchMoviesAlreadyInDBorNot(movie.getName())) {
                database.addRecWatchMovie(movie);
            }
        } else if ("series".equals(type)) {
            EpisodeGetterSetter episode;
            // An Episode2Adapter item is copied into an EpisodeGetterSetter so that one database
            // call covers both lists. Fields it does not pass here are filled with 0 or an empty
            // string.
            if (getIntent().getBooleanExtra("isSecondAdapter", false)) {
                EpisodeGetterSetter2 e = Episode2Adapter.infoList.get(position);
                episode = new EpisodeGetterSetter(0, e.getEpisodeID(), e.getTitle(), "", 0, e.getCover_big(), "", e.getSeason(), 0, e.getContainer_extension());
            } else {
                episode = EpisodeAdapter.infoList.get(position);
                // EpisodeAdapter's own URL has no suffix.
                numm = "";
            }
            videoUri = Uri.parse(server + "series/" + userName + "/" + password + "/" + id + numm + "." + episode.getContainer_extension());
            tvTitle.setText(name);
            // Duplicates are detected by episode title.
            if (!database.CheckIsRecentWatchSeriesAlreadyInDBorNot(episode.getTitle())) {
                database.addRecWatchSeries(episode);
            }
        }
    }

    /**
     * The media of a URL (a stream or a local file), fetched with the user agent stored in
     * Settings.
     */
    public static MediaSource mediaSource(Context context, Uri uri) {
        // The user agent applies only to http(s) reads. DefaultDataSourceFactory hands file and
        // content URIs to other sources, so downloaded files play without it.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        String userAgent = SharedPrefOthers.getLoginInstance(context).getUserData().getString("userAgent", "");
        // An empty stored value leaves the factory's default user agent in place.
        if (!userAgent.isEmpty()) {
            httpFactory.setUserAgent(userAgent);
        }
        // ProgressiveMediaSource reads the URI as one container stream through ExoPlayer's
        // extractors.
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, httpFactory))
                .createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * A live channel's URL per the stored StreamFormat, as the live adapters build it.
     */
    public static String liveUrl(Context context, int streamId) {
        SharedPreferences login = SharedPrefManager.getLoginInstance(context).getUserData();
        String server = login.getString("server_protocol", "") + "://" + login.getString("url", "") + ":" + login.getString("port", "") + "/";
        String userName = login.getString("username", "");
        String password = login.getString("password", "");
        String streamFormat = login.getString("StreamFormat", "");
        if (streamFormat.equals(".ts")) {
            return server + "live/" + userName + "/" + password + "/" + streamId + ".ts";
        } else if (streamFormat.equals(".m3u8")) {
            return server + "live/" + userName + "/" + password + "/" + streamId + ".m3u8";
        }
        return server + userName + "/" + password + "/" + streamId;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps a repeated onStart from building a second player, and a null URI
        // means nothing is played.
        if (player == null && videoUri != null) {
            player = new SimpleExoPlayer.Builder(this).build();
            player.setMediaSource(mediaSource(this, videoUri));
            playerView.setPlayer(player);
            // Set before prepare, so playback begins as soon as enough is buffered.
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the player whenever the screen is hidden. The later call in onDestroy then finds
        // player null and does nothing.
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            // Detaches the view first, so it does not hold a released player.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
