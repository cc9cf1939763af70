/*
 * Binds each live category to a row with its name, an icon, an optional count and a highlight on
 * the selected row. The only selection state is prevPosition, which the constructor and taps set.
 * Each bind compares its own position with it. A tap rebinds the whole list, so the old highlight
 * clears and the new one appears. On TV the selected row also takes focus when it is bound, so the
 * remote starts on it.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The category column of the EPG screen. One row is marked as selected; tapping another row
 * selects it and hands its category to OnCategoryClick, which loads that category's channels.
 */
public class EPGCategoryAdapter extends RecyclerView.Adapter<EPGCategoryAdapter.DataHolder> {
    private Context mContext;
    /**
     * Public so other code can read the rows. The adapter keeps the caller's list reference
     * itself, so changes to that list show only after a notify call.
     */
    public List<LiveCategoryGetterSetter> infoList;
    OnCategoryClick mListener;// Interface
    /**
     * Index of the highlighted row. While it matches no bound position, such as -1, every row is
     * drawn without a highlight.
     */
    int prevPosition = -1;

    /**
     * A position outside the list leaves no row highlighted, because no bind ever matches it.
     */
    public EPGCategoryAdapter(Context context, ArrayList<LiveCategoryGetterSetter> getterSetterArrayList, OnCategoryClick mListener, int position) {
        this.mContext = context;
        this.infoList = getterSetterArrayList;
        this.mListener = mListener;
        // The screen loads the channels of this row itself, so it starts out selected.
        prevPosition = position;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.custom_category_live_layout, viewGroup, false);
        return new DataHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, final int position) {
        final LiveCategoryGetterSetter c = infoList.get(position);
        final String cat_name = c.getCategory_name();

        dataHolder.categoryName.setText(cat_name);
        // The icon is chosen by the first match. The two built-in names get bundled drawables
        // whatever their logo. An empty logo hides the icon box, a logo containing svg goes
        // through FileUtils.fetchSvg, and anything else is loaded by Glide over the theme's
        // no_poster_cat placeholder. The name checks are exact and case-sensitive.
        if (cat_name.equals("FAVOURITES")) {
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.favorites_ic);
        } else if (cat_name.equals("RECENTLY WATCHED")) {
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.recent_ic);
        } else if (c.getLogo().equals("")) {
            dataHolder.imageLayout.setVisibility(View.GONE);
        } else if (c.getLogo().contains("svg")) {
            try {
                FileUtils.fetchSvg(mContext, c.getLogo(), dataHolder.categoryImage);
                dataHolder.imageLayout.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                dataHolder.imageLayout.setVisibility(View.GONE);
            }
        } else {
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(c.getLogo()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat)).into(dataHolder.categoryImage);
        }

        // Only a count sent by the server is shown; the EPG screen keeps no counts of its own.
        if (c.getCount() != 0) {
            dataHolder.count.setText("(" + c.getCount() + ")");
            dataHolder.count.setVisibility(View.VISIBLE);
        } else {
            dataHolder.count.setVisibility(View.GONE);
        }

        // Both branches set visibility explicitly because RecyclerView reuses holders. A recycled
        // row that was highlighted would otherwise keep its highlight at its new position.
        if (prevPosition == position) {
            dataHolder.bgSelection.setVisibility(View.VISIBLE);
            dataHolder.bottomLine.setVisibility(View.VISIBLE);
            if (Constants.isRunningOnTv) {
                dataHolder.itemView.setFocusableInTouchMode(true);
                dataHolder.itemView.requestFocus();
            }
        } else {
            dataHolder.bgSelection.setVisibility(View.GONE);
            dataHolder.bottomLine.setVisibility(View.GONE);
        }

        // The listener captures this bind's position and item and is replaced on every bind, so a
        // reused holder reports only its current row. For example, with row 2 selected, tapping
        // row 5 sets prevPosition to 5 and rebinds every row, so row 2 loses the highlight and row
        // 5 gains it. Only then is onCategoryClick(5, id, name) called.
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row already selected changes nothing.
                if (prevPosition != position) {
                    prevPosition = position;
                    notifyDataSetChanged();
                    mListener.onCategoryClick(position, c.getCategory_id(), cat_name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Looks up its views once per holder, so binds only set their content and visibility.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView categoryName, count;
        ImageView categoryImage;
        View bgSelection, bottomLine;
        CardView imageLayout;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            count = itemView.findViewById(R.id.count);
            bgSelection = itemView.findViewById(R.id.selectedBg);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            categoryImage = itemView.findViewById(R.id.imageCategory);
        }
    }

    /**
     * Called only when the selection actually changes, with the row index, the category id and the
     * category name.
     */
    public interface OnCategoryClick {
        void onCategoryClick(int position, int category_id, String category_name);
    }
}
