/*
 * Shows a list of installed apps and, when a row is tapped, builds a stream URL from the saved
 * login settings and this adapter's stream id, then opens it in that row's app with an ACTION_VIEW
 * intent. prevPosition remembers at most one row, and that row takes focus on the next bind. A tap
 * or toggleSelection sets or clears that row and rebinds the whole list. The Context passed in
 * must be an Activity, because every bind casts it to one to read the screen size.
 */
package com.garlalin.player.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.R;

import java.util.ArrayList;
import java.util.List;

public class MenuStreamAppInfoAdapter extends RecyclerView.Adapter<MenuStreamAppInfoAdapter.DataHolder> {

    private Context mContext;
    /**
     * Position of the row that takes focus on the next bind, or -1 for no row.
     */
    int prevPosition = -1;
    String videoUrl = "";
    /**
     * Used as the last path segment of every URL built on a tap.
     */
    private int streamId = -1;
    /**
     * Static, so every instance shares one list, and the most recently built adapter's list is the
     * one all of them bind and count.
     */
    public static List<AppInfo> infoList;

    public MenuStreamAppInfoAdapter(Context mContext, ArrayList<AppInfo> infoList, int streamId) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.streamId = streamId;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_stream, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, final int position) {
        final AppInfo info = infoList.get(position);
        dataHolder.txtTitle.setText(info.getAppName());
        // Only the remembered row asks for focus, so the rebind after a tap moves focus there.
        if (prevPosition == position) {
            dataHolder.txtTitle.setFocusableInTouchMode(true);
            dataHolder.txtTitle.requestFocus();
        }
        dataHolder.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings are read on each tap, so changed login data applies to the next tap
                // without rebuilding the adapter; a missing key yields an empty string.
                String userNameLive = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "");
                String passwordLive = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
                String ServerProtocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                String ServerURL = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                String ServerPort = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");
                String StreamFormatCheck = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("StreamFormat", "");
                if (StreamFormatCheck.equals("native")) {
                    videoUrl = ServerProtocol + "://" + ServerURL + ":" + ServerPort + "/" + userNameLive + "/" + passwordLive + "/" + streamId;
                } else if (StreamFormatCheck.equals(".ts")) {
                    videoUrl = ServerProtocol + "://" + ServerURL + ":" + ServerPort + "/live/" + userNameLive + "/" + passwordLive + "/" + streamId + ".ts";
                } else if (StreamFormatCheck.equals(".m3u8")) {
                    videoUrl = ServerProtocol + "://" + ServerURL + ":" + ServerPort + "/live/" + userNameLive + "/" + passwordLive + "/" + streamId + ".m3u8";
                } else {
                    videoUrl = ServerProtocol + "://" + ServerURL + ":" + ServerPort + "/" + userNameLive + "/" + passwordLive + "/" + streamId;
                }
                // Grants the target package read and write access to the URI before the intent is
                // sent.
                mContext.grantUriPermission(info.getPkgName(), Uri.parse(videoUrl),
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_VIEW);
                sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Limits the intent to the row's package, so if no activity in that package
                // handles it, startActivity throws ActivityNotFoundException.
                sharingIntent.setPackage(info.getPkgName());
                sharingIntent.setDataAndType(Uri.parse(videoUrl), "video/*");
                mContext.startActivity(sharingIntent);
                // Toggles the remembered row in the same way as toggleSelection.
                if (prevPosition == position) {
                    prevPosition = -1;
                    notifyDataSetChanged();
                } else {
                    prevPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Each row is set to half the display width; for example, 1080 pixels gives 540.
        dataHolder.mainLayout.getLayoutParams().width = (displaymetrics.widthPixels) / 2;
    }

    /**
     * Choosing the remembered position again clears it, and any other position replaces it; either
     * way, every row is rebound.
     */
    public void toggleSelection(int pos) {
        if (prevPosition == pos) {
            prevPosition = -1;
            notifyDataSetChanged();
        } else {
            prevPosition = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Holds the row's container, whose width is set on bind, and the title view that takes the
     * click listener and focus.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        TextView txtTitle;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.parentLayout);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
