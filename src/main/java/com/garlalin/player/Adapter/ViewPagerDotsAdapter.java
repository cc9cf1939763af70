/*
 * Draws a row of page-indicator dots, one for each element of infoList, only the list's size being
 * used. The dot at curPosition shows bgSelection and a light_blue card, while every other dot gets
 * clr_light_white. changeItemTint moves the current dot and rebinds every dot.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerDotsAdapter extends RecyclerView.Adapter<ViewPagerDotsAdapter.DataHolder> {

    private Context mContext;
    /**
     * Static, so every instance of this adapter counts the list that was assigned most recently;
     * only its size matters.
     */
    public static List<Integer> infoList;
    /**
     * Index of the highlighted dot; -1, or any index past the last dot, leaves every dot
     * unhighlighted.
     */
    int curPosition = -1;

    public ViewPagerDotsAdapter(Context context, ArrayList<Integer> list,int cPosition) {
        mContext = context;
        infoList = list;
        this.curPosition =cPosition;
    }

    /**
     * Called when the page changes; setting pos to 2, for example, highlights the third dot, and
     * the full rebind clears the highlight from the previous one.
     */
    public void changeItemTint(int pos){
        this.curPosition =pos;
        notifyDataSetChanged();
    }

    public void setInfoList(List<Integer> list) {
        this.infoList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewPagerDotsAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dot, parent,false);
        return new ViewPagerDotsAdapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewPagerDotsAdapter.DataHolder dataHolder, final int position) {

        // Both branches set the selection view and the card color, so each bind fully resets a
        // dot's appearance.
        if (curPosition == position) {
           dataHolder.bgSelection.setVisibility(View.VISIBLE);
           dataHolder.imageLayout.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.light_blue));
        } else {
            dataHolder.bgSelection.setVisibility(View.GONE);
            dataHolder.imageLayout.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.clr_light_white));
        }

        // The holder is kept out of the recycling pool, so a dot view is never reused for another
        // position.
        dataHolder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        CardView imageLayout;
        View bgSelection;
        public DataHolder(View itemView) {
            super(itemView);
            bgSelection = itemView.findViewById(R.id.selectedBg);
            imageLayout = itemView.findViewById(R.id.imageLayout);
        }
    }
}
