/*
 * Shows a list of seasons as rows labelled "Season N". One row is kept highlighted, and clicks are
 * reported through the OnSeasonClick callback. prevPosition holds the highlighted position: the
 * constructor sets it to 0, onBindViewHolder shows the highlight views only on that row, and a
 * click on an unhighlighted row moves the highlight there and redraws every row. getFilter narrows
 * infoList to seasons whose number text contains the query, while fullList keeps the unfiltered
 * list. Binding and getItemCount both read infoList, so they follow the last published filter
 * result.
 */
package com.garlalin.player.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.SeasonGetterSetter;
import com.garlalin.player.R;

import java.util.ArrayList;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.DataHolder> implements Filterable {

    /**
     * Adapter position of the highlighted row, where -1 means none. The constructor replaces this
     * initial -1 with 0, so the first season starts highlighted.
     */
    int prevPosition = -1;
    /**
     * The rows currently displayed; publishResults replaces this list, so positions index into the
     * filtered list rather than fullList.
     */
    public ArrayList<SeasonGetterSetter> infoList;
    private Context mContext;
    private ArrayList<SeasonGetterSetter> fullList;
    OnSeasonClick mListener;

    public SeasonAdapter(Context ctx, ArrayList<SeasonGetterSetter> arrayList, OnSeasonClick onItemClick) {

        mContext = ctx;
        infoList = arrayList;
        // Both fields start as the same list; fullList keeps the full set so that an
        // empty query can restore it.
        fullList = arrayList;
        mListener = onItemClick;
        prevPosition = 0;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_seriesseason, null);
        return new DataHolder(view);
    }


    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int position) {


        final SeasonGetterSetter item = infoList.get(position);

        dataHolder.seasonName.setText("Season " + item.getSeason());

        // Only the row at prevPosition shows demoView and bottomLine, and every other row hides
        // both, so rebinding after notifyDataSetChanged is what moves the highlight.
        if (prevPosition == position) {
            dataHolder.demoView.setVisibility(View.VISIBLE);
            dataHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            dataHolder.demoView.setVisibility(View.GONE);
            dataHolder.bottomLine.setVisibility(View.GONE);
        }

        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the season number on every click, before any highlight change.
                // The highlight moves only when the tapped row's demoView is hidden, and
                // notifyDataSetChanged rebinds all rows because both the old and new highlighted
                // rows change.
                mListener.onSeasonItemClick(item.getSeason());
                if (dataHolder.demoView.getVisibility() != View.VISIBLE) {
                    if (prevPosition == position) {
                        prevPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        prevPosition = position;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // The cast requires mContext to be an Activity, otherwise it throws ClassCastException.
        // The display width in pixels becomes each row's mainLayout width, e.g. 1080 on a
        // 1080-pixel-wide screen.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        dataHolder.mainLayout.getLayoutParams().width = displaymetrics.widthPixels;

        // Marks this holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        dataHolder.setIsRecyclable(false);

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is compared with the season number's decimal string, so "1" matches
                // seasons 1, 10 and 12 but not 2. An empty query returns fullList itself rather
                // than a copy.
                String charString = charSequence.toString();
                ArrayList<SeasonGetterSetter> shown;
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    ArrayList<SeasonGetterSetter> filteredList = new ArrayList<>();
                    for (SeasonGetterSetter row : fullList) {
                        if (String.valueOf(row.getSeason()).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.getSeason()).contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the filtered list but leaves prevPosition as it is, so the highlight
                // stays on the same position index in the new list.
                infoList = (ArrayList<SeasonGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return infoList.size();
    }


    /**
     * Callback for row clicks; it receives the season number rather than the adapter position.
     */
    public interface OnSeasonClick {
        void onSeasonItemClick(int seasonNumber);
    }


    public class DataHolder extends RecyclerView.ViewHolder {
        View bottomLine, demoView;
        TextView seasonName;
        RelativeLayout mainLayout;
        LinearLayout rootView;

        public DataHolder(View view) {
            super(view);

            bottomLine = view.findViewById(R.id.bottomLine);
            demoView = view.findViewById(R.id.demoView);
            seasonName = view.findViewById(R.id.category_name);
            mainLayout = view.findViewById(R.id.main_layout);
            rootView = view.findViewById(R.id.rootView);
        }
    }
}
