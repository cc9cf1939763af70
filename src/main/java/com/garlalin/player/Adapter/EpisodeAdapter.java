/*
 * Shows a series' episodes as a grid or list of cards and starts playback when one is chosen. Rows
 * come from the static infoList, which the constructor points at the given list and the filter
 * later swaps for a subset, while fullList keeps the original list for every later search. A tap
 * checks the stored provider flag and builds the stream URL from the saved login data. When the
 * account allows only one connection, it first asks Fetch whether a download from the same host is
 * still pending, then opens either the built-in PlayerActivity or the external player chosen in
 * settings. A long press opens a menu whose play entry runs the same launch without those checks,
 * and whose feedback entry hands the episode ID to the OnFeedbackClick callback.
 */
package com.garlalin.player.Adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.DataHolder> implements Filterable {

    /**
     * Used for inflating, preference reads, Glide loads, dialogs and every startActivity and
     * sendBroadcast call in this adapter.
     */
    private Context mContext;
    /**
     * Static, so every EpisodeAdapter instance shares it: constructing another adapter or
     * publishing a filter result replaces the rows this one binds and counts. The position put
     * into the player intent indexes this list, not fullList, so after a search it is the position
     * within the filtered rows.
     */
    public static List<EpisodeGetterSetter> infoList;
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    String videoUrl="";
    /**
     * Holds the view inflated last; each onCreateViewHolder call overwrites it. A layout value
     * other than "grid" or "linear" leaves the previous view to be wrapped again, and before the
     * first inflate that view is null.
     */
    View view;
    /**
     * Selects the row layout; it is compared with equals, so it must not be null and only exactly
     * "grid" or "linear" inflate a row.
     */
    String layout;
    OnFeedbackClick mListener;
    /**
     * The list given to the constructor, never reassigned; every search filters this list, so
     * clearing the query restores all rows even after several narrowing searches.
     */
    private List<EpisodeGetterSetter> fullList;

    /**
     * infoList and fullList start as the same list object, so until a filter runs the rows shown
     * are exactly the caller's list.
     */
    public EpisodeAdapter(Context context, ArrayList<EpisodeGetterSetter> list, String layout, OnFeedbackClick listener) {
        mContext = context;
        infoList = list;
        this.fullList = list;
        this.layout = layout;
        this.mListener = listener;
    }

    @Override
    public EpisodeAdapter.DataHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating with a null parent drops the root's own layout width and height, so
        // RecyclerView gives each item its default layout parameters.
        if (layout.equals("grid")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_layout_live_channel, null);

        } else if (layout.equals("linear")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vod_linear_layout, null);

        }
        return new DataHolder(view);
    }

    /**
     * The listeners capture the position i and read infoList again when tapped, so a tap uses
     * whatever infoList holds at that index at tap time.
     */
    @Override
    public void onBindViewHolder(final EpisodeAdapter.DataHolder dataHolder, final int i) {
        final EpisodeGetterSetter episode = infoList.get(i);
        // On a TV the first row takes focus when bound, so D-pad navigation starts at the top of
        // the list; rows at other positions keep their default focus handling.
        if (i == 0 && Constants.isRunningOnTv){
            dataHolder.cardView.setFocusableInTouchMode(true);
            dataHolder.cardView.requestFocus();
        }
        dataHolder.tv_movie_name1.setText(episode.getTitle());

        // Glide shows the no-poster drawable while the cover loads or when it fails; the drawable
        // is resolved from a theme attribute, so it follows the current theme.
        Glide.with(mContext).load(episode.getCover_big()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.tv_movie_image);
        // Every bound row hides the favourite marker, so the long-press check on its visibility
        // always takes the add-favourite branch for rows from this adapter.
        dataHolder.iv_favourite.setVisibility(View.GONE);

        dataHolder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A stored "isProviderValid" of "0" blocks playback with a dialog; a missing key
                // reads as "1", so playback is allowed until something writes "0".
                if (mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1").equals("0")) {

                    showUnknownProviderDialog();
                } else {
                    String server_protocol, url, port;

                    server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                    url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                    port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");

                    String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(i).getEpisodeID() + "." + infoList.get(i).getContainer_extension();
                    // An account allowing more than one connection plays at once. With one
                    // connection, which is also the default when the key is missing, playback
                    // waits on the Fetch download check below. A value that is not a number makes
                    // parseInt throw NumberFormatException out of the click handler.
                    if (Integer.parseInt(SharedPrefManager.getLoginInstance(mContext).getUserData().getString("max_connections", "1"))> 1) {
                        // The choice stored under "seriesValue" picks the target: "Build-In
                        // Player" in any letter case opens the in-app player, and any other value
                        // is looked up by name among the stored external players.
                        if (((SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "")) != null) || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {
                                // Broadcasts "closeNoInternetActivity" before launching, so any
                                // receiver registered for that action can close its screen before
                                // the player opens.
                                Intent in = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(in);
                                // The built-in player gets the episode ID, title and row position,
                                // with isLive false and type "series", rather than the URL built
                                // above.
                                Intent intent = new Intent(mContext,PlayerActivity.class);
                                intent.putExtra("id",infoList.get(i).getEpisodeID());
                                intent.putExtra("isLive",false);
                                intent.putExtra("name",infoList.get(i).getTitle());
                                intent.putExtra("type","series");
                                intent.putExtra("LiveCheck", "Nothing");
                                intent.putExtra("position",i);
                                mContext.startActivity(intent);

                            } else {
                                Database database = new Database(mContext);
                                ArrayList<AppInfo> appInfos = database.getAllPlayer();
                                for (int j = 0; j < appInfos.size(); j++) {
                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(j).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                    else{
                        // Fetch returns its download list through this callback, so the launch
                        // happens later inside call, not before onClick returns.
                        Constants.fetch.getDownloads(new Func<List<Download>>() {
                            @Override
                            public void call(List<Download> result) {
                                for (int i=0; i<result.size(); i++){
                                    // Blocks playback only while a Fetch download whose URL
                                    // contains the provider host stored at login is queued or running. Finished, failed
                                    // or other downloads do not block it.
                                    if ((result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING) && result.get(i).getUrl().contains(SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", ""))){
                                        Toast.makeText(mContext, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // Reached only when no matching download is queued or running;
                                // from here the launch is the same as in the multi-connection
                                // branch above.
                                if (((SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "")) != null) || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                                    if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {
                                        Intent in = new Intent("closeNoInternetActivity");
                                        mContext.sendBroadcast(in);
                                        Intent intent = new Intent(mContext,PlayerActivity.class);
                                        // The loop counter i ended with its loop, so i here is
                                        // again the bound row position captured from
                                        // onBindViewHolder.
                                        intent.putExtra("id",infoList.get(i).getEpisodeID());
                                        intent.putExtra("isLive",false);
                                        intent.putExtra("name",infoList.get(i).getTitle());
                                        intent.putExtra("type","series");
                                        intent.putExtra("LiveCheck", "Nothing");
                                        intent.putExtra("position",i);
                                        mContext.startActivity(intent);

                                    } else {
                                        Database database = new Database(mContext);
                                        ArrayList<AppInfo> appInfos = database.getAllPlayer();
                                        for (int j = 0; j < appInfos.size(); j++) {
                                            if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                                mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.setPackage(appInfos.get(j).getPkgName());
                                                intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // A long press opens a menu dialog instead of playing; returning true consumes the press,
        // so the click listener does not also fire.
        dataHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                final Dialog MenuDialogue = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                MenuDialogue.setContentView(R.layout.menu_streams);
                // The dialog covers 95% of each screen dimension, truncated to int: on a 1920×1080
                // display that is 1824×1026 pixels.
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels*0.95);
                int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels*0.95);
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height );
                if (dataHolder.iv_favourite.getVisibility()==View.VISIBLE) {
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                    if(Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemRemoveFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemRemoveFav).requestFocus();
                    }
                }
                else{
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                if(Constants.isRunningOnTv) {
                    MenuDialogue.findViewById(R.id.itemAddFav).setFocusableInTouchMode(true);
                    MenuDialogue.findViewById(R.id.itemAddFav).requestFocus();
                }
                }
                // Whatever the branch above chose, these lines hide the dividers, the recording
                // entry, both favourite entries and the player list, so none of them appears in
                // this menu.
                MenuDialogue.findViewById(R.id.div1).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.div2).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRecording).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.appInfosRecycler).setVisibility(View.GONE);
                MenuDialogue.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back closes the dialog only on key release, and returning true consumes
                        // the event. Other keys return false, so the dialog handles them as usual.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            MenuDialogue.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();

                    }
                });

                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        // The menu is dismissed before the callback runs, so the host receives
                        // only the episode ID and no menu stays open.
                        mListener.OnFeedbackClick(episode.getEpisodeID());
                    }
                });
                // The menu's play entry repeats the tap's launch steps but skips the
                // provider-validity check, the max_connections test and the Fetch download wait,
                // so it starts playback directly.
                MenuDialogue.findViewById(R.id.itemPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        String server_protocol, url, port;

                        server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                        url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                        port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");

                        String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(i).getEpisodeID() + "." + infoList.get(i).getContainer_extension();
                        if (((SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "")) != null) || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {
                                Intent in = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(in);
                                Intent intent = new Intent(mContext,PlayerActivity.class);
                                intent.putExtra("id",infoList.get(i).getEpisodeID());
                                intent.putExtra("isLive",false);
                                intent.putExtra("name",infoList.get(i).getTitle());
                                intent.putExtra("type","series");
                                intent.putExtra("LiveCheck", "Nothing");
                                intent.putExtra("position",i);
                                mContext.startActivity(intent);

                            } else {
                                Database database = new Database(mContext);
                                ArrayList<AppInfo> appInfos = database.getAllPlayer();
                                for (int j = 0; j < appInfos.size(); j++) {
                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(j).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }

                    }
                });

                MenuDialogue.show();
                return true;
            }
        });
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter: performFiltering runs on a worker thread and
        // publishResults on the UI thread, as android.widget.Filter arranges.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<EpisodeGetterSetter> shown;
                if (charString.isEmpty()) {
                    // An empty query gives the full list; the shared static list is reassigned
                    // only in publishResults, on the UI thread.
                    shown = fullList;
                } else {
                    List<EpisodeGetterSetter> filteredList = new ArrayList<>();
                    // Scans fullList rather than the current rows, so typing "ab" after "a" still
                    // searches every episode, and the original order is kept. Example: the query
                    // "Pilot" matches the title "The pilot" through the lower-cased test.
                    for (EpisodeGetterSetter row : fullList) {

                        // match the title case-insensitively or as typed
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().contains(charSequence)) {
                            filteredList.add(row);

                        }
                    }
                    shown = filteredList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // The cast holds because values is either fullList, which is the ArrayList given
                // to the constructor, or the ArrayList built in performFiltering.
                // notifyDataSetChanged then rebinds every row against the new list.
                infoList = (ArrayList<EpisodeGetterSetter>) filterResults.values;
                notifyDataSetChanged();


            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the static list, so the count follows the latest filter result or whichever
        // adapter assigned the list last.
        return infoList.size();
    }

    /**
     * Caches the row's views by ID. Both row layouts need card_view, tv_movie_name1,
     * tv_movie_image and iv_favourite, because binding uses them without null checks.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView tv_movie_name1;
        ImageView tv_movie_image;
        ImageView iv_favourite;
        RelativeLayout cardView;
        LinearLayout rl_movie;

        public DataHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            rl_movie = view.findViewById(R.id.rl_movie);
            tv_movie_name1 = view.findViewById(R.id.tv_movie_name1);
            tv_movie_image = view.findViewById(R.id.tv_movie_image);
            iv_favourite = view.findViewById(R.id.iv_favourite);

        }


    }
    /**
     * Asks the system DownloadManager for rows with STATUS_RUNNING and returns true when at least
     * one exists. Pending or paused downloads are not counted, because the query filters on
     * running only.
     */
    private boolean isAnythingDownloading(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = downloadManager.query(query);

        if (cursor.moveToFirst()) {
            cursor.close();
            return true; // something is downloading
        } else {
            return false; // nothing is downloading
        }
    }


    /**
     * Shows a non-cancelable dialog that reuses the download-limit layout with a provider message,
     * so back and outside taps do not close it. Both buttons only dismiss it, and playback is not
     * started from here.
     */
    private void showUnknownProviderDialog() {
        final Dialog alertDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels*0.95);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels*0.95);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(width, height );
        alertDialog.setCancelable(false);
        TextView message = (TextView) alertDialog.findViewById(R.id.txtMessage);
        Button yes = (Button) alertDialog.findViewById(R.id.btn_yes);
        Button no = (Button) alertDialog.findViewById(R.id.btn_no);

        message.setText("Your Provider has not provided official app. Please contact to your service provider.");
        yes.setText("Ok");
        no.setText("Cancel");

        alertDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();


            }
        });
    }
    /**
     * Implemented by the host to receive the episode ID chosen through the long-press menu's
     * feedback entry.
     */
    public interface OnFeedbackClick {
        void OnFeedbackClick(int episode_id);
    }
}
