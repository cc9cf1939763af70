/*
 * Lists saved external player apps, each row showing the package name with the label and icon that
 * PackageManager reports for it at bind time. A tap passes the row position, the stored app name
 * and the package name to the ProductQuantityChange callback, which decides what choosing a player
 * means.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.R;

import java.util.List;

public class ExternalPlayerAdapter extends RecyclerView.Adapter<ExternalPlayerAdapter.DataHolder> {

    private Context mContext;
    ProductQuantityChange productQuantityChange;
    public List<AppInfo> playerList;

    public ExternalPlayerAdapter(Context context , List<AppInfo> list,ProductQuantityChange productQuantityChange) {
        this.mContext = context;
        this.playerList = list;
        this.productQuantityChange = productQuantityChange;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout attributes apply and
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_externalplayer_layout, parent, false);
        return new DataHolder(v);
    }

    @Override
    public void onBindViewHolder(DataHolder dataHolder, final int position) {
        dataHolder.tv_packagename.setText(playerList.get(position).getPkgName());
        final Drawable icon;
        // If the package is no longer installed, the row keeps its package name and shows the
        // stored app name without an icon, so a recycled row keeps nothing of the previous app.
        try {
            icon = mContext.getPackageManager().getApplicationIcon(playerList.get(position).getPkgName());
            final String appName = mContext.getPackageManager().getApplicationLabel(
                    mContext.getPackageManager().getApplicationInfo(playerList.get(position).getPkgName(), PackageManager.GET_META_DATA)).toString();
            dataHolder.tv_appname.setText(appName);
            dataHolder.iv_app_logo.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dataHolder.tv_appname.setText(playerList.get(position).getAppName());
            dataHolder.iv_app_logo.setImageDrawable(null);
        }

        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the stored app name, not the label read from PackageManager, together with
                // the position as of this binding.
                productQuantityChange.onSelectPlayer(position,playerList.get(position).getAppName(), playerList.get(position).getPkgName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Logs the size every time RecyclerView asks for the count, which can happen many times
        // per layout pass.
        Log.d("playerList",""+ playerList.size());
        return playerList.size();
    }

    /**
     * Implemented by the host; pos indexes playerList.
     */
    public interface ProductQuantityChange {
        void onSelectPlayer(int pos, String appName, String pkgName);
    }

    /**
     * Holds the three row views. custom_externalplayer_layout must contain all three IDs, because
     * binding sets them without null checks.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView tv_appname;
        TextView tv_packagename;
        ImageView iv_app_logo;

        public DataHolder(View view) {
            super(view);
            tv_appname = view.findViewById(R.id.tv_appname);
            iv_app_logo = view.findViewById(R.id.iv_app_logo);
            tv_packagename = view.findViewById(R.id.tv_packagename);
        }


    }



}
