/*
 * Shows series categories as a selectable list where each row carries a name, an optional logo and
 * an item count, and reports the chosen category id to a ProductQuantityChange listener. One
 * highlighted row is tracked by prevPosition, and every change to it is followed by
 * notifyDataSetChanged so that each row rebinds and only that row shows the highlight. A category
 * whose id is stored as true in the "LPTV_PREF" preferences must pass the parental password dialog
 * before it is selected, unless its id is already in Constants.unlockedCategoriesList. getFilter
 * narrows infoList by name, always drawing from fullList, and onBindViewHolder and the click
 * handlers read whichever list is current.
 */
package com.garlalin.player.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.EpisodeActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

public class SeriesCategoryAdapter extends RecyclerView.Adapter<SeriesCategoryAdapter.DataHolder> implements Filterable {

    private Context mContext;
    /**
     * The list that rows are bound from; it is replaced by publishResults when a filter runs, so
     * positions always refer to this list and not to fullList.
     */
    public ArrayList<SeriesCategoryGetterSetter> infoList;
    private ArrayList<SeriesCategoryGetterSetter> fullList;
    /**
     * Receives the category id each time a selection completes, either directly on click or after
     * the password is verified.
     */
    ProductQuantityChange productQuantityChange;
    /**
     * Adapter position of the highlighted row, or -1 when no row is highlighted; the constructor
     * overwrites it with the caller's starting position.
     */
    int prevPosition = -1;

    private String pass;
    private Dialog VerifyPasswordDialog;

    /**
     * Both infoList and fullList start as the same list object, so fullList
     * is the unfiltered source that filtering draws from. The parental password is read once here,
     * so a password changed later is not seen by this adapter.
     */
    public SeriesCategoryAdapter(Context context, ArrayList<SeriesCategoryGetterSetter> list, ProductQuantityChange listener,int position) {
        mContext = context;
        infoList = list;
        fullList = list;
        productQuantityChange = listener;

        SharedPreferences pref = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        pass = pref.getString("parentalPassword", "");
        prevPosition =position;

    }

