/*
 * Binds a list of series entries to card rows in a RecyclerView. Each row shows the name, a
 * category name looked up in the local database, plot text with blank lines removed, a backdrop
 * and a cover image loaded through Glide, and the favourite state. Play and favourite taps report
 * back through LatestSeriesClickListener with the row's bound position, and the favourite buttons
 * write to the database before notifying it. On TV each bound row asks the listener for focus and
 * hides its favourites block. setInfoList swaps the whole list and redraws all rows.
 */
package com.garlalin.player.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class LatestSeriesAdapter extends RecyclerView.Adapter<LatestSeriesAdapter.DataHolder> {
    private Context mContext;
    private Database database;
    /**
     * getItemCount and every bind read this list, so it must not be null once the adapter is
     * attached.
     */
    public List<SeriesStreamsGetterSetter> infoList;
    /**
     * Called without a null check during binding on TV and on every tap, so a listener must be
     * supplied.
     */
    LatestSeriesClickListener clickListener;

    public void setInfoList(List<SeriesStreamsGetterSetter> infoList) {
        // Replaces this adapter's own list and redraws every row.
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    public LatestSeriesAdapter(Context mContext, ArrayList<SeriesStreamsGetterSetter> infoList, LatestSeriesClickListener clickListener) {
        this.mContext = mContext;
        // Used only for category lookups while binding; the favourite tap handlers open their own
        // Database instances.
        this.database = new Database(mContext);
        this.infoList = infoList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public LatestSeriesAdapter.DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the parent's layout parameters are not applied to the
        // row root.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.item_latestmovies, null);
        return new LatestSeriesAdapter.DataHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(@NonNull LatestSeriesAdapter.DataHolder dataHolder, int pos) {

        // Reads this adapter's own list; pos must be below that list's size.
        SeriesStreamsGetterSetter series = infoList.get(pos);
        dataHolder.tv_movie_name_info.setText(series.getName());
        // Both a null result and the literal text "null" leave the category view unchanged.
        String cat_name = database.getSeriesCategoryName(series.getCategory_id());
        if (cat_name != null) {
            if (!cat_name.equals("null")) {
                dataHolder.tv_category_name_info.setText(cat_name);
            }
        }
        // Drop whitespace-only and empty lines from the plot text
        dataHolder.tv_movie_info.setText(series.getPlot().
                        replaceAll("(?m)^\\s+$", "")
                        .replaceAll("(?m)^\\n", ""));

        // Decodes the background file on every bind; createFromPath returns null when the file
        // cannot be read, which clears the background.
        dataHolder.mainLayout.setBackground(Drawable.createFromPath(Constants.bgImage));

        // getBackdrop_path must be non-null; an empty value or the text "null" means no backdrop
        // load is started for this row.
        if (!series.getBackdrop_path().isEmpty() && !series.getBackdrop_path().equals("null"))
            Glide.with(mContext)
                    .load(series.getBackdrop_path())
                    .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_backdrop))
                    .into(dataHolder.coverImage);

        // The cover is always requested, with the theme's thumbnail placeholder shown until Glide
        // delivers the image.
        Glide.with(mContext)
                .load(series.getCover())
                .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail))
                .into(dataHolder.iv_movie_image);


        // The three views change together: iconFavorite acts as the remove button and
        // iconNotFavorite as the add button, so exactly one of them is visible.
        if (series.isFave()) {
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            dataHolder.iconFavorite.setVisibility(View.VISIBLE);
            dataHolder.iconNotFavorite.setVisibility(View.GONE);
        } else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
            dataHolder.iconFavorite.setVisibility(View.GONE);
            dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, so focus lands on the play card of whichever row was bound last;
        // hiding favoritesIcon keeps the add and remove buttons out of reach on TV.
        if (Constants.isRunningOnTv) {
            clickListener.requestMyFocus(dataHolder.tvPlay);
            dataHolder.favoritesIcon.setVisibility(View.GONE);
        }
        dataHolder.tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound, not a freshly computed
                // adapter position.
                clickListener.onLatestPlayClick(pos);
            }
        });

        // The download card is hidden for every series row.
        dataHolder.tvDownload.setVisibility(View.GONE);
        dataHolder.iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by series id. The item's isFave value is not changed here; the handler
                // only flips the icons and reports the new state through onFavChanged.
                new Database(mContext).RemoveFavSeries(infoList.get(pos).getSeries_id());
                Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.GONE);
                dataHolder.iconFavorite.setVisibility(View.GONE);
                dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
                clickListener.onFavChanged(pos, false);
            }
        });

        dataHolder.iconNotFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies each field into a new entry through the sixteen-argument constructor, so
                // the argument order must match that constructor's parameter order.
                new Database(mContext).addFavSeries(new SeriesStreamsGetterSetter(
                        infoList.get(pos).getNum(),
                        infoList.get(pos).getName(),
                        infoList.get(pos).getSeries_id(),
                        infoList.get(pos).getCover(),
                        infoList.get(pos).getPlot(),
                        infoList.get(pos).getCast(),
                        infoList.get(pos).getDirector(),
                        infoList.get(pos).getGenre(),
                        infoList.get(pos).getReleaseDate(),
                        infoList.get(pos).getLast_modified(),
                        infoList.get(pos).getRating(),
                        infoList.get(pos).getRating_5based(),
                        infoList.get(pos).getBackdrop_path(),
                        infoList.get(pos).getYoutube_trailer(),
                        infoList.get(pos).getEpisode_run_time(),
                        infoList.get(pos).getCategory_id()));
                Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                dataHolder.iconFavorite.setVisibility(View.VISIBLE);
                dataHolder.iconNotFavorite.setVisibility(View.GONE);
                clickListener.onFavChanged(pos, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reflects the list currently set, including any list passed to setInfoList.
        return infoList.size();
    }

    /**
     * Looks up each child view once, when the row is created, so binding can reuse the references
     * across recycled rows.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        RelativeLayout favoritesIcon;
        TextView tv_movie_info;
        LinearLayout mainLayout;
        CardView tvPlay;
        CardView tvDownload;
        ImageView iconFavorite, iconNotFavorite, iv_favourite, iv_movie_image, coverImage, coverImageShadow;
        TextView tv_category_name_info, tv_movie_name_info;

        RatingBar rating;

        /**
         * findViewById returns null for any id missing from item_latestmovies, and binding would
         * then fail on that view.
         */
        public DataHolder(View itemView) {
            super(itemView);
            favoritesIcon = itemView.findViewById(R.id.favoritesIcons);
            tv_movie_info = itemView.findViewById(R.id.tv_movie_info);
            mainLayout = itemView.findViewById(R.id.main_layout);
            tvPlay = itemView.findViewById(R.id.tv_play);
            tvDownload = itemView.findViewById(R.id.tv_download);
            iconFavorite = itemView.findViewById(R.id.iconFavorite);
            iconNotFavorite = itemView.findViewById(R.id.iconNotFavorite);
            tv_category_name_info = itemView.findViewById(R.id.tv_category_name_info);
            tv_movie_name_info = itemView.findViewById(R.id.tv_movie_name_info);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            iv_movie_image = itemView.findViewById(R.id.iv_movie_image);
            coverImage = itemView.findViewById(R.id.coverImage);
            coverImageShadow = itemView.findViewById(R.id.coverImageShadow);
            rating = itemView.findViewById(R.id.rating);

        }
    }

    /**
     * Implemented by the host screen to handle play taps, favourite changes and TV focus for the
     * rows.
     */
    public interface LatestSeriesClickListener {
        void onLatestPlayClick(int position);

        void onFavChanged(int position, boolean isFavourite);

        /**
         * Called while binding, before any user input, whenever Constants.isRunningOnTv is set.
         */
        void requestMyFocus(CardView tvPlay);
    }
}
