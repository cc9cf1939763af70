/*
 * Lists SeriesPath entries, each row showing a name and the size of the directory at its path, and
 * forwards the row, rename and delete taps to an OnPathClick listener. infoList is static, so
 * every instance of this adapter binds from whichever list was last given to the constructor or
 * setInfoList. Rename and delete pass the bound position along with the path so the listener can
 * update that entry.
 */
package com.garlalin.player.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.SeriesPath;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SeriesPathAdapter extends RecyclerView.Adapter<SeriesPathAdapter.DataHolder> {

    private Context mContext;
    /**
     * Static, so assigning it through the constructor or setInfoList changes the list seen by
     * every instance of this class.
     */
    public static List<SeriesPath> infoList;
    OnPathClick mListener;
    int prevPosition = -1;

    public SeriesPathAdapter(Context context, ArrayList<SeriesPath> list,OnPathClick Listener) {
        mContext = context;
        infoList = list;
        mListener = Listener;
        prevPosition = 0;
    }

    /**
     * Swaps in a new list and rebinds all rows, for instance after an entry has been renamed or
     * deleted.
     */
    public void setInfoList(List<SeriesPath> list) {
        this.infoList = list;
        notifyDataSetChanged();
    }

    @Override
    public SeriesPathAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_seriespath, null);
        return new SeriesPathAdapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final SeriesPathAdapter.DataHolder dataHolder, final int position) {

        final SeriesPath path = infoList.get(position);

        // On TV the first row takes focus whenever it is bound, which gives D-pad navigation a
        // starting point in the list.
        if (position == 0 && Constants.isRunningOnTv) {
            dataHolder.mainLayout.setFocusableInTouchMode(true);
            dataHolder.mainLayout.requestFocus();
        }

        dataHolder.pathName.setText(path.getName());
        // The size text is computed from the files on disk through FileUtils.getDirSize on every
        // bind of the row.
        dataHolder.txtSize.setText(FileUtils.getDirSize(new File(path.getMyPath())));

        dataHolder.layoutRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPathRenameClick(path,position);
            }
        });

        dataHolder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPathDeleteClick(path,position);
            }
        });

        dataHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPathClick(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView pathName, txtSize;
        LinearLayout layoutRename;
        LinearLayout layoutDelete;
        LinearLayout mainLayout;
        public DataHolder(View itemView) {
            super(itemView);
            pathName = itemView.findViewById(R.id.category_name);
            mainLayout = itemView.findViewById(R.id.main_layout);
            layoutRename = itemView.findViewById(R.id.layoutRename);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            txtSize = itemView.findViewById(R.id.file_size);
        }
    }

    /**
     * Implemented by the screen showing this list; pos is the adapter position captured when the
     * row was bound.
     */
    public interface OnPathClick{
        void onPathClick(SeriesPath path);
        void onPathDeleteClick(SeriesPath path,int pos);
        void onPathRenameClick(SeriesPath path,int pos);
    }
}
