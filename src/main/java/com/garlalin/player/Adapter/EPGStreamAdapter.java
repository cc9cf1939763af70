/*
 * Shows live channels in a RecyclerView with a name filter and at most one highlighted row. The
 * adapter keeps two lists: fullList, which each filter pass searches, and the static infoList,
 * which binding and the item count read. Binding draws each row's name, icon and favourite marks,
 * highlights the row at prevPosition and stretches the row to the screen width. A click always
 * reports the channel to the OnItemClickChannel callback; if the row was not highlighted, it also
 * moves the selection there and rebinds every row.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class EPGStreamAdapter extends RecyclerView.Adapter<EPGStreamAdapter.DataHolder> implements Filterable {

    /**
     * Static, so every instance shares it; setInfoList and publishResults replace it, and
     * prevPosition indexes into it.
     */
    public static List<LiveStreamGetterSetter> infoList;
    /**
     * Row view last clicked or last bound as highlighted; setInfoList clears it.
     */
    public static LinearLayout lastSelectedView = null;
    private final Context mContext;
    OnItemClickChannel onItemClickChannel;
    /**
     * The full unfiltered list, which each filter pass searches;
     * infoList holds what is shown.
     */
    private List<LiveStreamGetterSetter> fullList;
    /**
     * Guards the one-time focus request on row 0 on TV, so later rebinds of row 0 do not pull
     * focus back to it.
     */
    private boolean isFirstTimeSet = false;
    /**
     * Index into infoList of the highlighted row, or -1 when none is highlighted.
     */
    int prevPosition = -1;

    /**
     * Both fields hold the same list object until a filter pass publishes a different one.
     */
    public EPGStreamAdapter(Context context, ArrayList<LiveStreamGetterSetter> list, OnItemClickChannel onItemClickChannel) {
        this.mContext = context;
        EPGStreamAdapter.infoList = list;
        this.fullList = list;
        this.onItemClickChannel = onItemClickChannel;
    }

    /**
     * Resets the selection and the first-focus guard along with the data, so the new list starts
     * with no highlight and row 0 can take focus again on TV.
     */
    public void setInfoList(ArrayList<LiveStreamGetterSetter> list) {
        EPGStreamAdapter.infoList = list;
        this.fullList = list;
        this.prevPosition = -1;
        this.isFirstTimeSet = false;
        EPGStreamAdapter.lastSelectedView = null;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_livestreams, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int position) {
        final LiveStreamGetterSetter c = infoList.get(position);

        // Runs only on TV, and only the first time row 0 is bound after construction or
        // setInfoList.
        if (!isFirstTimeSet && position == 0 && Constants.isRunningOnTv) {
            dataHolder.rootView.setFocusableInTouchMode(true);
            dataHolder.rootView.requestFocus();
            this.isFirstTimeSet = true;
        }

        dataHolder.tvCategoryName.setText(c.getName());

        Glide.with(mContext)
                .load(c.getStream_icon())
                .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat))
                .into(dataHolder.imgChannel);

        // The star and its shadow are shown or hidden together, and both branches set them because
        // holders are recycled across rows.
        if (infoList.get(position).isFave()) {
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            dataHolder.shadowImg.setVisibility(View.VISIBLE);
        } else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
            dataHolder.shadowImg.setVisibility(View.GONE);
        }

        // Besides the highlight, the selected row takes focus and becomes lastSelectedView on
        // every rebind.
        if (prevPosition == position) {
            dataHolder.bgSelected.setVisibility(View.VISIBLE);
            dataHolder.tvCategoryName.setSelected(true);
            EPGStreamAdapter.lastSelectedView = dataHolder.rootView;
            dataHolder.rootView.setFocusableInTouchMode(true);
            dataHolder.rootView.requestFocus();
        } else {
            dataHolder.bgSelected.setVisibility(View.GONE);
            dataHolder.tvCategoryName.setSelected(false);
        }

        dataHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EPGStreamAdapter.lastSelectedView = dataHolder.rootView;
                // The visible highlight decides a repeat click. For example, with prevPosition 3,
                // clicking row 3 reports isSameClicked true and keeps the selection; clicking row
                // 5 reports false, sets prevPosition to 5 and rebinds all rows.
                if (dataHolder.bgSelected.getVisibility() != View.VISIBLE) {
                    onItemClickChannel.OnItemClickChannelItem(c, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), false);
                    if (prevPosition == position) {
                        prevPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        prevPosition = position;
                        notifyDataSetChanged();
                    }
                } else {
                    onItemClickChannel.OnItemClickChannelItem(c, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), true);
                }
            }
        });

        // The screen width is read again on each bind, and the context must be an Activity for
        // this cast to succeed.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dataHolder.mainLayout.getLayoutParams().width = displaymetrics.widthPixels;
    }

    /**
     * Applies the same toggle as a click but invokes no callback: passing the current index clears
     * it to -1, and any other index selects that row.
     */
    public void toggleSelection(int position) {
        if (prevPosition == position) {
            prevPosition = -1;
            notifyDataSetChanged();
        } else {
            prevPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list; otherwise the match is a case-insensitive
                // substring test on the channel name. The result stays local to this worker
                // thread; infoList changes only in publishResults.
                List<LiveStreamGetterSetter> shown;
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    List<LiveStreamGetterSetter> filteredList = new ArrayList<>();
                    for (LiveStreamGetterSetter row : fullList) {
                        // For example, the query "news" matches a channel named "World NEWS"
                        // through the lower-cased test.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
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
                // publishResults sets infoList on the UI thread. The selection follows its
                // channel into the new list, or is cleared to -1 when the filter leaves it out.
                LiveStreamGetterSetter selected = prevPosition < 0 ? null : infoList.get(prevPosition);
                EPGStreamAdapter.infoList = (ArrayList<LiveStreamGetterSetter>) filterResults.values;
                // For example, if the selected channel sat at index 4 and the filtered list places
                // it at index 1, prevPosition becomes 1; with no selection, indexOf(null) yields
                // -1.
                prevPosition = infoList.indexOf(selected);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter changes how many rows are bound.
        return infoList.size();
    }

    /**
     * pos, streamId and streamName all come from infoList at the clicked row, and isSameClicked is
     * true when that row was already highlighted.
     */
    public interface OnItemClickChannel {
        void OnItemClickChannelItem(LiveStreamGetterSetter channel, int pos, int streamId, String streamName, boolean isSameClicked);
    }

    /**
     * Looks up each row's views once per inflated item_livestreams layout, and onBindViewHolder
     * reuses them.
     */
    public class DataHolder extends RecyclerView.ViewHolder {

        View bgSelected;
        TextView tvCategoryName;
        ImageView shadowImg, iv_favourite, imgChannel;
        RelativeLayout mainLayout;
        LinearLayout rootView;

        public DataHolder(View itemView) {
            super(itemView);
            bgSelected = itemView.findViewById(R.id.selectedBg);
            tvCategoryName = itemView.findViewById(R.id.category_name);
            shadowImg = itemView.findViewById(R.id.shadowImg);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            imgChannel = itemView.findViewById(R.id.imgChannel);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }

}
