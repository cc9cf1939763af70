/*
 * Feeds a RecyclerView with live channel rows, each showing a name, a logo loaded by Glide, a
 * favourite icon and a playing mark, and lets the rows be narrowed by a name search. Taps report
 * the channel to the host through OnItemClickChannel and move the playing mark, while long presses
 * open a popup menu that lists stored external players next to fixed play, recording and favourite
 * actions. The stream URL used by that menu is built from login preferences at the moment of the
 * long press and kept in videoUrl until the next one. infoList is static, so every instance shares
 * the list set by the newest constructor call or filter result.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are drawn from infoList, searches always start again from fullList, and the three callbacks
 * hand favourite changes, taps and recording requests back to the host.
 */
public class LiveSkyStreamAdapter extends RecyclerView.Adapter<LiveSkyStreamAdapter.DataHolder> implements Filterable {
    /**
     * Adapter position of the row marked as playing, or -1 when no row is marked. A filter moves
     * it to the same channel's position in the new list, or to -1 when the filter leaves it out.
     */
    int prevPosition = -1;
    /**
     * Installed players read from the database on each long press; the menu listener reads it
     * later, so item ids 0 to size minus 1 map back to these entries.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    /**
     * Stream address of the row most recently long pressed; it is overwritten on every long press
     * and read when a player or play action is picked.
     */
    String videoUrl = "";
    private Context mContext;
    /**
     * Static, so a second adapter's constructor or filter replaces the list this adapter binds and
     * counts; it is the shown, possibly filtered, list.
     */
    public static List<LiveStreamGetterSetter> infoList;
    /**
     * Unfiltered source list; it is never reassigned, and an empty search shows this same object
     * again.
     */
    private List<LiveStreamGetterSetter> fullList;
    QuantityChange quantityChange;
    OnItemClickChannel onItemClickChannel;
    RecordingClick recordingClick;

