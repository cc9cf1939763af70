/*
 * Shows movie streams as cards in a RecyclerView, with a poster, a name, an optional rating badge,
 * a favourite marker and a blurred header. A tap opens MovieDetailActivity for the stream, and a
 * long press opens a full-screen menu dialog that can add or remove the favourite or report
 * feedback. Favourite changes are written through Database, mirrored on the row's model and icon,
 * and announced to the QuantityChange listener. Searching goes through getFilter, which matches
 * names against fullList and swaps the result into infoList, the list that binding and
 * getItemCount read.
 */
package com.garlalin.player.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.MovieDetailActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.List;

public class MovieStreamsAdapter extends RecyclerView.Adapter<MovieStreamsAdapter.DataHolder> implements Filterable {

    /**
     * Static, so every instance of this adapter reads and writes the same list; it holds the rows
     * currently shown, which the filter may narrow to a subset of fullList.
     */
    public static List<MovieStreamsGetterSetter> infoList;
    /**
     * Unfiltered rows that the filter searches; the constructor and setInfoList point this and
     * infoList at the same list object.
     */
    private List<MovieStreamsGetterSetter> fullList;
    private Context mContext;
    /**
     * Called after a favourite is added and also after one is removed, so an implementation should
     * treat it as "favourites changed".
     */
    public interface QuantityChange {
         void onAddFave();
    }
    /**
     * Receives the stream id of the long-pressed row when its feedback menu item is chosen.
     */
    public interface OnFeedbackClick {
        void OnFeedbackClick(int streamId);
    }
    ArrayList<AppInfo> appInfos = new ArrayList<>();

    QuantityChange quantityChange;
    OnFeedbackClick mListener;
    String videoUrl = "";
    public MovieStreamsAdapter(Context context, ArrayList<MovieStreamsGetterSetter> list, QuantityChange quantityChange, OnFeedbackClick listener) {
        mContext = context;
        infoList = list;
        this.fullList = list;
        this.quantityChange = quantityChange;
        mListener=listener;
    }

