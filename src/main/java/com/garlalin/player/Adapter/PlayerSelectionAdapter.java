/*
 * Lists player names as focusable rows and reports the chosen name to an OnItemClick listener. The
 * row at the constructor's selection index takes focus when bound, and the last row hides its
 * divider line. Holders are marked not recyclable, so per-row state set during binding stays with
 * that row's view.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.R;

import java.util.ArrayList;

public class PlayerSelectionAdapter extends RecyclerView.Adapter<PlayerSelectionAdapter.DataHolder> {
    public interface OnItemClick {
        void onItemClick(String item);
    }
    private Context mContext;
    public ArrayList<String> infoList;
    OnItemClick mListener;
    /**
     * Index of the row that requests focus when bound; it comes from the constructor's pos
     * argument.
     */
    private int selection = 0;
    public PlayerSelectionAdapter(Context context, ArrayList<String> list, OnItemClick onItemClick,int pos) {
        mContext = context;
        infoList = list;
        mListener = onItemClick;
        selection = pos;
    }

    public void setInfoList(ArrayList<String> data) {
        this.infoList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_player_selection, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, final int i) {
        final String item = infoList.get(i);
        // Focus is requested during binding, so it lands on the selected row only once that row is
        // created on screen.
        if (i == selection) {
            dataHolder.itemView.setFocusableInTouchMode(true);
            dataHolder.itemView.requestFocus();
        }
        dataHolder.name.setText(item);
        // The last row hides its divider; e.g. with 3 names only index 2 loses the line.
        if (i == (infoList.size() - 1)) {
            dataHolder.lineView.setVisibility(View.GONE);
        }
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the row's text itself rather than its index.
                mListener.onItemClick(item);
            }
        });
        // These holders are never reused for another position, so a requested focus or a hidden
        // divider cannot carry over to a different row.
        dataHolder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView lineView;
        LinearLayout root;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            name = itemView.findViewById(R.id.txtPlayer);
            lineView = itemView.findViewById(R.id.lineView);
        }
    }
}
