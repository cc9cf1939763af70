package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.LiveCategoryAdapter;
import com.garlalin.player.Adapter.PopupCategoriesAdapter;
import com.garlalin.player.Adapter.PopupStreamChannelAdapter;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

/**
 * Multi-screen, default layout: four live channels at once, one per pane. Tapping a pane opens a
 * popup with the live categories, then the channels of the chosen category; the chosen channel
 * plays in that pane. MultiScreenOneActivity ... MultiScreenFiveActivity only give another layout
 * (its panes are the views pane1, pane2, ... in it).
 */
public class MultiScreenActivity extends AppCompatActivity {

    /**
     * At most nine panes. A layout uses these ids from pane1 upward.
     */
    private static final int[] PANE_IDS = {R.id.pane1, R.id.pane2, R.id.pane3, R.id.pane4,
            R.id.pane5, R.id.pane6, R.id.pane7, R.id.pane8, R.id.pane9};

    /** One pane: its views and, once a channel is chosen, its player. */
    static class Pane {
        View root;
        PlayerView playerView;
        TextView name;
        SimpleExoPlayer player;
    }

    ArrayList<Pane> panes = new ArrayList<>();
    Database database;
    Dialog popup;

    /** The layout of this arrangement. */
    protected int getLayoutId() {
        return R.layout.activity_multi_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        database = new Database(this);

        // The loop stops at the first id missing from the layout. Panes must run from pane1 with
        // no gap: a layout with pane1, pane2 and pane4 gets only two panes.
        for (int id : PANE_IDS) {
            View root = findViewById(id);
            if (root == null) {
                break;
            }
            final Pane pane = new Pane();
            pane.root = root;
            pane.playerView = root.findViewById(R.id.player_view);
            pane.playerView.setUseController(false);
            pane.name = root.findViewById(R.id.tv_pane_name);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategories(pane);
                }
            });
            panes.add(pane);
        }
        // Every layout needs at least pane1, or this get fails.
        panes.get(0).root.requestFocus();
    }

    /**
     * The popup's first step: the live categories as the dashboard stored them (ALL, FAVOURITES
     * and RECENTLY WATCHED first). Categories locked by the parental control stay out unless they
     * were unlocked in this session.
     */
    void showCategories(final Pane pane) {
        // Each tap builds a new dialog. The field always points at the latest one, which
        // showChannels and the channel choice use.
        popup = new Dialog(this);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.dialog_multi_screen_list);
        popup.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.6),
                (int) (getResources().getDisplayMetrics().heightPixels * 0.9));

        SharedPreferences lptv = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        ArrayList<LiveCategoryGetterSetter> categories = new ArrayList<>();
        for (LiveCategoryGetterSetter c : database.getLiveCategory()) {
            if (!ChannelLiveActivity.isHidden(lptv, c.getCategory_id())) {
                categories.add(c);
            }
        }

        RecyclerView list = popup.findViewById(R.id.rv_popup_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PopupCategoriesAdapter(this, categories, new PopupCategoriesAdapter.ProductQuantityChange() {
            @Override
            public void onSelectCategory(int categoryId, String name) {
                showChannels(pane, categoryId, name);
            }
        }));
        popup.findViewById(R.id.tv_popup_empty).setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        popup.show();
    }

    /**
     * The popup's second step: the channels of the category; choosing one plays it in the pane.
     * When none are stored yet, Live TV's category list fetches and stores them, then hands the
     * category back here.
     */
    void showChannels(final Pane pane, int categoryId, String categoryName) {
        ArrayList<LiveStreamGetterSetter> channels = ChannelLiveActivity.storedChannels(this, database, categoryId);
        // Categories 10000, 20000 and 30000 are never fetched; with no channels they show the
        // empty text.
        if (channels.isEmpty() && categoryId != 10000 && categoryId != 20000 && categoryId != 30000) {
            // The popup's rows keep their own counts: the count that the fetch writes goes nowhere.
            new LiveCategoryAdapter(this, database.getLiveCategory(), (position, id, name) -> showChannels(pane, id, name), () -> { }, -1)
                    .loadChannels(categoryId, categoryName, new TextView(this));
            // The popup stays on the categories. Once the fetch is done, its callback comes back
            // into showChannels.
            return;
        }
        ((TextView) popup.findViewById(R.id.tv_popup_title)).setText(categoryName);
        popup.findViewById(R.id.tv_popup_empty).setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        ((RecyclerView) popup.findViewById(R.id.rv_popup_list)).setAdapter(new PopupStreamChannelAdapter(this, channels, new PopupStreamChannelAdapter.ProductQuantityChangeChannel() {
            @Override
            public void onSelectChannel(int streamId, String name) {
                popup.dismiss();
                play(pane, streamId, name);
            }
        }));
    }

    /**
     * Plays the live stream in the pane with the stored user agent. The pane that got its channel
     * last has the sound; the others are muted.
     */
    void play(Pane pane, int streamId, String name) {
        // The player is built on the first channel and reused after that. setMediaSource swaps the
        // stream.
        if (pane.player == null) {
            pane.player = new SimpleExoPlayer.Builder(this).build();
            pane.playerView.setPlayer(pane.player);
        }
        pane.player.setMediaSource(PlayerActivity.mediaSource(this, Uri.parse(PlayerActivity.liveUrl(this, streamId))));
        pane.player.prepare();
        pane.player.setPlayWhenReady(true);
        // Panes without a player are skipped; they have nothing to mute.
        for (Pane other : panes) {
            if (other.player != null) {
                other.player.setVolume(other == pane ? 1f : 0f);
            }
        }
        pane.name.setText(name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Pane pane : panes) {
            if (pane.player != null) {
                // Panes that never got a channel have no player and are skipped.
                pane.player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Pane pane : panes) {
            if (pane.player != null) {
                // Players are only paused here, so onStart resumes the same streams; only
                // onDestroy releases them.
                pane.player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Pane pane : panes) {
            if (pane.player != null) {
                pane.player.release();
                pane.player = null;
            }
        }
    }
}
