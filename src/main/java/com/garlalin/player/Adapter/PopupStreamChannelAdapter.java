/*
 * Lists live channels with their name and logo inside a popup over the video, and reports a tapped
 * channel to the ProductQuantityChangeChannel listener. Each bind reads the row from infoList,
 * loads its icon with Glide and attaches a click handler that passes the stream id and name.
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

import com.bumptech.glide.Glide;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;

import java.util.ArrayList;
import java.util.List;

public class PopupStreamChannelAdapter extends RecyclerView.Adapter<PopupStreamChannelAdapter.DataHolder> {
    private Context mContext;
    public List<LiveStreamGetterSetter> infoList;
    /**
     * Set in the constructor to the same list object as infoList.
     */
    private List<LiveStreamGetterSetter> fullList;

    public interface ProductQuantityChangeChannel {
        /**
         * Receives the stream id and the channel name of the tapped row.
         */
        void onSelectChannel(int streamId,String name);
    }
    ProductQuantityChangeChannel productQuantityChangeChannel;

    public PopupStreamChannelAdapter(Context context, ArrayList<LiveStreamGetterSetter> list, ProductQuantityChangeChannel productQuantityChangeChannel) {
        mContext = context;
        infoList = list;
        this.fullList = list;
        this.productQuantityChangeChannel=productQuantityChangeChannel;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_channels_on_video, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, int i) {
        // The row object is captured by the click listener, so a tap reports the channel bound to
        // that view at the time.
        final LiveStreamGetterSetter c = infoList.get(i);
        dataHolder.channelName.setText(c.getName());
        // The noposter drawable stays visible while Glide loads the channel icon.
        Glide.with(mContext).load(c.getStream_icon()).placeholder(R.drawable.noposter).into(dataHolder.channelLogo);

        // Clicks are handled on the row's RelativeLayout container, which is then passed to
        // onSelectChannel.
        dataHolder.rl_list_of_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productQuantityChangeChannel.onSelectChannel(c.getStream_id(),c.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView channelName;
        ImageView channelLogo;
        RelativeLayout rl_list_of_categories;

        /**
         * The channel name is shown in the view with id tv_movie_category_name, and the logo in
         * channelIcon.
         */
        public DataHolder(@NonNull View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.tv_movie_category_name);
            rl_list_of_categories = itemView.findViewById(R.id.rl_list_of_categories);
            channelLogo = itemView.findViewById(R.id.channelIcon);
        }
    }
}