    @Override
    public SeriesCategoryAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_category_live_layout, parent, false);
        return new SeriesCategoryAdapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final SeriesCategoryAdapter.DataHolder dataHolder, final int position) {

        // counts is assigned in every branch below, so it is always set by the time the visibility
        // check after the branches reads it.
        final SeriesCategoryGetterSetter category = infoList.get(position);
        int counts;
        dataHolder.categoryName.setText(category.getCategory_name());
        // An empty logo hides the image card; a logo string that contains "svg" is drawn by
        // FileUtils.fetchSvg, and any other string is loaded by Glide with the themed
        // no_poster_cat drawable as placeholder.
        if (category.getLogo().equals("")) {
            dataHolder.imageLayout.setVisibility(View.GONE);
        } else {
            if (category.getLogo().contains("svg")) {
                try {
                    FileUtils.fetchSvg(mContext, category.getLogo(), dataHolder.categoryImage);
                    dataHolder.imageLayout.setVisibility(View.VISIBLE);
                } catch (IOException e) {

                }
            } else {
                dataHolder.imageLayout.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(category.getLogo()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat)).into(dataHolder.categoryImage);
            }
        }

        // The four fixed names take their counts from dedicated Database queries, and the three
        // besides "ALL" also replace any logo with a built-in icon, since these steps run after
        // the logo handling above.
        if (category.getCategory_name().equals("ALL")) {
            counts = new Database(mContext).getCountSeriesAll();
            dataHolder.count.setText("(" + counts + ")");
        } else if (category.getCategory_name().equals("RECENTLY ADDED")) {
            counts = new Database(mContext).getCountSeriesLatest();
            dataHolder.count.setText("(" + counts + ")");
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.latest_ic);

        } else if (category.getCategory_name().equals("FAVOURITES")) {
            counts = new Database(mContext).getCountFavSeries();
            dataHolder.count.setText("(" + counts + ")");
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.favorites_ic);
        } else if (category.getCategory_name().equals("RECENTLY WATCHED")) {
            counts = new Database(mContext).getCountRecWatchSeries();
            dataHolder.count.setText("(" + counts + ")");
            dataHolder.imageLayout.setRadius(12.5f);
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.recent_ic);
        } else {
            // A nonzero count stored on the category is used as is; a count of 0 leads to a
            // Database lookup by category id, which runs again on every bind of that row.
            if (category.getCount() != 0)
                counts = category.getCount();
            else
                counts = new Database(mContext).getCountSeries(category.getCategory_id());
            dataHolder.count.setText("(" + counts + ")");
        }

        // A count of 0 hides the "(0)" label entirely rather than showing it.
        if (counts != 0) {
            dataHolder.count.setVisibility(View.VISIBLE);
        } else {
            dataHolder.count.setVisibility(View.GONE);
        }

        // The highlight is decided purely by comparing prevPosition with the bound position; on TV
        // the highlighted row also takes focus, so D-pad navigation starts from the selected
        // category.
        if (prevPosition == position) {
            dataHolder.bottomLine.setVisibility(View.VISIBLE);
            dataHolder.bgSelection.setVisibility(View.VISIBLE);
            if (Constants.isRunningOnTv) {
                dataHolder.itemView.setFocusableInTouchMode(true);
                dataHolder.itemView.requestFocus();
            }
        } else {
            dataHolder.bottomLine.setVisibility(View.GONE);
            dataHolder.bgSelection.setVisibility(View.GONE);
        }

        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A category with id 30000 never becomes selected; it opens EpisodeActivity with
                // key "main" and the recent_watch title instead.
                if (infoList.get(position).getCategory_id() == 30000) {
                    Intent episodeIntent = new Intent(mContext, EpisodeActivity.class);
                    episodeIntent.putExtra("key", "main");
                    episodeIntent.putExtra("name", mContext.getResources().getString(R.string.recent_watch));
                    mContext.startActivity(episodeIntent);
                } else if (dataHolder.bgSelection.getVisibility() == View.GONE) {
                    String id = String.valueOf(category.getCategory_id());
                    SharedPreferences pref = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                    // The category id, as a string, is the preference key; a stored true marks the
                    // category as locked behind the parental password.
                    if (pref.getBoolean(id, false)) {
                        if (!Constants.unlockedCategoriesList.contains(category.getCategory_id())) {
                            //popup password
                            showVerifyPasswordDialog(pass, category.getCategory_id(), position,dataHolder.bgSelection);
                        } else {
                            if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                                if (prevPosition == position) {
                                    prevPosition = -1;
                                    notifyDataSetChanged();
                                    return;
                                }
                                // Moving prevPosition and rebinding every row shifts the highlight
                                // to this row before the listener is told which category was
                                // chosen.
                                prevPosition = position;
                                notifyDataSetChanged();
                            }
                            productQuantityChange.onSelectCategory(category.getCategory_id());
                        }
                    } else {
                        if (dataHolder.bgSelection.getVisibility() != View.VISIBLE){
                            if (prevPosition == position) {
                                prevPosition = -1;
                                notifyDataSetChanged();
                                return;
                            }
                            prevPosition = position;
                            notifyDataSetChanged();
                            productQuantityChange.onSelectCategory(category.getCategory_id());
                        }
                    }
                }
            }
        });


    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is matched as a substring, case-insensitively through toLowerCase, or
                // exactly as typed; for example "dra" keeps a row named "Drama". An empty query
                // restores fullList itself instead of a copy.
                String charString = charSequence.toString();
                ArrayList<SeriesCategoryGetterSetter> shown;
                if (charString.isEmpty()) {
                    shown = fullList;
                } else {
                    ArrayList<SeriesCategoryGetterSetter> filteredList = new ArrayList<>();
                    // Each pass filters fullList, never the current infoList, so narrowing and
                    // then widening the query brings rows back.
                    for (SeriesCategoryGetterSetter row : fullList) {
                        if (row.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || row.getCategory_name().contains(charSequence)) {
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
                // The only assignment of the filtered list, on the UI thread, right before the
                // adapter is notified.
                infoList = (ArrayList<SeriesCategoryGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered list, which matches the positions used in
        // onBindViewHolder.
        return infoList.size();
    }

    /**
     * Holds the views of one category row; bgSelection and bottomLine together form the highlight
     * that onBindViewHolder toggles.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView categoryName, count;
        ImageView categoryImage;
        CardView imageLayout;
        View bgSelection, bottomLine;

        public DataHolder(View itemView) {
            super(itemView);


            count = itemView.findViewById(R.id.count);
            categoryName = itemView.findViewById(R.id.category_name);
            categoryImage = itemView.findViewById(R.id.imageCategory);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            bgSelection = itemView.findViewById(R.id.selectedBg);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }

    /**
     * Implemented by the screen that loads a category's series once the adapter reports a selected
     * category id.
     */
    public interface ProductQuantityChange {
        void onSelectCategory(int catId);
    }

    /**
     * Opens the password prompt for a locked category; password is the value read in the
     * constructor, and a match both selects the row and adds categoryId to
     * Constants.unlockedCategoriesList so later clicks on it skip this dialog.
     */
    private void showVerifyPasswordDialog(final String password, final int categoryId, final int position,final View selection) {

        VerifyPasswordDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        VerifyPasswordDialog.setContentView(R.layout.view_password_verification);

        // The dialog covers 99% of the screen in each direction; on a 1920 by 1080 display, for
        // example, that is 1900 by 1069 pixels after the int casts drop the fractions.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.99);

        VerifyPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        VerifyPasswordDialog.getWindow().setLayout(width, height);
        // Touches outside and the default back handling do not close the dialog; only the back
        // key's release, handled below, or the close button dismisses it.
        VerifyPasswordDialog.setCancelable(false);
        VerifyPasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    VerifyPasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local pass holds the typed text and hides the field of the same name; the
                // comparison is made against the password parameter.
                String pass = ((EditText) VerifyPasswordDialog.findViewById(R.id.et_password)).getText().toString();
                if (pass.isEmpty()) {
                    Toast.makeText(mContext, "Please Enter Password!!", Toast.LENGTH_SHORT).show();
                } else if (!pass.equals(password)) {
                    Toast.makeText(mContext, "Incorrect Password!!", Toast.LENGTH_SHORT).show();
                } else {
                    // selection is the row's bgSelection view, passed in so that the highlight can
                    // be moved the same way a plain click on an unlocked row moves it.
                    if (selection.getVisibility() != View.VISIBLE){
                        if (prevPosition == position) {
                            prevPosition = -1;
                            notifyDataSetChanged();
                            return;
                        }
                        prevPosition = position;
                        notifyDataSetChanged();
                    }
                    VerifyPasswordDialog.dismiss();
                    Constants.unlockedCategoriesList.add(categoryId);
                    productQuantityChange.onSelectCategory(categoryId);
                }
            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyPasswordDialog.dismiss();
            }
        });

        VerifyPasswordDialog.show();
    }
}
