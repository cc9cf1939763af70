package com.garlalin.player.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles of the external players the user added, followed by the screen's "ADD PLAYER" tile. Every
 * tap goes to the callback with the tile's position, which is how the screen tells the last tile
 * from a player.
 */
public class AddedExternalPlayerAdapter extends RecyclerView.Adapter<AddedExternalPlayerAdapter.DataHolder> {

    private Context mContext;
    ProductQuantityChange productQuantityChange;
    public List<AppInfo> playerList;

    /**
     * The list is kept as given, so the caller's later changes show after a notify.
     */
    public AddedExternalPlayerAdapter(Context context, ArrayList<AppInfo> list, ProductQuantityChange productQuantityChange) {
        this.mContext = context;
        this.playerList = list;
        this.productQuantityChange = productQuantityChange;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_added_player, parent, false);
        return new DataHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, final int position) {
        final AppInfo appInfo = playerList.get(position);
        dataHolder.tv_appname.setText(appInfo.getAppName());
        // The "ADD PLAYER" tile has no package; it shows the plus icon.
        if (appInfo.getPkgName().equals("")) {
            dataHolder.iv_app_logo.setImageResource(R.drawable.ic_add_24dp);
        } else {
            // A player that is no longer installed keeps its stored name and shows no icon.
            try {
                dataHolder.iv_app_logo.setImageDrawable(mContext.getPackageManager().getApplicationIcon(appInfo.getPkgName()));
            } catch (PackageManager.NameNotFoundException e) {
                // Clearing the image matters because a recycled holder would otherwise keep the
                // previous row's icon.
                dataHolder.iv_app_logo.setImageDrawable(null);
            }
        }

        dataHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one at bind time. A list change must be followed by a notify
                // so that taps report the right position.
                productQuantityChange.onSelectPlayer(position, appInfo.getAppName(), appInfo.getPkgName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return playerList.size();
    }

    public interface ProductQuantityChange {
        void onSelectPlayer(int pos, String playerName, String pkgName);
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        TextView tv_appname;
        ImageView iv_app_logo;

        public DataHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.main_layout);
            tv_appname = view.findViewById(R.id.tv_appname);
            iv_app_logo = view.findViewById(R.id.iv_app_logo);
        }
    }
}
