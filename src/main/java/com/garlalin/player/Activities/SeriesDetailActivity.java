/*
 * Shows the details of one series from the shared list SeriesAdapter.infoList, at the index given
 * by the "position" extra, and lets the user open its seasons or episodes or toggle it as a
 * favourite. onCreate sets the window style first. initiate then binds the views, fills them from
 * that entry and sets the favourite state from Database, and only after that does SetListener
 * attach click handlers. The favourite state lives in the text of tvAddToFavorite, and onResume
 * re-checks it each time the screen returns.
 */
package com.garlalin.player.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garlalin.player.Adapter.SeriesAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class SeriesDetailActivity extends AppCompatActivity {
    String name = "";
    /**
     * After initiate this points at SeriesAdapter.infoList itself, so setFave calls here change
     * the entries held in that list.
     */
    List<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();
    /**
     * Comes from the "series_id" extra and defaults to 0. It is compared with stored favourite
     * ids, while removal uses the id of the list entry at position.
     */
    int seriesId;
    TextView tvEpisode, tvSeason, tvAddToFavorite, seriesName, tv_watch_trailer;
    ImageView iv_favourite, iv_movie_image;
    LinearLayout root;
    ProgressBar tv_detail_ProgressBar;
    RatingBar rating;
    TextView tv_readmore, tv_readmore_genre, tv_release_date_info, tv_movie_duration_info, tv_genre_info, tv_cast_info, tv_director_info;
    /**
     * Each handler and initiate read the entry at this index, so it must be in range or get throws
     * IndexOutOfBoundsException.
     */
    int position;
    SharedPreferences prefManager;
    String userName, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_detail);
        windowManger();
        // initiate has to run before SetListener because it assigns the views the listeners attach
        // to; in the other order setOnClickListener would be called on null.
        initiate();
        SetListener();

    }

    private void SetListener() {
        // tvSeason opens SeasonActivity with the series id, category, name and cover of the
        // current entry.
        tvSeason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SeriesDetailActivity.this, SeasonActivity.class);
                intent.putExtra("seriesID", seriesStreamsGetterSetters.get(position).getSeries_id());
                intent.putExtra("catId", seriesStreamsGetterSetters.get(position).getCategory_id());
                intent.putExtra("name", seriesStreamsGetterSetters.get(position).getName());
                intent.putExtra("cover", seriesStreamsGetterSetters.get(position).getCover());
                startActivity(intent);
            }
        });
        // tvEpisode opens EpisodeActivity by series id and name only, plus fixed season and key
        // extras that do not come from the entry.
        tvEpisode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesDetailActivity.this, EpisodeActivity.class);
                intent.putExtra("season", 500);
                intent.putExtra("key", "series");
                intent.putExtra("name", seriesStreamsGetterSetters.get(position).getName());
                intent.putExtra("seriesID", seriesStreamsGetterSetters.get(position).getSeries_id());
                startActivity(intent);
            }
        });

        tvAddToFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text is the toggle state: matching the add string means the series is
                // not yet a favourite. If the text matches neither string, a click does nothing.
                if (tvAddToFavorite.getText().toString().equals(getResources().getString(R.string.add_to_favourite))) {
                    Database database = new Database(SeriesDetailActivity.this);
                    // addFavSeries receives a new object built field by field from the current
                    // entry, not the entry itself.
                    database.addFavSeries(new SeriesStreamsGetterSetter(seriesStreamsGetterSetters.get(position).getNum(),seriesStreamsGetterSetters.get(position).getName(),seriesStreamsGetterSetters.get(position).getSeries_id(),seriesStreamsGetterSetters.get(position).getCover(),seriesStreamsGetterSetters.get(position).getPlot(),seriesStreamsGetterSetters.get(position).getCast(),seriesStreamsGetterSetters.get(position).getDirector(),seriesStreamsGetterSetters.get(position).getGenre(),seriesStreamsGetterSetters.get(position).getReleaseDate(),seriesStreamsGetterSetters.get(position).getLast_modified(),seriesStreamsGetterSetters.get(position).getRating(),seriesStreamsGetterSetters.get(position).getRating_5based(),seriesStreamsGetterSetters.get(position).getBackdrop_path(),seriesStreamsGetterSetters.get(position).getYoutube_trailer(),seriesStreamsGetterSetters.get(position).getEpisode_run_time(),seriesStreamsGetterSetters.get(position).getCategory_id()));
                    // The entry in the shared list is flagged as well, so the in-memory state
                    // matches what was just written.
                    seriesStreamsGetterSetters.get(position).setFave(true);
                    Toast.makeText(SeriesDetailActivity.this, "Add from favorites", Toast.LENGTH_SHORT).show();
                    iv_favourite.setVisibility(View.VISIBLE);
                    tvAddToFavorite.setText(getResources().getString(R.string.remove_from_favourite));
                }

                else if (tvAddToFavorite.getText().toString().equals(getResources().getString(R.string.remove_from_favourite))) {
                    Database database = new Database(SeriesDetailActivity.this);
                    // Removal is keyed by series id, from the table addFavSeries writes.
                    database.RemoveFavSeries(seriesStreamsGetterSetters.get(position).getSeries_id());
                    Toast.makeText(SeriesDetailActivity.this, "Remove from favorites", Toast.LENGTH_SHORT).show();
                    iv_favourite.setVisibility(View.GONE);
                    seriesStreamsGetterSetters.get(position).setFave(false);
                    tvAddToFavorite.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
        });

    }

    private void initiate() {
        root = findViewById(R.id.main_layout);


        // Any value other than "default" is treated as an image file path for the root background;
        // with "default" the layout's own background stays.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }


        // Both extras default to 0, so a missing position shows the first entry of the list.
        position = getIntent().getIntExtra("position",0);
        seriesId = getIntent().getIntExtra("series_id", 0);
        seriesStreamsGetterSetters = SeriesAdapter.infoList;

        // Credentials come from the login singleton's preferences file, and missing keys read as
        // empty strings.
        prefManager = SharedPrefManager.getLoginInstance(SeriesDetailActivity.this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");

        seriesName = findViewById(R.id.tv_movie_name);
        tv_detail_ProgressBar = findViewById(R.id.tv_detail_ProgressBar);
        tv_watch_trailer = findViewById(R.id.tv_watch_trailer);
        // The field names follow their role in SetListener, not the view ids: tvSeason is
        // tv_add_to_fav and tvAddToFavorite is tv_detail_back_btn.
        tvEpisode = findViewById(R.id.tv_play);
        tvSeason = findViewById(R.id.tv_add_to_fav);
        tvAddToFavorite = findViewById(R.id.tv_detail_back_btn);

        tv_director_info = findViewById(R.id.tv_director_info);
        tv_release_date_info = findViewById(R.id.tv_release_date_info);
        tv_movie_duration_info = findViewById(R.id.tv_movie_duration_info);
        tv_genre_info = findViewById(R.id.tv_genre_info);
        tv_readmore_genre = findViewById(R.id.tv_readmore_genre);
        tv_cast_info = findViewById(R.id.tv_cast_info);

        tv_readmore = findViewById(R.id.tv_readmore);

        iv_favourite = findViewById(R.id.iv_favourite);
        iv_movie_image = findViewById(R.id.iv_movie_image);

        rating = findViewById(R.id.rating);


        seriesName.setText(seriesStreamsGetterSetters.get(position).getName());

        // Glide shows the noposter drawable until the cover has loaded.
        Glide.with(SeriesDetailActivity.this).load(seriesStreamsGetterSetters.get(position).getCover()).placeholder(R.drawable.noposter).into(iv_movie_image);

        // An empty cast, director, genre or release date each shows "N/A" instead of a blank
        // field.
        if (seriesStreamsGetterSetters.get(position).getCast().isEmpty()) {
            tv_cast_info.setText("N/A");
        } else
            tv_cast_info.setText(seriesStreamsGetterSetters.get(position).getCast());


        if (seriesStreamsGetterSetters.get(position).getDirector().isEmpty()) {
            tv_director_info.setText("N/A");
        } else
            tv_director_info.setText(seriesStreamsGetterSetters.get(position).getDirector());

        if (seriesStreamsGetterSetters.get(position).getGenre().isEmpty()) {
            tv_genre_info.setText("N/A");
        } else
            tv_genre_info.setText(seriesStreamsGetterSetters.get(position).getGenre());

        if (seriesStreamsGetterSetters.get(position).getReleaseDate().isEmpty()) {
            tv_release_date_info.setText("N/A");
        } else
            tv_release_date_info.setText(seriesStreamsGetterSetters.get(position).getReleaseDate());

        // The bar is hidden as soon as the text fields are filled; the cover may still be loading
        // through Glide.
        tv_detail_ProgressBar.setVisibility(View.GONE);

        // Scans the stored favourites for seriesId. Example: with stored ids 7, 12 and 30 and
        // seriesId 12, id 7 sets the add state, then 12 sets remove and breaks, so 30 is never
        // checked. With no stored favourites the loop does not run, and the button keeps its
        // layout text.
        Database database = new Database(this);
        List<SeriesStreamsGetterSetter> favSeries = database.getFavSeries();
        for (int i = 0; i < favSeries.size(); i++) {
            if (seriesId == favSeries.get(i).getSeries_id()){
                iv_favourite.setVisibility(View.VISIBLE);
                tvAddToFavorite.setText(getResources().getString(R.string.remove_from_favourite));
                // stop here so later entries don't reset the favourite state
                break;
            }
            else {
                iv_favourite.setVisibility(View.GONE);
                tvAddToFavorite.setText(getResources().getString(R.string.add_to_favourite));
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout view = findViewById(R.id.main_layout);
        // These flags are set again on every resume so the bars are hidden after returning here;
        // sticky immersive lets a swipe show them briefly.
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Position, id and the shared list are read again so the click handlers use whatever
        // SeriesAdapter.infoList holds now.
        position = getIntent().getIntExtra("position",0);
        seriesId = getIntent().getIntExtra("series_id", 0);
        seriesStreamsGetterSetters = new ArrayList<>();
        seriesStreamsGetterSetters = SeriesAdapter.infoList;

        Database database = new Database(this);
        List<SeriesStreamsGetterSetter> favSeries = database.getFavSeries();
        // This loop only ever switches to the remove state. A series that is not found keeps
        // whatever state initiate or a click left, and on first start it runs right after the
        // check in initiate.
        for (int i = 0; i < favSeries.size(); i++) {
            if (seriesId == favSeries.get(i).getSeries_id()) {
                iv_favourite.setVisibility(View.VISIBLE);
                tvAddToFavorite.setText(getResources().getString(R.string.remove_from_favourite));
            }
        }
    }

    private void windowManger() {

        // With the translucent status flag cleared and system bar backgrounds drawn,
        // setStatusBarColor takes effect on Lollipop and later. The SDK checks keep older devices
        // from calling methods they lack.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }
}