    /**
     * Replaces both lists and redraws every row, so any filter result shown before is dropped.
     */
    public void setInfoList(List<MovieStreamsGetterSetter> list) {
        infoList = list;
        this.fullList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_layout_live_channel, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, final int pos) {
        // On TV the first row requests focus each time it is bound, so D-pad navigation starts
        // there.
        if (pos == 0) {
            if (Constants.isRunningOnTv) {
                dataHolder.cardView.setFocusableInTouchMode(true);
                dataHolder.cardView.requestFocus();
            }
        }

        dataHolder.tv_movie_name1.setText(infoList.get(pos).getName());

        // The badge is shown only for a rating that is not null, not the text "null", not empty
        // and not "NaN"; an empty string or "null" would make Double.parseDouble throw. The parsed
        // value is passed to FileUtils.roundDoubleValue with 1 before display.
        if (infoList.get(pos).getRating()!=null && !infoList.get(pos).getRating().equals("null") && !infoList.get(pos).getRating().isEmpty() && !infoList.get(pos).getRating().equals("NaN")) {
            dataHolder.ratingBox.setVisibility(View.VISIBLE);
            dataHolder.ratingTextView.setText(String.valueOf(FileUtils.roundDoubleValue(Double.parseDouble(infoList.get(pos).getRating()), 1)));
        } else {
            dataHolder.ratingBox.setVisibility(View.GONE);
        }

        // The placeholder drawable is resolved from the theme attribute no_poster_thumbnail and
        // stays visible while Glide loads the icon.
        Glide.with(mContext)
                .load(infoList.get(pos).getStream_icon())
                .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail))
                .into(dataHolder.tv_movie_image);

        // The icon mirrors the model's fave flag; the long-press menu later reads this icon's
        // visibility to decide which favourite action to offer.
        if (infoList.get(pos).isFave())
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
        else
            dataHolder.iv_favourite.setVisibility(View.GONE);
        // A fresh blur algorithm is built on every bind and applied to the header with the
        // rl_movie layout as its blur source.
        final BlurAlgorithm algorithm = getBlurAlgorithm();
        float radius = 0.1f;
        dataHolder.blurView.setupWith(dataHolder.rl_movie, algorithm).setBlurRadius(radius);



        // The listener captures the bind-time position and sends it together with the row's stream
        // id as the "position" and "streamID" extras.
        dataHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MovieDetailActivity.class);
                intent.putExtra("position", pos);
                intent.putExtra("streamID", infoList.get(pos).getStream_id());
                mContext.startActivity(intent);
            }
        });

        dataHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Dialog MenuDialogue = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                MenuDialogue.setContentView(R.layout.menu_streams);
                // The dialog covers 95% of each screen dimension; on a 1920x1080 display
                // (int)(1920*0.95)=1824 and (int)(1080*0.95)=1026.
                int width = (int) ((mContext.getResources().getDisplayMetrics().widthPixels) * 0.95);
                int height = (int) ((mContext.getResources().getDisplayMetrics().heightPixels) * 0.95);
                // A transparent window background leaves only the menu layout's own drawing
                // visible.
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height);

                // Favourite state is taken from the row's icon, not the model, so exactly one of
                // the add/remove items is visible and, on TV, that item receives focus.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE) {
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                    if (Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemRemoveFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemRemoveFav).requestFocus();
                    }
                } else {
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                    if (Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemAddFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemAddFav).requestFocus();
                    }
                }

                // The menu layout carries play, recording and app-list entries that this adapter
                // hides for movie rows.
                MenuDialogue.findViewById(R.id.div1).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.div2).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemPlay).setVisibility(View.GONE);
                 MenuDialogue.findViewById(R.id.itemRecording).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.appInfosRecycler).setVisibility(View.GONE);


                // Back closes the dialog on key release; returning true consumes that event, while
                // key-down and every other key return false and fall through to default handling.
                MenuDialogue.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            MenuDialogue.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                // A tap on the background view outside the menu closes the dialog.
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                    }
                });
                // The dialog is dismissed first, then the listener gets the row's stream id.
                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        mListener.OnFeedbackClick(infoList.get(pos).getStream_id());
                    }
                });
                MenuDialogue.findViewById(R.id.itemAddFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        // A new object is built from the row's twelve fields and that copy is
                        // stored as the favourite.
                        MovieStreamsGetterSetter mov = new MovieStreamsGetterSetter(infoList.get(pos).getNum(),
                                infoList.get(pos).getName(),
                                infoList.get(pos).getStream_type(),
                                infoList.get(pos).getStream_id(),
                                infoList.get(pos).getStream_icon(),
                                infoList.get(pos).getRating(),
                                infoList.get(pos).getRating_5based(),
                                infoList.get(pos).getAdded(),
                                infoList.get(pos).getCategory_id(),
                                infoList.get(pos).getContainer_extension(),
                                infoList.get(pos).getCustom_sid(),
                                infoList.get(pos).getDirect_source());
                        Database db = new Database(mContext);
                        db.addFavMovie(mov);
                        // Model flag, listener and icon are all updated here, so the row and the
                        // next long press agree without a rebind.
                        infoList.get(pos).setFave(true);
                        quantityChange.onAddFave();
                        Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
                        dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                    }
                });
                MenuDialogue.findViewById(R.id.itemRemoveFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        // Removal is keyed by stream id alone; afterwards the icon and model flag
                        // are cleared and the same onAddFave callback fires.
                        new Database(mContext).RemoveFavMovie(infoList.get(pos).getStream_id());
                        Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
                        dataHolder.iv_favourite.setVisibility(View.GONE);
                        infoList.get(pos).setFave(false);
                        quantityChange.onAddFave();
                    }
                });
                MenuDialogue.show();
                return true;
            }
        });
    }

    /**
     * Android 12 (API 31, VERSION_CODES.S) and newer use RenderEffectBlur; older versions use
     * RenderScriptBlur, which needs the context.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        BlurAlgorithm algorithm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            algorithm = new RenderEffectBlur();
        } else {
            algorithm = new RenderScriptBlur(this.mContext);
        }
        return algorithm;
    }

    /**
     * Caches the card's views once per inflated item; the blur view is the one with id header.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        RelativeLayout cardView;
        LinearLayout rl_movie;
        TextView tv_movie_name1;
        TextView ratingTextView;
        ImageView tv_movie_image, iv_favourite;
        CardView ratingBox;
        BlurView blurView;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            rl_movie = itemView.findViewById(R.id.rl_movie);
            tv_movie_name1 = itemView.findViewById(R.id.tv_movie_name1);
            ratingTextView = itemView.findViewById(R.id.ratingTxt);
            tv_movie_image = itemView.findViewById(R.id.tv_movie_image);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            ratingBox = itemView.findViewById(R.id.ratingBox);
            blurView = itemView.findViewById(R.id.header);
        }
    }

    @Override
    public Filter getFilter() {
        // Filtering works on fullList, so an empty query restores the full list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<MovieStreamsGetterSetter> shown;
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    List<MovieStreamsGetterSetter> filteredList = new ArrayList<>();
                    // Each name is tested lowercased against the lowercased query, so "man" keeps
                    // both "Batman" and "MANIAC"; the second, exact-case test adds no other
                    // matches.
                    for (MovieStreamsGetterSetter row : fullList) {

                        // case-insensitive name match
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    // infoList is not written on the filter's background thread; publishResults
                    // sets it right before notifyDataSetChanged.
                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only infoList changes; fullList is untouched, so the next query still searches
                // every row.
                infoList = (ArrayList<MovieStreamsGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts infoList, so the size follows the current filter result.
        return infoList.size();
    }
}
