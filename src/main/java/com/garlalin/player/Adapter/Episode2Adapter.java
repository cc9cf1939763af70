/*
 * Shows a season's episodes as clickable rows and turns clicks into playback, downloads or a small
 * context menu. The constructor stores the episode list in both the shared static infoList and the
 * private fullList; onBindViewHolder fills each row and attaches play, download and long-press
 * handlers, and getFilter swaps infoList for a title-matched subset before notifying the view.
 * Play and download build the stream URL from login values in SharedPrefManager. Play then hands
 * it to PlayerActivity or to an external player named by the "seriesValue" setting, and download
 * passes it to the OnEpisodeDownloadClick listener.
 */
package com.garlalin.player.Adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter2;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class Episode2Adapter extends RecyclerView.Adapter<Episode2Adapter.DataHolder> implements Filterable {
    // Static, so every instance of the adapter shares it and it outlives any one adapter; it holds
    // the rows currently displayed, and publishResults replaces it with each filter result.
    public static List<EpisodeGetterSetter2> infoList;
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    String videoUrl = "";
    String seasonImageUrl = "";
    // Read once in the constructor from the "LPTV_PREF" preferences under "UUU" (default empty)
    // and appended right after the episode ID in the play and download URLs.
    String numm = "";
    private Context mContext;
    // Unfiltered source list; filtering reads it but never changes it, so clearing the query
    // restores every episode.
    private List<EpisodeGetterSetter2> fullList;
    OnFeedbackClick mListener;
    // Receives the built URL and the episode when the download button is pressed; the adapter
    // itself starts no download.
    OnEpisodeDownloadClick mDownloadListener;

    // Works for negatives as well: -4 % 2 is 0 and gives true, while -3 % 2 is -1 and gives false.
    private boolean isEven(int number) {
        return number % 2 == 0;
    }

    // Holds whichever row view was inflated most recently; each row's own views are reached
    // through its DataHolder.
    View view;

    // Both list fields start as the same list object, so until a filter runs, infoList and
    // fullList hold identical content.
    public Episode2Adapter(Context mContext, ArrayList<EpisodeGetterSetter2> infoList, String demoImg, OnFeedbackClick listener, OnEpisodeDownloadClick dListener) {
        this.mContext = mContext;
        Episode2Adapter.infoList = infoList;
        this.fullList = infoList;
        this.seasonImageUrl = demoImg;
        mListener = listener;
        mDownloadListener = dListener;
        // Only the "UUU" value is read here; the provider-validity flag is read again on every
        // click so later changes take effect.
        SharedPreferences preferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        numm = preferences.getString("UUU","");
    }

    @Override
    public Episode2Adapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single row layout serves every position, so viewType is ignored.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_episode, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(DataHolder dataHolder, final int pos) {
        // The episode label comes from the row's position in the current list, not from the item;
        // after a filter leaves two rows they read "Episode 1" and "Episode 2" whatever their real
        // order.
        final EpisodeGetterSetter2 c = infoList.get(pos);
        int episodeNumber = pos + 1;

        // On TV the first row's play button takes focus so D-pad navigation starts on the first
        // episode.
        if (pos == 0) {
            if (Constants.isRunningOnTv) {
                dataHolder.btnPlay.setFocusableInTouchMode(true);
                dataHolder.btnPlay.requestFocus();
            }
        }

        dataHolder.seasonNumber.setText("Season " + c.getSeason());
        dataHolder.episodeNumber.setText("Episode " + episodeNumber);
        // Marks the title selected, which a TextView with marquee ellipsizing needs before it
        // scrolls a long name.
        dataHolder.episodeName.setSelected(true);

        dataHolder.episodeName.setText(c.getTitle());

        // An empty duration string shows a zero time instead of a blank field.
        if (c.getDuration().isEmpty()) {
            dataHolder.ep_duration.setText("00:00:00");
        } else {
            dataHolder.ep_duration.setText(c.getDuration());
        }

        // A cover that is null, empty or the literal text "null" counts as missing, and the season
        // image passed to the constructor is loaded instead; either way the favourite icon is
        // hidden.
        if (c.getCover_big() != null && !c.getCover_big().isEmpty() && !c.getCover_big().equals("null")) {
            Glide.with(mContext).load(c.getCover_big()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.episodeImage);
            dataHolder.iv_favourite.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(seasonImageUrl).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.episodeImage);
            dataHolder.iv_favourite.setVisibility(View.GONE);
        }

        // Download path: a stored "isProviderValid" of "0" shows the provider dialog; any other
        // value, including the default "1", builds the URL and hands it to the download listener.
        dataHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                if (preferences.getString("isProviderValid", "1").equals("0")) {
                    showUnknownProviderDialog();
                } else {

                    String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                    final String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                    final String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");

                    final String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(pos).getEpisodeID() + numm + "." + infoList.get(pos).getContainer_extension();

                    mDownloadListener.onEpisodeDownloadClick(videoUrl, c);
                }
            }
        });

        // Play path: after the same provider check, the stored "max_connections" decides whether
        // to play at once or first check the Fetch download queue.
        dataHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                if (preferences.getString("isProviderValid", "1").equals("0")) {
                    showUnknownProviderDialog();
                } else {

                    String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                    final String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                    final String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");

                    final String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(pos).getEpisodeID() + numm + "." + infoList.get(pos).getContainer_extension();

                    // Values above 1 skip the queue check; a stored value that is not a whole
                    // number makes Integer.parseInt throw NumberFormatException.
                    if (Integer.parseInt(SharedPrefManager.getLoginInstance(mContext).getUserData().getString("max_connections", "1")) > 1) {
                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                            // Player choice is a case-insensitive match on "Build-In Player"; any
                            // other stored name is looked up among the players saved in Database.
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                // For Build-In Player
                                Intent in = new Intent("closeNoInternetActivity");
                                // The "closeNoInternetActivity" broadcast goes out before
                                // PlayerActivity starts, so any receiver for it hears it first.
                                mContext.sendBroadcast(in);
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                // PlayerActivity gets the episode ID, title and list position
                                // rather than the URL built above.
                                intent.putExtra("id", infoList.get(pos).getEpisodeID());
                                intent.putExtra("isLive", false);
                                intent.putExtra("name", infoList.get(pos).getTitle());
                                intent.putExtra("type", "series");
                                intent.putExtra("isSecondAdapter", true);
                                intent.putExtra("LiveCheck", "Nothing");
                                intent.putExtra("position", pos);
                                mContext.startActivity(intent);
                                // For Build-In Player End

                            } else {

                                //For External Player
                                ArrayList<AppInfo> appInfos = new Database(mContext).getAllPlayer();
                                // Every saved player whose app name equals the stored name is
                                // granted access and launched, so two matches start two activities
                                // and no match does nothing.
                                for (int j = 0; j < appInfos.size(); j++) {
                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {

                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl),
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(j).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        // setFlags replaces the whole flag set, so after this call
                                        // only FLAG_ACTIVITY_NO_HISTORY is on the intent.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);

                                    }
                                }
                                //For External Player End

                            }
                        }
                    } else {

                        // With a single allowed connection, wait until no stream download is running
                        Constants.fetch.getDownloads(new Func<List<Download>>() {
                            // Fetch returns the download list asynchronously, so playback starts
                            // from this callback, after the click handler has already returned.
                            @Override
                            public void call(List<Download> result) {
                                for (int i = 0; i < result.size(); i++) {
                                    // Only queued or active downloads whose URL contains
                                    // the provider host stored at login block playback. Finished, paused or failed ones
                                    // do not.
                                    if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING) {
                                        if (result.get(i).getUrl().contains(SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", ""))) {
                                            Toast.makeText(mContext, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                            // Returning here ends the whole callback, so a single
                                            // matching download is enough to block playback.
                                            return;
                                        }
                                    }
                                }

                                // Past the check, the same built-in or external player selection
                                // runs as in the multi-connection branch, using the URL captured
                                // from the enclosing handler.
                                if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                                    if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {
                                        //For Build-In Player
                                        Intent in = new Intent("closeNoInternetActivity");
                                        mContext.sendBroadcast(in);
                                        Intent intent = new Intent(mContext, PlayerActivity.class);
                                        intent.putExtra("id", infoList.get(pos).getEpisodeID());
                                        intent.putExtra("isLive", false);
                                        intent.putExtra("name", infoList.get(pos).getTitle());
                                        intent.putExtra("type", "series");
                                        intent.putExtra("isSecondAdapter", true);
                                        intent.putExtra("LiveCheck", "Nothing");
                                        intent.putExtra("position", pos);
                                        mContext.startActivity(intent);
                                        // For Build-In Player End
                                    } else {
                                        //For External Player
                                        ArrayList<AppInfo> appInfos = new Database(mContext).getAllPlayer();
                                        for (int j = 0; j < appInfos.size(); j++) {
                                            if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {

                                                mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl),
                                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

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
                                        //For External Player End
                                    }
                                }
                            }
                        });

                    }


                }
            }
        });

        // Returning true from this listener consumes the long press, so a normal click does not
        // also fire.
        dataHolder.btnPlay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                final Dialog MenuDialogue = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                MenuDialogue.setContentView(R.layout.menu_streams);
                // Both dialog sides are 95% of the screen and truncated to whole pixels; a 1920 by
                // 1080 screen gives 1824 by 1026.
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height);

                // Rows are bound with the favourite icon hidden, so this test takes the
                // add-favourite branch, and the lines below hide both favourite items anyway.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE) {
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                    if (Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemRemoveFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemRemoveFav).requestFocus();
                    }
                } else {
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                    if (Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemAddFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemAddFav).requestFocus();
                    }
                }

                // After these lines the menu's visible items are feedback and play, plus the
                // background view that closes it.
                MenuDialogue.findViewById(R.id.div1).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.div2).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRecording).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.appInfosRecycler).setVisibility(View.GONE);
                MenuDialogue.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the release of Back closes the menu and is consumed; every other
                        // key event returns false and gets default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            MenuDialogue.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        // The dialog closes before the feedback listener runs, so the listener may
                        // open its own UI without this menu on top.
                        mListener.OnFeedbackClick(c.getEpisodeID());
                    }
                });

                // Tapping the background view closes the menu without any other action.
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                    }
                });

                // Play from the menu skips both the provider-validity check and the
                // connection-limit check that the play button applies.
                MenuDialogue.findViewById(R.id.itemPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                        final String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                        final String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");

                        // This URL has no "UUU" suffix between the episode ID and the extension.
                        final String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(pos).getEpisodeID() + "." + infoList.get(pos).getContainer_extension();

                        // Same player selection as the play button: built-in player on a
                        // case-insensitive name match, otherwise every saved external player with
                        // that exact name.
                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {
                                //For Build-In Player
                                Intent in = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(in);
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("id", infoList.get(pos).getEpisodeID());
                                intent.putExtra("isLive", false);
                                intent.putExtra("name", infoList.get(pos).getTitle());
                                intent.putExtra("type", "series");
                                intent.putExtra("isSecondAdapter", true);
                                intent.putExtra("LiveCheck", "Nothing");
                                intent.putExtra("position", pos);
                                mContext.startActivity(intent);
                                // For Build-In Player End
                            } else {
                                //For External Player
                                ArrayList<AppInfo> appInfos = new Database(mContext).getAllPlayer();
                                for (int j = 0; j < appInfos.size(); j++) {
                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {

                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl),
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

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
                                //For External Player End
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
        // Each call builds a new Filter; matching runs in performFiltering and the adapter changes
        // only in publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<EpisodeGetterSetter2> shown;
                // An empty query hands back fullList itself, not a copy, so infoList and fullList
                // become the same object again.
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    List<EpisodeGetterSetter2> filteredList = new ArrayList<>();
                    for (EpisodeGetterSetter2 row : fullList) {
                        // A row matches if its lower-cased title contains the lower-cased query,
                        // so "PILOT" finds "Pilot"; a null title would throw here.
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                // The static list is assigned only in publishResults, on the UI thread, right
                // before the adapter is notified.
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast succeeds because fullList and every filtered list are ArrayLists;
                // notifyDataSetChanged then rebinds every row against the new list.
                infoList = (ArrayList<EpisodeGetterSetter2>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so it reflects the latest filter result rather than
        // fullList.
        return infoList.size();
    }

    // Asks the system DownloadManager for running downloads and returns true as soon as the cursor
    // has a first row; the Fetch queue used by the play button is not consulted.
    private boolean isAnythingDownloading(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query=new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor c=downloadManager.query(query);
        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        return false;
    }

    public interface OnFeedbackClick {
        /**
         * Takes the episode ID of the row whose menu was used.
         */
        void OnFeedbackClick(int streamID);
    }

    public interface OnEpisodeDownloadClick {
        /**
         * Takes the fully built stream URL and the episode it belongs to.
         */
        void onEpisodeDownloadClick(String url, EpisodeGetterSetter2 seriesInfo);
    }

    // Shown when the stored "isProviderValid" is "0"; both buttons only close the dialog, and it
    // is not cancelable, so Back or an outside tap cannot dismiss it.
    private void showUnknownProviderDialog() {
        final Dialog alertDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);
        // Same 95% sizing as the long-press menu.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(width, height);
        alertDialog.setCancelable(false);

        TextView message = alertDialog.findViewById(R.id.txtMessage);
        Button yes = alertDialog.findViewById(R.id.btn_yes);
        Button no = alertDialog.findViewById(R.id.btn_no);

        // The shared alert layout is reused, with its message and button labels replaced for this
        // notice.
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

    // Looks up every row view once when the holder is created; binding then only fills these
    // references.
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView seasonNumber, episodeNumber;
        LinearLayout mainLayout;
        TextView episodeName;
        ImageView episodeImage, iv_favourite;
        TextView ep_duration;
        LinearLayout btnPlay, btnDownload;

        public DataHolder(View itemView) {
            super(itemView);
            seasonNumber = itemView.findViewById(R.id.season_number);
            episodeNumber = itemView.findViewById(R.id.episode_number);
            mainLayout = itemView.findViewById(R.id.main_layout);
            episodeName = itemView.findViewById(R.id.ep_name);
            episodeImage = itemView.findViewById(R.id.ep_image);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            ep_duration = itemView.findViewById(R.id.ep_duration);
            // Play and download are LinearLayouts rather than buttons, and they receive the click
            // listeners set during binding.
            btnPlay = itemView.findViewById(R.id.layoutPlay);
            btnDownload = itemView.findViewById(R.id.layoutDownload);
        }
    }
}