    /**
     * position seeds prevPosition, so the row at that index shows the playing mark on first bind.
     */
    public LiveSkyStreamAdapter(Context context, List<LiveStreamGetterSetter> list, QuantityChange quantityChange, OnItemClickChannel onItemClickChannel, RecordingClick recordingClick,int position) {
        mContext = context;
        // infoList and fullList start as one shared list object until the first filter result
        // arrives. The list passed in must be an ArrayList, because publishResults casts the
        // empty-search result, which is fullList itself, to ArrayList.
        infoList = list;
        fullList = list;
        this.quantityChange = quantityChange;
        this.onItemClickChannel = onItemClickChannel;
        this.recordingClick = recordingClick;
        prevPosition = position;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row is created without a parent to size it against.
        View view = LayoutInflater.from(mContext).inflate(R.layout.channel_list, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(DataHolder dataHolder, final int position) {
        // c is captured by the click listener, so a tap reports the channel bound here even though
        // infoList may later be replaced.
        final LiveStreamGetterSetter c = infoList.get(position);
        dataHolder.channelName.setText(c.getName());
        dataHolder.tv_channel_number.setText(c.getNum() + "");
        // The channel number is filled in but always hidden.
        dataHolder.tv_channel_number.setVisibility(View.GONE);
        Glide.with(mContext).load(c.getStream_icon()).placeholder(R.drawable.noposter).into(dataHolder.channelLogo);

        if (infoList.get(position).isFave()) {
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
        } else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
        }


        // The favourites table is queried on every bind; a stream id match shows the icon even
        // when the row's own fave flag is false, so either source is enough.
        final List<LiveStreamGetterSetter> liveStreamGetterSetters = new Database(mContext).getFavChannels();
        for (int j = 0; j < liveStreamGetterSetters.size(); j++) {
            if (infoList.get(position).getStream_id() == liveStreamGetterSetters.get(j).getStream_id()) {
                dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            }
        }

        // Only the row whose position equals prevPosition shows the mark, which keeps at most one
        // row marked.
        if (prevPosition == position) {
            dataHolder.currentPlayingIcon.setVisibility(View.VISIBLE);
        } else {
            dataHolder.currentPlayingIcon.setVisibility(View.GONE);
        }


        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The playing mark decides the flag: an already marked row is reported with true
                // and keeps its mark, so the host can treat a second tap differently.
                if (dataHolder.currentPlayingIcon.getVisibility() == View.VISIBLE) {
                    onItemClickChannel.OnItemClickChannelItem(c, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), true);
                } else {
                    onItemClickChannel.OnItemClickChannelItem(c, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), false);
                    // Otherwise the tapped row takes the mark and a full rebind clears the old
                    // one, since only one row is redrawn per bind.
                    if (prevPosition == position) {
                        prevPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        prevPosition = position;
                        notifyDataSetChanged();
                    }
                }
            }
        });

        dataHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The menu is themed through a wrapper so its items use the MenuItems style rather
                // than the activity theme.
                Context wrapper = new ContextThemeWrapper(mContext, R.style.MenuItems);
                PopupMenu popupMenu = new PopupMenu(wrapper, v);
                popupMenu.inflate(R.menu.menu_players_selection_with_fav);

                appInfos = new Database(mContext).getAllPlayer();
                // Each player gets group, id and order equal to its index, so index 0 is the first
                // player; the listener matches these small ids before checking the fixed resource
                // ids.
                for (int i = 0; i < appInfos.size(); i++) {
                    popupMenu.getMenu().add(i, i, i, appInfos.get(i).getAppName());
                }

                String userName = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "");
                String password = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
                String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");


                String StreamFormatCheck = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("StreamFormat", "");


                if (StreamFormatCheck.equals("native")) {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/" + userName + "/" + password + "/" + infoList.get(position).getStream_id();
                } else if (StreamFormatCheck.equals(".ts")) {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/live/" + userName + "/" + password + "/" + infoList.get(position).getStream_id() + ".ts";
                } else if (StreamFormatCheck.equals(".m3u8")) {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/live/" + userName + "/" + password + "/" + infoList.get(position).getStream_id() + ".m3u8";
                } else {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/" + userName + "/" + password + "/" + infoList.get(position).getStream_id();
                }


                // Reflection reaches the menu's inner popup to force item icons to show; the field
                // and method names are not public API.
                try {
                    Field mFieldPopup = PopupMenu.class.getDeclaredField("mPopup");
                    mFieldPopup.setAccessible(true);
                    Object mPopup = mFieldPopup.get(popupMenu);
                    mPopup.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(mPopup, true);
                } catch (Exception e) {
                    Log.w("TAG", "error forcing menu icons to show", e);
                    popupMenu.show();
                    return true;
                }

                // The favourite icon on this row, not the database, decides which of the add and
                // remove items shows.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE) {
                    popupMenu.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.nav_add_to_fav).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.nav_add_to_fav).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(false);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // With players stored, an id equal to a player index launches that player;
                        // on the first index that does not match, the switch handles the fixed
                        // actions, and since resource ids never equal a small index the loop only
                        // goes on for player ids.
                        if (appInfos.size() > 0) {
                            for (int i = 0; i < appInfos.size(); i++) {
                                if (item.getItemId() == i) {
                                    // Read and write grants are given to the chosen package for
                                    // the stream URI before the view intent is sent to it.
                                    mContext.grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setPackage(appInfos.get(i).getPkgName());
                                    intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                    mContext.startActivity(intent);
                                    return true;
                                }

                                switch (item.getItemId()) {


                                    case R.id.nav_add_to_fav:
                                        // A fresh object copies every field of the row before it
                                        // is stored, so the database entry is built from the row's
                                        // current values.
                                        LiveStreamGetterSetter liveStreamGetterSetter = new LiveStreamGetterSetter(infoList.get(position).getNum(), infoList.get(position).getName(), infoList.get(position).getStream_type(), infoList.get(position).getStream_id(), infoList.get(position).getStream_icon(), infoList.get(position).getAdded(), infoList.get(position).getCategory_id(), infoList.get(position).getTv_archive(), infoList.get(position).getCustom_sid(), infoList.get(position).getEpg_channel_id(), infoList.get(position).getTv_archive_duration(), infoList.get(position).getDirect_source());
                                        new Database(mContext).addFavChannels(liveStreamGetterSetter);
                                        infoList.get(position).setFave(true);
                                        quantityChange.onAddFave();
                                        Toast.makeText(mContext, "Add from favorites", Toast.LENGTH_SHORT).show();
                                        // The open menu, the row icon and the fave flag are
                                        // updated in place, so the row looks right without a
                                        // rebind.
                                        popupMenu.getMenu().findItem(R.id.nav_add_to_fav).setVisible(false);
                                        popupMenu.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(true);
                                        dataHolder.iv_favourite.setVisibility(View.VISIBLE);

                                        return true;
                                    case R.id.nav_play:
                                        // The play action follows the saved liveValue choice: the
                                        // built-in name opens PlayerActivity, and any other value
                                        // is matched by exact app name against stored players.
                                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equals("")) {
                                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equalsIgnoreCase("Build-In Player")) {
                                                // A closeNoInternetActivity broadcast is sent before
                                                // the player starts.
                                                Intent in = new Intent("closeNoInternetActivity");
                                                mContext.sendBroadcast(in);

                                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                                // Extras tell PlayerActivity this is a live Sky
                                                // stream and give the id, name and list position;
                                                // the position is in the shown list, which may be
                                                // filtered.
                                                intent.putExtra("isLive", true);
                                                intent.putExtra("id", infoList.get(position).getStream_id());
                                                intent.putExtra("name", infoList.get(position).getName());
                                                intent.putExtra("LiveCheck", "Sky");
                                                intent.putExtra("type", "live");
                                                intent.putExtra("position", position);
                                                mContext.startActivity(intent);
                                            } else {
                                                // This local list hides the field of the same name,
                                                // so the fresh database read is used only here.
                                                ArrayList<AppInfo> appInfos = new Database(mContext).getAllPlayer();

                                                // Every player whose name equals liveValue is
                                                // launched, so duplicate names would start more than
                                                // one activity.
                                                for (int j = 0; j < appInfos.size(); j++) {
                                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", ""))) {
                                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        intent.setPackage(appInfos.get(j).getPkgName());
                                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                                        // setFlags replaces all flags set before it, so this
                                                        // intent carries only FLAG_ACTIVITY_NO_HISTORY.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                        mContext.startActivity(intent);
                                                    }
                                                }
                                            }
                                        }
                                        return true;

                                    case R.id.nav_recording:
                                        // Recording gets no channel details, so the host must
                                        // already know which channel is meant.
                                        recordingClick.onStartRecording();
                                        return true;

                                    case R.id.nav_remove_from_fav:
                                        // Removal is by stream id, then the same in-place updates
                                        // as adding are undone.
                                        new Database(mContext).RemoveFavChannels(infoList.get(position).getStream_id());
                                        popupMenu.getMenu().findItem(R.id.nav_add_to_fav).setVisible(true);
                                        popupMenu.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(false);
                                        Toast.makeText(mContext, "Remove from favorites", Toast.LENGTH_SHORT).show();
                                        dataHolder.iv_favourite.setVisibility(View.GONE);
                                        infoList.get(position).setFave(false);
                                        // The same callback reports both adding and removing
                                        // favourites.
                                        quantityChange.onAddFave();
                                        return true;
                                    default:
                                        break;
                                }
                            }
                        } else {

                            // With no players stored, menu ids can only be the fixed actions, so
                            // the switch runs directly with the same handling as above.
                            switch (item.getItemId()) {


                                case R.id.nav_add_to_fav:
                                    LiveStreamGetterSetter liveStreamGetterSetter = new LiveStreamGetterSetter(infoList.get(position).getNum(), infoList.get(position).getName(), infoList.get(position).getStream_type(), infoList.get(position).getStream_id(), infoList.get(position).getStream_icon(), infoList.get(position).getAdded(), infoList.get(position).getCategory_id(), infoList.get(position).getTv_archive(), infoList.get(position).getCustom_sid(), infoList.get(position).getEpg_channel_id(), infoList.get(position).getTv_archive_duration(), infoList.get(position).getDirect_source());
                                    new Database(mContext).addFavChannels(liveStreamGetterSetter);
                                    infoList.get(position).setFave(true);
                                    quantityChange.onAddFave();
                                    Toast.makeText(mContext, "Add from favorites", Toast.LENGTH_SHORT).show();
                                    popupMenu.getMenu().findItem(R.id.nav_add_to_fav).setVisible(false);
                                    popupMenu.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(true);
                                    dataHolder.iv_favourite.setVisibility(View.VISIBLE);

                                    return true;
                                case R.id.nav_play:
                                    if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equals("")) {
                                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equalsIgnoreCase("Build-In Player")) {
                                            Intent in = new Intent("closeNoInternetActivity");
                                            mContext.sendBroadcast(in);

                                            Intent intent = new Intent(mContext, PlayerActivity.class);
                                            intent.putExtra("isLive", true);
                                            intent.putExtra("id", infoList.get(position).getStream_id());
                                            intent.putExtra("name", infoList.get(position).getName());
                                            intent.putExtra("LiveCheck", "Sky");
                                            intent.putExtra("type", "live");
                                            intent.putExtra("position", position);
                                            mContext.startActivity(intent);
                                        } else {
                                            ArrayList<AppInfo> appInfos = new Database(mContext).getAllPlayer();

                                            for (int j = 0; j < appInfos.size(); j++) {
                                                if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", ""))) {
                                                    mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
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
                                    return true;

                                case R.id.nav_recording:
                                    recordingClick.onStartRecording();
                                    return true;

                                case R.id.nav_remove_from_fav:
                                    new Database(mContext).RemoveFavChannels(infoList.get(position).getStream_id());
                                    popupMenu.getMenu().findItem(R.id.nav_add_to_fav).setVisible(true);
                                    popupMenu.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(false);
                                    Toast.makeText(mContext, "Remove from favorites", Toast.LENGTH_SHORT).show();
                                    dataHolder.iv_favourite.setVisibility(View.GONE);
                                    infoList.get(position).setFave(false);
                                    quantityChange.onAddFave();
                                    return true;

                                default:
                                    break;
                            }

                        }

                        // Every selection, including unmatched ids, is reported as handled.
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            }
        });
    }

    /**
     * Holds the row's views, looked up once per created row so each bind can reuse them.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView channelName;
        ImageView channelLogo;
        ImageView iv_favourite;
        TextView tv_channel_number;
        ImageView currentPlayingIcon;

        public DataHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.list_view);
            channelLogo = itemView.findViewById(R.id.tv_logo);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            tv_channel_number = itemView.findViewById(R.id.tv_channel_number);
            currentPlayingIcon = itemView.findViewById(R.id.tv_currently_playing);
        }
    }

    /**
     * Lets the host move the mark from outside, such as when playback switches channel; passing
     * the marked position clears the mark, and any other value, even one past the list, becomes
     * the new mark.
     */
    public void toggleSelection(int position) {
        if (prevPosition == position) {
            prevPosition = -1;
            notifyDataSetChanged();
        } else {
            prevPosition = position;
            notifyDataSetChanged();
        }
    }


    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is matched against fullList each time, so a narrower search does not
                // build on an earlier filtered list.
                String charString = charSequence.toString();
                List<LiveStreamGetterSetter> shown;
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    List<LiveStreamGetterSetter> filteredList = new ArrayList<>();
                    for (LiveStreamGetterSetter row : fullList) {
                        // Lowercasing both sides in the default locale gives a case-insensitive
                        // substring match, so "sky" finds "Sky News"; the second check is the
                        // exact-case form of the same match.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // infoList is left alone on the filter's worker thread; publishResults assigns it
                // on the main thread.
                filterResults.values = shown;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The mark follows its channel. The seeded position may lie past the list; then
                // no channel is marked, as on bind.
                LiveStreamGetterSetter playing = prevPosition < 0 || prevPosition >= infoList.size() ? null : infoList.get(prevPosition);
                // The cast needs an ArrayList; both results are one, given an ArrayList was passed
                // to the constructor.
                infoList = (ArrayList<LiveStreamGetterSetter>) filterResults.values;
                // indexOf compares by equals and returns -1 when the channel is not in the new
                // list. If channel A was marked at 5 and the search leaves [A, B], the mark moves
                // to 0; if A is filtered out, no row is marked.
                prevPosition = infoList.indexOf(playing);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Called after a favourite is added or removed, so the host can refresh counts or lists.
     */
    public interface QuantityChange {
        void onAddFave();
    }


    /**
     * isCurrentlyPlaying is true when the tapped row already showed the playing mark; id and name
     * repeat values from channel.
     */
    public interface OnItemClickChannel {
        void OnItemClickChannelItem(LiveStreamGetterSetter channel, int position, int id, String name, boolean isCurrentlyPlaying);
    }

    /**
     * Fired from the popup's recording item.
     */
    public interface RecordingClick {
        void onStartRecording();
    }


    @Override
    public int getItemCount() {
        // Counts the static shown list, so it follows whatever list was last set by any instance.
        return infoList.size();
    }
}
