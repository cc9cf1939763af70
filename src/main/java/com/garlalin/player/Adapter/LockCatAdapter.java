/*
 * Lists categories with a lock or open-lock icon and lets a tap toggle each category's lock. A tap
 * flips the row's icons and its LockCat flag, then writes the new state as a boolean under the
 * category id in the LPTV_PREF shared preferences. prevPosition and lastSelectedView remember the
 * last tapped row, so that row takes focus again when it is rebound.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.LockCat;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class LockCatAdapter extends RecyclerView.Adapter<LockCatAdapter.DataHolder> {
    private Context mContext;
    public List<LockCat> infoList;
    /**
     * The last tapped row of this adapter; not static, so it does not outlive the screen.
     */
    public RelativeLayout lastSelectedView=null;
    /**
     * Lets only the first bind of row 0 on TV request focus.
     */
    private boolean isFirstTimeSet = false;
    /**
     * Last tapped position, or -1 before any tap. A second tap on the same row does not clear it.
     */
    int prevPosition=-1;


    public LockCatAdapter(Context context, ArrayList<LockCat> array_list) {
        this.mContext = context;
        this.infoList = array_list;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // Inflated against the parent without attaching it, so the parent's layout params apply to
        // the row.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_catsettings, viewGroup, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder,final int position) {
        final LockCat c = infoList.get(position);

        if (!isFirstTimeSet && position == 0 && Constants.isRunningOnTv) {
            dataHolder.endView.setFocusableInTouchMode(true);
            dataHolder.endView.requestFocus();
            isFirstTimeSet = true;
        }

        if (c.isLocked()){
            dataHolder.imgLock.setVisibility(View.VISIBLE);
            dataHolder.imgLockOpen.setVisibility(View.GONE);
        }else {
            dataHolder.imgLock.setVisibility(View.GONE);
            dataHolder.imgLockOpen.setVisibility(View.VISIBLE);
        }
        dataHolder.categoryName.setText(c.getCatName());

        // The last tapped row takes focus again when it is rebound, for example after scrolling
        // back to it.
        if (prevPosition==position) {
            lastSelectedView = dataHolder.endView;
            dataHolder.endView.setFocusableInTouchMode(true);
            dataHolder.endView.requestFocus();
        }

        dataHolder.endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelectedView = dataHolder.endView;
                // The lock icon's visibility gives the current state. The tap flips it and stores
                // the opposite value, so a locked category is saved as false.
                if (dataHolder.imgLock.getVisibility() == View.VISIBLE){
                    infoList.get(position).setLocked(false);
                    dataHolder.imgLock.setVisibility(View.GONE);
                    dataHolder.imgLockOpen.setVisibility(View.VISIBLE);
                    mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean(c.getCatId(), false).apply();

                }else{
                    infoList.get(position).setLocked(true);
                    dataHolder.imgLockOpen.setVisibility(View.GONE);
                    dataHolder.imgLock.setVisibility(View.VISIBLE);
                    mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean(c.getCatId(), true).apply();
                }
                prevPosition=position;
            }
        });

        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        dataHolder.setIsRecyclable(false);

    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        RelativeLayout endView;
        ImageView imgLock,imgLockOpen;

        public DataHolder(@NonNull View view) {
            super(view);
            endView = view.findViewById(R.id.end);
            categoryName = view.findViewById(R.id.category_name);
            imgLock = view.findViewById(R.id.imgLock);
            imgLockOpen = view.findViewById(R.id.imgLockOpen);

        }
    }
}
