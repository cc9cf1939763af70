/*
 * Turns a list of feedback reasons into rows that show each reason's title and icon, and passes
 * the reason behind a tapped title area to the callback given at construction. The first row hides
 * its divider line and, when running on TV, takes focus. Every row is sized to half the display
 * width, which requires the context to be an Activity.
 */
package com.garlalin.player.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.FeedbackReason;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class FeedbackReasonsAdapter extends RecyclerView.Adapter<FeedbackReasonsAdapter.DataHolder> {
    private Context mContext;
    /**
     * Static, so every instance reads the same list; each constructor call replaces it, and both
     * item count and binding read from it.
     */
    public static List<FeedbackReason> infoList;

    public interface OnReasonClick {
        void OnReasonClick(FeedbackReason reason);
    }

    private OnReasonClick mListener;

    public class DataHolder extends RecyclerView.ViewHolder{
        TextView txtTitle;
        ImageView itemImg;
        LinearLayout mainLayout;
        LinearLayout layoutTitle;
        ImageView lineView;

        public DataHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            itemImg = itemView.findViewById(R.id.itemImg);
            lineView = itemView.findViewById(R.id.lineView);
            mainLayout = itemView.findViewById(R.id.parentLayout);
            layoutTitle = itemView.findViewById(R.id.layoutTitle);
        }
    }

    /**
     * The context is later cast to Activity in onBindViewHolder to read display metrics, and the
     * listener is called on each title tap, so neither may be null.
     */
    public FeedbackReasonsAdapter(Context context, ArrayList<FeedbackReason> streams, OnReasonClick listener) {
        this.mContext = context;
        this.infoList = streams;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public FeedbackReasonsAdapter.DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_stream, null);
        return new FeedbackReasonsAdapter.DataHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final FeedbackReasonsAdapter.DataHolder dataHolder, final int position) {
        final FeedbackReason reason = infoList.get(position);
        dataHolder.txtTitle.setText(reason.getTitle());
        dataHolder.itemImg.setImageResource(reason.getImgId());

        // Row 0 has nothing above it, so its divider is hidden; on TV its title area is made
        // focusable in touch mode and requests focus so remote navigation starts at the first
        // reason.
        if(position == 0) {
            dataHolder.lineView.setVisibility(View.GONE);
            if (Constants.isRunningOnTv) {
                dataHolder.layoutTitle.setFocusableInTouchMode(true);
                dataHolder.layoutTitle.requestFocus();
            }
        } else {
            dataHolder.lineView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures this row's reason, so a recycled row
        // reports the reason it currently shows.
        dataHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mListener.OnReasonClick(reason);
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Half the display width: on a 1080-pixel-wide display each row gets 540 pixels.
        int divider = 2;
        int width = displaymetrics.widthPixels / divider;

        dataHolder.mainLayout.getLayoutParams().width = width ;
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }
}
