/*
 * Binds a list of live channels to RecyclerView rows that show a name, an icon, a favourite badge
 * and a selection highlight, and lets the list be narrowed by a name search. A tap passes the
 * channel to the OnItemClickChannel callback and moves a single highlight held in prevPosition. A
 * long press builds a stream URL from the saved login values and opens a dialog to play, record,
 * send feedback, or add or remove a favourite. infoList holds the rows currently shown, while
 * fullList keeps the unfiltered list that the filter searches; setInfoList replaces both and
 * clears the selection state. Favourite changes are written to the Database and reported through
 * QuantityChange.
 */
package com.garlalin.player.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.SharedPrefManager;
import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveStreamAdapter extends RecyclerView.Adapter<LiveStreamAdapter.DataHolder>  implements Filterable {
    private Context mContext;
    /**
     * Static, so one list is shared by every instance of the adapter. The filter replaces it with
     * a narrowed list, so positions passed to callbacks index the shown rows, not fullList.
     */
    public static List<LiveStreamGetterSetter> infoList;
    /**
     * The unfiltered list. The filter always searches this list, and an empty query restores it as
     * infoList.
     */
    private List<LiveStreamGetterSetter> fullList;
    /**
     * Static holder of the row view last tapped, played from the menu or bound as selected.
     * setInfoList resets it to null.
     */
    public static  LinearLayout lastSelectedView=null;
    /**
     * Lets the first row on TV request focus only once, on the first bind of position 0 after
     * construction or setInfoList.
     */
    private boolean isFirstTimeSet = false;
    /**
     * Position of the highlighted row, or -1 when none is highlighted. Only the row bound at this
     * position shows the highlight.
     */
    int prevPosition=-1;
    /**
     * Players read from the Database on each long press. The Play action searches this list by app
     * name.
     */
    ArrayList<AppInfo> appInfos=new ArrayList<>();
    /**
     * The URL built on the last long press, which the Play action hands to an external player.
     */
    String videoUrl="", videoType="";
    QuantityChange quantityChange;
    OnItemClickChannel onItemClickChannel;
    RecordingClick recordingClick;
    OnFeedbackClick mListener;


    /**
     * infoList and fullList start as the same list object, so the shown and searched rows are
     * identical until a filter runs.
     */
    public LiveStreamAdapter(Context context, ArrayList<LiveStreamGetterSetter> array_list, QuantityChange productQuantityChange, OnItemClickChannel onItemClickChannel, RecordingClick recordingClick, OnFeedbackClick listener) {
        this.mContext = context;
        this.infoList = array_list;
        this.fullList=array_list;
        this.quantityChange = productQuantityChange;
        this.onItemClickChannel = onItemClickChannel;
        this.recordingClick = recordingClick;
        this.mListener = listener;
    }

    /**
     * Replaces the data and resets the selection and first-focus state, so a prevPosition left
     * from the old list never highlights a row of the new one.
     */
    public void setInfoList(ArrayList<LiveStreamGetterSetter> list) {
        this.infoList =list;
        this.fullList=list;
        prevPosition=-1;
        isFirstTimeSet = false;
        lastSelectedView = null;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_livestreams, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, final int position) {

        final LiveStreamGetterSetter c = infoList.get(position);

        // On TV the first row takes focus once so the D-pad has a starting point. Later binds of
        // position 0 leave focus alone.
        if (!isFirstTimeSet && position == 0 && Constants.isRunningOnTv) {
            dataHolder.rootView.setFocusableInTouchMode(true);
            dataHolder.rootView.requestFocus();
            isFirstTimeSet = true;
        }

        dataHolder.tvCategoryName.setText(c.getName());

        // Glide shows the theme's no_poster_cat drawable while the channel icon loads.
        Glide.with(mContext).load(c.getStream_icon()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat)).into(dataHolder.imgChannel);

        // Both branches set visibility explicitly, because a recycled holder keeps whatever state
        // the previous row left on it.
        if (infoList.get(position).isFave()){
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            dataHolder.shadowImg.setVisibility(View.VISIBLE);
        }else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
            dataHolder.shadowImg.setVisibility(View.GONE);
        }

        // The selected row shows the underline and background and marks its name selected. On TV
        // it also takes focus, so focus follows the highlight after notifyDataSetChanged rebinds
        // the list.
        if (prevPosition==position){
            dataHolder.bottomLine.setVisibility(View.VISIBLE);
            dataHolder.bgSelected.setVisibility(View.VISIBLE);
            dataHolder.tvCategoryName.setSelected(true);
            lastSelectedView = dataHolder.rootView;
            if (Constants.isRunningOnTv){
                dataHolder.rootView.setFocusableInTouchMode(true);
                dataHolder.rootView.requestFocus();
            }

        }else {
            dataHolder.bottomLine.setVisibility(View.GONE);
            dataHolder.bgSelected.setVisibility(View.GONE);
            dataHolder.tvCategoryName.setSelected(false);
        }
        // The highlight background shows whether this row is already selected. A tap on the
        // selected row calls the callback with isRefresh true and keeps the selection. A tap on
        // any other row calls it with false and moves the highlight: for example, with row 2
        // selected, tapping row 5 sends false, sets prevPosition to 5 and rebinds, so row 2 loses
        // its highlight.
        dataHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lastSelectedView = dataHolder.rootView;

                if (dataHolder.bgSelected.getVisibility() == View.VISIBLE){
                    onItemClickChannel.OnItemClickChannelItem(c, position,infoList.get(position).getStream_id(), infoList.get(position).getName(), true);
                }else {
                    onItemClickChannel.OnItemClickChannelItem(c, position,infoList.get(position).getStream_id(), infoList.get(position).getName(), false);
                    if (prevPosition == position) {
                        prevPosition = -1;
                        notifyDataSetChanged();
                        return;
                    }
                    prevPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        dataHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {



                // Reloaded on every long press, so the menu and the Play action use the players
                // stored at that moment.
                appInfos = new Database(mContext).getAllPlayer();

                // Login values read from SharedPrefManager. A missing key becomes an empty string
                // inside the URL.
                String userName = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "");
                String password = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
                String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");
                String StreamFormatCheck = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("StreamFormat", "");

                if(StreamFormatCheck.equals("native")) {
                    videoUrl = server_protocol+"://" + url + ":" + port + "/" + userName + "/" + password + "/" + infoList.get(position).getStream_id();
                }else if(StreamFormatCheck.equals(".ts")){
                    videoUrl=server_protocol+"://" +url+":"+port+"/live/"+userName+"/"+password+"/"+infoList.get(position).getStream_id()+".ts";
                }
                else if(StreamFormatCheck.equals(".m3u8")){
                    videoUrl=server_protocol+"://" +url+":"+port+"/live/"+userName+"/"+password+"/"+infoList.get(position).getStream_id()+".m3u8";
                }else {
                    videoUrl = server_protocol+"://" + url + ":" + port + "/" + userName + "/" + password + "/" + infoList.get(position).getStream_id();
                }
                // The dialog's list of player apps, built for this row's stream id.
                MenuStreamAppInfoAdapter menuAdapter = new MenuStreamAppInfoAdapter(mContext, appInfos, infoList.get(position).getStream_id());
                final Dialog MenuDialogue = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                MenuDialogue.setContentView(R.layout.menu_streams);
                // The dialog covers 95% of the screen in each direction; for example, a 1920x1080
                // display gives a 1824x1026 window after truncation to int.
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height);
                // On TV, Play is made focusable in touch mode before it requests focus, so the
                // remote starts on Play.
                if (Constants.isRunningOnTv){
                    MenuDialogue.findViewById(R.id.itemPlay).setFocusableInTouchMode(true);
                }
                MenuDialogue.findViewById(R.id.itemPlay).requestFocus();
                RecyclerView appInfosRecycler = MenuDialogue.findViewById(R.id.appInfosRecycler);
                appInfosRecycler.setAdapter(menuAdapter);
                // Uses the badge's visibility on this holder, not the data, to decide whether to
                // offer Remove or Add.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE){
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                }else {
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                }
                // Back closes the dialog when the key is released, and the release is consumed.
                MenuDialogue.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            MenuDialogue.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                // Tapping the dimmed background around the menu closes it.
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                    }
                });
                // Closes the menu first, then reports this row's stream id to the feedback
                // listener.
                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        mListener.OnFeedbackClick(c.getStream_id());
                    }
                });
                MenuDialogue.findViewById(R.id.itemPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        // liveValue names the chosen player. "Build-In Player" plays inside the
                        // app through the same selection logic as a tap; any other value is
                        // matched against the stored players' app names.
                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equals("")) {
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equalsIgnoreCase("Build-In Player")) {
                                lastSelectedView = dataHolder.rootView;

                                if (dataHolder.bgSelected.getVisibility() == View.VISIBLE){
                                    onItemClickChannel.OnItemClickChannelItem(c, position,infoList.get(position).getStream_id(), infoList.get(position).getName(), true);
                                }else {
                                    onItemClickChannel.OnItemClickChannelItem(c, position,infoList.get(position).getStream_id(), infoList.get(position).getName(), false);
                                    if (prevPosition == position) {
                                        prevPosition = -1;
                                        notifyDataSetChanged();
                                    }
                                    prevPosition = position;
                                    notifyDataSetChanged();
                                }
                            }else {
                                for (int j=0;j<appInfos.size();j++){
                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", ""))){
                                        // Grants that package read and write access to the URL
                                        // before launching it.
                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(j).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        // FLAG_ACTIVITY_NO_HISTORY keeps the launched player out
                                        // of the back stack once the user leaves it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }

                    }
                });
                MenuDialogue.findViewById(R.id.itemAddFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        // Saves a copy of this row's fields to the favourites table. It then marks
                        // the row as a favourite, notifies QuantityChange and shows the badge on
                        // this holder directly, without a rebind.
                        new Database(mContext).addFavChannels(new LiveStreamGetterSetter(
                                infoList.get(position).getNum(),
                                infoList.get(position).getName(),
                                infoList.get(position).getStream_type(),
                                infoList.get(position).getStream_id(),
                                infoList.get(position).getStream_icon(),
                                infoList.get(position).getAdded(),
                                infoList.get(position).getCategory_id(),
                                infoList.get(position).getTv_archive(),
                                infoList.get(position).getCustom_sid(),
                                infoList.get(position).getEpg_channel_id(),
                                infoList.get(position).getTv_archive_duration(),
                                infoList.get(position).getDirect_source()
                        ));
                        infoList.get(position).setFave(true);
                        quantityChange.onAddFave();
                        Toast.makeText(mContext,
                                "Add from favorites", Toast.LENGTH_SHORT)
                                .show();

                        dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                        dataHolder.shadowImg.setVisibility(View.VISIBLE);
                    }
                });
                MenuDialogue.findViewById(R.id.itemRemoveFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        // Deletes the favourite by stream id, then clears the badge and the row's
                        // flag. onAddFave is called for removal too, so the listener hears of
                        // every favourite change.
                        new Database(mContext).RemoveFavChannels(infoList.get(position).getStream_id());
                        Toast.makeText(mContext,
                                "Remove from favorites", Toast.LENGTH_SHORT)
                                .show();

                        dataHolder.iv_favourite.setVisibility(View.GONE);
                        dataHolder.shadowImg.setVisibility(View.GONE);
                        infoList.get(position).setFave(false);
                        quantityChange.onAddFave();
                    }
                });
                MenuDialogue.findViewById(R.id.itemRecording).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        // Recording is delegated to RecordingClick, and no channel is passed to
                        // it.
                        recordingClick.onStartRecording();
                    }
                });
                MenuDialogue.show();
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });

    }

    /**
     * The same toggle as a tap, for callers outside the adapter: passing the selected position
     * clears the selection, and any other position moves it. For example, calling
     * toggleSelection(3) twice from no selection leaves prevPosition at -1.
     */
    public void toggleSelection(int position){
        if (prevPosition==position) {
            prevPosition = -1;
            notifyDataSetChanged();
            return;
        }else {
            prevPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Names are compared case-insensitively by lowercasing both sides; for example,
                // the query "news" matches "BBC News". An empty query returns fullList itself.
                String charString = charSequence.toString();
                List<LiveStreamGetterSetter> shown;
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    List<LiveStreamGetterSetter> filteredList = new ArrayList<>();
                    for (LiveStreamGetterSetter row : fullList) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping infoList changes what each position means, so taps made after filtering
                // index the filtered list.
                infoList =(ArrayList<LiveStreamGetterSetter>)filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    @Override
    public int getItemCount() {
        // Counts the shown list, which may be filtered.
        return infoList.size();
    }
    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName;
        ImageView iv_favourite, imgChannel, shadowImg;
        View bottomLine,bgSelected;
        RelativeLayout mainLayout;
        LinearLayout rootView;
        public DataHolder(@NonNull View view) {
            super(view);
            bottomLine=view.findViewById(R.id.bottomLine);
            bgSelected=view.findViewById(R.id.selectedBg);
            tvCategoryName = view.findViewById(R.id.category_name);
            shadowImg = view.findViewById(R.id.shadowImg);
            iv_favourite=view.findViewById(R.id.iv_favourite);
            imgChannel = view.findViewById(R.id.imgChannel);
            mainLayout = view.findViewById(R.id.mainLayout);
            rootView = view.findViewById(R.id.rootView);

        }
    }
    /**
     * isRefresh is true when the tapped row was already highlighted.
     */
    public interface OnItemClickChannel{
        void OnItemClickChannelItem(LiveStreamGetterSetter item, int position, int streamId, String name, boolean isRefresh);
    }

    public interface RecordingClick{
        void onStartRecording();
    }
    /**
     * Called after a favourite is added and after one is removed.
     */
    public interface QuantityChange {
        void onAddFave();
    }

    /**
     * Receives the stream id of the row whose menu asked for feedback.
     */
    public interface OnFeedbackClick{
        void OnFeedbackClick(int streamId);
    }
}
