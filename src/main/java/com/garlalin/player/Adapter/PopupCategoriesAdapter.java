/*
 * Shows live-TV categories as clickable rows, each with the category's name and a channel count in
 * brackets. The count's source depends on the name: fixed names read a stored total or Database
 * counts, and any other category reads a per-user key from the LPTV_PREF preferences. A count of
 * "0" hides the label, and a tap reports the category's id and name to the ProductQuantityChange
 * listener.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.R;

import java.util.ArrayList;
import java.util.List;

public class PopupCategoriesAdapter extends RecyclerView.Adapter<PopupCategoriesAdapter.DataHolder> {
    private Context mContext;
    public List<LiveCategoryGetterSetter> infoList;
    private String userName;
    public interface ProductQuantityChange {
        void onSelectCategory(int categoryId,String name);
    }
    ProductQuantityChange productQuantityChange;

    public PopupCategoriesAdapter(Context context, ArrayList<LiveCategoryGetterSetter> list, ProductQuantityChange productQuantityChange) {
        mContext = context;
        infoList = list;
        this.productQuantityChange = productQuantityChange;
        // The login user's name is read once here, defaulting to "", and becomes part of every
        // per-category count key used during binding.
        userName = SharedPrefManager.getLoginInstance(context).getUserData().getString("username", "");
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_live_new_flow_list_item, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, int i) {
        final LiveCategoryGetterSetter c = infoList.get(i);
        dataHolder.categoryName.setText(c.getCategory_name());

        // The branches below always set counts to a non-null string, which the visibility check
        // after them relies on.
        String counts = null;
        if (c.getCategory_name().equals("ALL")) {
            SharedPreferences sharedpreferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            // The "ALL" row shows the total stored under channelsCount, or "0" when that key is
            // absent.
            counts = sharedpreferences.getString("channelsCount", "0");
            dataHolder.count.setText("(" + counts + ")");
        } else if(c.getCategory_name().equals("FAVOURITES")){
            // Favourite and recently-watched rows count live entries in the local database instead
            // of reading preferences.
            counts = "" + new Database(mContext).getCountFavLive();
            dataHolder.count.setText("(" + counts + ")");
        }
        else if(c.getCategory_name().equals("RECENTLY WATCHED")){
            counts = "" + new Database(mContext).getCountRecWatchLive();
            dataHolder.count.setText("(" + counts + ")");
        }
        else{
            SharedPreferences sharedpreferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            // For category id 12 the key is "tv_12_" followed by the user name; a missing key
            // yields "0".
            counts = sharedpreferences.getString("tv_" + c.getCategory_id() + "_" + userName, "0");
            dataHolder.count.setText("(" + counts + ")");
        }
        // The check compares text, so only the exact string "0" hides the count.
        if (!counts.equals("0")) dataHolder.count.setVisibility(View.VISIBLE);
        else dataHolder.count.setVisibility(View.GONE);

        dataHolder.categoryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets both the id and the display name of the tapped category.
                productQuantityChange.onSelectCategory(c.getCategory_id(),c.getCategory_name());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView count;
        TextView categoryName;
        RelativeLayout categoryRow;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
            count = itemView.findViewById(R.id.tv_sub_cat_count);
            categoryName = itemView.findViewById(R.id.tv_movie_category_name);
            categoryRow = itemView.findViewById(R.id.rl_list_of_categories);
        }
    }
}
