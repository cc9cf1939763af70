/*
 * Binds a list of ServerFile items to RecyclerView rows. The last list entry is drawn with an add
 * icon, and every other entry with a colour resource. A tap on any row passes that row's item to
 * the OnVpnFileClick listener. A long press on any row except the last opens an Edit/Delete popup,
 * which reports the chosen menu id and the item to the same listener.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.ServerFile;
import com.garlalin.player.R;

import java.util.List;

public class VpnFilesAdapter extends RecyclerView.Adapter<VpnFilesAdapter.DataHolder> {

    private Context mContext;
    /**
     * Held by reference, so its size drives both getItemCount and the last-index check in
     * onBindViewHolder. The final element is always treated as the add entry.
     */
    public List<ServerFile> infoList;
    OnVpnFileClick mListener;

    public VpnFilesAdapter(Context mContext, List<ServerFile> information, OnVpnFileClick mListener) {
        this.mContext = mContext;
        this.infoList = information;
        this.mListener = mListener;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vpnfiles, parent, false);
        return new DataHolder(view);
    }


    @Override
    public void onBindViewHolder(final DataHolder holder, final int position) {
        // Captured as final so the listeners below report the item bound now, not whatever the
        // holder shows later.
        final ServerFile serverFile = infoList.get(position);

        // the last entry is the "add" item
        if (position == infoList.size() - 1) {
            Drawable d = mContext.getResources().getDrawable(R.drawable.ic_add_24dp);
            holder.img.setImageDrawable(d);
        } else {
            // A server row shows the layout's own image, also in a holder that showed the add entry.
            holder.img.setImageResource(R.color.light_blue);
        }

        holder.countryName.setText(serverFile.getCountryName());

        // Also fires for the add entry, so the listener has to tell that item apart itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onFileClick(serverFile);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Compares the bound position with the list size at press time; with four items,
                // position 3 gets no menu.
                if (position != infoList.size() - 1) {
                    // The wrapper applies the MenuItems style to the popup.
                    Context wrapper = new ContextThemeWrapper(mContext,R.style.MenuItems);
                    PopupMenu popup = new PopupMenu(wrapper, view);
                    // The ids 1 (Edit) and 2 (Delete) are what onMenuClick receives; order values
                    // 0 and 1 keep Edit above Delete.
                    popup.getMenu().add(Menu.NONE, 1, 0,  "Edit");
                    popup.getMenu().add(Menu.NONE, 2, 1,  "Delete");
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            mListener.onMenuClick(item.getItemId(), serverFile);
                            return true;
                        }
                    });
                    popup.show();
                }
                // Returns true for every row, including the add entry, so a long press never also
                // triggers the click listener.
                return true;
            }
        });

    }

    /*a view holder is to hold a view. all the widgets and the layout inflated from the inflater
     * are wrapped in a viewHolder and given to android, RV manage the holder and our data bind to it
     * */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView countryName;
        ImageView img;

        public DataHolder(View itemView) {
            super(itemView);

            // Looked up once per holder and reused each time the holder is rebound.
            countryName = itemView.findViewById(R.id.countryName);
            img = itemView.findViewById(R.id.img);
        }


    }

    @Override
    public int getItemCount() {
        // This count includes the trailing add entry.
        return infoList.size();
    }

    public interface OnVpnFileClick {
        void onFileClick(final ServerFile serverFile);

        void onMenuClick(final int Id, final ServerFile serverFile);
    }
}
