/*
 * Lists stream details as rows of title, date, time and description, and reports the stream id of
 * a tapped row to an OnItemClick listener. Rows at even positions get an alternate background
 * color, and a row whose diff value is nonzero shows an extra background view. Each holder is
 * marked non-recyclable and its line view is stretched to the full display width, which requires
 * the adapter's context to be an Activity.
 */
package com.garlalin.player.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.StreamDetailsGetterSetter;
import com.garlalin.player.R;

import java.util.ArrayList;

public class StreamDetailsAdapter extends RecyclerView.Adapter<StreamDetailsAdapter.DataHolder> {


    private Context mContext;
    public ArrayList<StreamDetailsGetterSetter> infoList;
    OnItemClick mListener;

    public StreamDetailsAdapter(Context context, ArrayList<StreamDetailsGetterSetter> list, OnItemClick Listener) {
        mContext = context;
        infoList = list;
        mListener = Listener;
    }

    /**
     * Replaces the displayed list and rebinds every row.
     */
    public void setInfoList(ArrayList<StreamDetailsGetterSetter> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public StreamDetailsAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_streamdetails, null);
        return new StreamDetailsAdapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final StreamDetailsAdapter.DataHolder dataHolder, final int position) {

        final StreamDetailsGetterSetter details = infoList.get(position);
        // Positions 0, 2, 4 and so on get the bg_profile_activity2 color; there is no else branch,
        // and odd rows keep the layout's own background.
        if (position % 2 == 0) {
            dataHolder.rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_profile_activity2));
        }
        dataHolder.description.setText(details.getDescription().trim());
        dataHolder.title.setText(details.getTitle());
        dataHolder.date.setText(details.getDate());
        dataHolder.time.setText(details.getTime());
        // A diff of 0 hides bgView, and any other value, negative included, shows it.
        if (details.getDiff() != 0) {
            dataHolder.bgView.setVisibility(View.VISIBLE);
        } else {
            dataHolder.bgView.setVisibility(View.GONE);
        }
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(details.getStream_id());
            }
        });


        // The cast means this adapter only works with an Activity context; the line view is sized
        // to the whole display width, not to the width of the list.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dataHolder.lineView.getLayoutParams().width = displaymetrics.widthPixels;

        // The holder is not returned to the pool for another position, so state set during this
        // bind, such as the even-row color, does not carry over into other rows.
        dataHolder.setIsRecyclable(false);

    }

    private int calculateWidth(int cDiff, int currentDiff, int wi) {
        int oM = wi / cDiff;
        return oM * currentDiff;
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView title, date, time, description;
        LinearLayout rootView;
        View bgView, lineView;

        public DataHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            description = itemView.findViewById(R.id.description);
            time = itemView.findViewById(R.id.time);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            lineView = itemView.findViewById(R.id.lineView);
            bgView = itemView.findViewById(R.id.bgView);
        }
    }

    /**
     * Implemented by the screen showing this list, which receives the stream id of the tapped row.
     */
    public interface OnItemClick {
        void onItemClick(int streamId);
    }


}
