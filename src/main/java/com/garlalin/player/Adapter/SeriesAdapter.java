/*
 * Shows series as poster cards with a name, an optional rating and a favourite marker. A tap opens
 * SeasonActivity for that series, and a long press toggles its favourite state. infoList is a
 * public static field, so every SeriesAdapter instance and any code reading SeriesAdapter.infoList
 * see the last assigned list; the constructor, setInfoList and the filter all replace it. fullList
 * keeps the unfiltered list, which getFilter searches by name and restores on an empty query.
 * Favourite changes are written through Database and mirrored into the item's fave flag and the
 * card's icon.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.SeasonActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.DataHolder> implements Filterable {
    /**
     * Because this is static, creating a second adapter or filtering in one replaces the rows that
     * the other binds and counts.
     */
    public static ArrayList<SeriesStreamsGetterSetter> infoList;
    private Context mContext;
    private ArrayList<SeriesStreamsGetterSetter> fullList;
    /**
     * Holds the most recently inflated item view; each onCreateViewHolder call overwrites it.
     */
    View view;

    /**
     * Resets both the shown list and the unfiltered list to the given list, which drops any active
     * filter, then redraws all rows.
     */
    public void setInfoList(ArrayList<SeriesStreamsGetterSetter> infoList) {
        this.infoList = infoList;
        this.fullList = infoList;
        notifyDataSetChanged();
    }

    public SeriesAdapter(Context ctx, ArrayList<SeriesStreamsGetterSetter> arrayList) {

        mContext = ctx;
        infoList = arrayList;
        fullList = arrayList;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.custom_layout_live_channel, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int position) {

        SeriesStreamsGetterSetter item = infoList.get(position);
        // On TV the first card takes focus whenever position 0 is bound, so remote navigation
        // starts at the top.
        if (position == 0) {
            if (Constants.isRunningOnTv) {
                dataHolder.cardView.setFocusableInTouchMode(true);
                dataHolder.cardView.requestFocus();
            }
        }

        dataHolder.tv_movie_name1.setText(item.getName());
        // A rating counts only when it isn't null, empty, or the text "null" or "NaN"; anything
        // else that does not parse as a double is hidden like a missing one. For example, "7.46"
        // shows as 7.5 if roundDoubleValue rounds to one decimal.
        if (item.getRating() != null && !item.getRating().equals("null") && !item.getRating().isEmpty() && !item.getRating().equals("NaN")) {
            dataHolder.ratingBox.setVisibility(View.VISIBLE);
            try {
                dataHolder.ratingTextView.setText(String.valueOf(FileUtils.roundDoubleValue(Double.parseDouble(item.getRating()), 1)));
            } catch (NumberFormatException e) {
                dataHolder.ratingBox.setVisibility(View.GONE);
            }
        } else {
            dataHolder.ratingBox.setVisibility(View.GONE);
        }

        // Glide shows the theme's no_poster_thumbnail drawable while the cover loads.
        Glide.with(mContext).load(item.getCover()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.tv_movie_image);

        // The favourite icon follows the item's fave flag, which the long-click handler below
        // keeps in step with the database.
        if (infoList.get(position).isFave()) {

            dataHolder.iv_favourite.setVisibility(View.VISIBLE);

        } else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
        }

        BlurAlgorithm algorithm;
        // From VERSION_CODES.S onward RenderEffectBlur is used; earlier versions use
        // RenderScriptBlur, which needs a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            algorithm = new RenderEffectBlur();
        } else {
            algorithm = new RenderScriptBlur(mContext);
        }

        // The blur is drawn from rl_movie's content behind blurView, with a radius of 0.1.
        dataHolder.blurView.setupWith(dataHolder.rl_movie, algorithm).setBlurRadius(.1f);

        dataHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SeasonActivity receives the series id, category id, name and cover under the
                // keys seriesID, catId, name and cover, taken from the item captured at bind time.
                Intent intent = new Intent(mContext, SeasonActivity.class);
                intent.putExtra("seriesID", item.getSeries_id());
                intent.putExtra("catId", item.getCategory_id());
                intent.putExtra("name", item.getName());
                intent.putExtra("cover", item.getCover());
                mContext.startActivity(intent);
            }
        });

        dataHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The icon's visibility decides which way the toggle goes: visible removes the
                // series by id, and hidden stores a new object built from all sixteen fields of
                // the item.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE) {

                    // A new Database is created for each change. The item's fave flag is cleared
                    // as well, so a later rebind keeps the icon hidden.
                    new Database(mContext).RemoveFavSeries(infoList.get(position).getSeries_id());
                    Toast.makeText(mContext, "Remove from favorites", Toast.LENGTH_SHORT).show();
                    dataHolder.iv_favourite.setVisibility(View.GONE);
                    infoList.get(position).setFave(false);

                } else {


                    new Database(mContext).addFavSeries(new SeriesStreamsGetterSetter(infoList.get(position).getNum(),
                            infoList.get(position).getName(),
                            infoList.get(position).getSeries_id(),
                            infoList.get(position).getCover(),
                            infoList.get(position).getPlot(),
                            infoList.get(position).getCast(),
                            infoList.get(position).getDirector(),
                            infoList.get(position).getGenre(),
                            infoList.get(position).getReleaseDate(),
                            infoList.get(position).getLast_modified(),
                            infoList.get(position).getRating(),
                            infoList.get(position).getRating_5based(),
                            infoList.get(position).getBackdrop_path(),
                            infoList.get(position).getYoutube_trailer(),
                            infoList.get(position).getEpisode_run_time(),
                            infoList.get(position).getCategory_id()));

                    infoList.get(position).setFave(true);
                    Toast.makeText(mContext, "Add from favorites", Toast.LENGTH_SHORT).show();
                    dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                }
                // Returning true consumes the long press, so the click listener that opens
                // SeasonActivity does not also fire.
                return true;
            }
        });


        // Marks this holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        dataHolder.setIsRecyclable(false);

    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A row matches when its lowercased name contains the lowercased query, e.g.
                // "ocean" matches "Ocean Tales". An empty query returns fullList itself.
                String charString = charSequence.toString();
                ArrayList<SeriesStreamsGetterSetter> shown;
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    ArrayList<SeriesStreamsGetterSetter> filteredList = new ArrayList<>();
                    for (SeriesStreamsGetterSetter row : fullList) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    shown = filteredList;
                }

                // performFiltering runs on a worker thread and publishResults on the main thread,
                // so only publishResults assigns infoList and notifies the RecyclerView.
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the static infoList, so the filtered rows also become what any other
                // reader of SeriesAdapter.infoList sees.
                infoList = (ArrayList<SeriesStreamsGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the currently shown, possibly filtered list, not fullList.
        return infoList.size();
    }


    /**
     * Looks up each card's views once per inflated item; blurView is the view with the id header.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView tv_movie_name1, ratingTextView;
        RelativeLayout cardView;
        LinearLayout rl_movie;
        ImageView tv_movie_image, iv_favourite;
        CardView ratingBox;
        BlurView blurView;

        public DataHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            rl_movie = view.findViewById(R.id.rl_movie);
            ratingTextView = view.findViewById(R.id.ratingTxt);
            tv_movie_name1 = view.findViewById(R.id.tv_movie_name1);
            tv_movie_image = view.findViewById(R.id.tv_movie_image);
            iv_favourite = view.findViewById(R.id.iv_favourite);
            ratingBox = view.findViewById(R.id.ratingBox);

            blurView = view.findViewById(R.id.header);
        }
    }
}
