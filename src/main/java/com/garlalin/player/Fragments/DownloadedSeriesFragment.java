/*
 * Browses downloaded series kept as folders on shared storage, three levels deep (category,
 * series, season), with episode files inside each season folder, and lets the user play, rename
 * and delete them. loadAllSeries scans the tree into three flat lists of SeriesPath, each entry
 * linked to its parent by id. The single path recycler shows one level at a time by filtering a
 * list on the open parent id. Tapping a row moves down a level and fills a breadcrumb whose text
 * views keep the parent ids in their tags, and tapping the breadcrumb moves back up. Opening a
 * season swaps to the episode recycler, which loadEpisodes fills. Renames and deletes change the
 * in-memory lists only after the file operation on disk succeeds.
 */
package com.garlalin.player.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Activities.SharedPrefOthers;
import com.garlalin.player.Adapter.DownloadedVideosAdapter;
import com.garlalin.player.Adapter.SeriesPathAdapter;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.DownloadedVideo;
import com.garlalin.player.GetterSetter.SeriesPath;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives the row callbacks of both adapters, which are built with this fragment as their
 * listener: folder rows report open, rename and delete through the path callbacks, and episode
 * rows through the video callbacks.
 */
public class DownloadedSeriesFragment extends Fragment implements DownloadedVideosAdapter.OnVideoClick, SeriesPathAdapter.OnPathClick {

    /**
     * txtCategory and txtSeries are breadcrumb entries whose tags hold the id of the open category
     * and series; the back-navigation and folder-delete handlers parse those tags back to ints.
     */
    TextView txtNoDownloaded, txtTotalDownloaded, txtCategory, txtSeries, txtSeason, txtAll;
    /**
     * Each layout wraps one breadcrumb level and is visible only while that level or a deeper one
     * is open.
     */
    LinearLayout categoryTextLayout, seriesTextLayout, seasonTextLayout;
    /**
     * Only one recycler is visible at a time: folder rows in seriesPathRecycler, or the files of
     * the open season in episodesRecycler.
     */
    RecyclerView seriesPathRecycler, episodesRecycler;
    DownloadedVideosAdapter seriesAdapter;
    SeriesPathAdapter seriesPathAdapter;
    /**
     * Categories from the last scan, with type 0 and parent 0. They are shown unfiltered, so a
     * row's position is its index here.
     */
    ArrayList<SeriesPath> seriesCategoriesList = new ArrayList<>();
    /**
     * Series from the last scan, with type 1; each parentId is the id of its category.
     */
    ArrayList<SeriesPath> seriesList = new ArrayList<>();
    /**
     * Seasons from the last scan, with type 2; each parentId is the id of its series.
     */
    ArrayList<SeriesPath> seasonsList = new ArrayList<>();
    /**
     * Files of the season now open, rebuilt by loadEpisodes; the episode adapter's positions index
     * into this list.
     */
    ArrayList<DownloadedVideo> episodesList = new ArrayList<>();
    Database database;
    /**
     * The episode rename dialog, held in a field so its listeners can dismiss it.
     */
    Dialog RenameFileDialog;
    /**
     * Hidden whenever the scan counts no episode files.
     */
    CardView totalCountLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_series, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scan uses this to turn category and series folder names into ids.
        database = new Database(getContext());

        txtNoDownloaded = view.findViewById(R.id.txtNoDownloaded);
        txtTotalDownloaded = view.findViewById(R.id.txtTotalDownloaded);
        txtAll = view.findViewById(R.id.txtAll);
        totalCountLayout = view.findViewById(R.id.totalCountLayout);
        txtCategory = view.findViewById(R.id.txtCategory);
        txtSeries = view.findViewById(R.id.txtSeries);
        txtSeason = view.findViewById(R.id.txtSeason);
        categoryTextLayout = view.findViewById(R.id.categoryTextLayout);
        seriesTextLayout = view.findViewById(R.id.seriesTextLayout);
        seasonTextLayout = view.findViewById(R.id.seasonTextLayout);
        seriesPathRecycler = view.findViewById(R.id.seriesPathRecycler);
        episodesRecycler = view.findViewById(R.id.episodesRecycler);

        // Both adapters start empty. loadAllSeries, at the end of this method, gives the path
        // adapter its first rows, and the episode adapter is filled only when a season is opened.
        seriesPathAdapter = new SeriesPathAdapter(getContext(), new ArrayList<>(), this);
        seriesPathRecycler.setAdapter(seriesPathAdapter);

        seriesAdapter = new DownloadedVideosAdapter(getContext(), new ArrayList<>(), this);
        episodesRecycler.setAdapter(seriesAdapter);

        // Returns to the top level: clears every breadcrumb and shows all categories again, and
        // also hides this entry when no category is left.
        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryTextLayout.setVisibility(View.GONE);
                seriesTextLayout.setVisibility(View.GONE);
                seasonTextLayout.setVisibility(View.GONE);
                txtCategory.setText("");
                txtSeries.setText("");
                txtSeason.setText("");
                // The recyclers are swapped back only if a season's episodes were showing; the
                // same check recurs in the handlers below.
                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                seriesPathAdapter.setInfoList(seriesCategoriesList);

                if (seriesCategoriesList.isEmpty()) {
                    txtNoDownloaded.setVisibility(View.VISIBLE);
                    txtAll.setVisibility(View.GONE);
                } else {
                    txtNoDownloaded.setVisibility(View.GONE);
                }
            }
        });

        // Goes back to the series of the open category. onPathClick stores the tag as an Integer
        // and makes this breadcrumb visible, so toString and parseInt recover that id.
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seriesTextLayout.setVisibility(View.GONE);
                seasonTextLayout.setVisibility(View.GONE);
                txtSeries.setText("");
                txtSeason.setText("");

                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }

                seriesPathAdapter.setInfoList(filterList(seriesList, Integer.parseInt(txtCategory.getTag().toString())));
            }
        });

        // Goes back to the seasons of the open series, using the id that onPathClick stored in the
        // tag.
        txtSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seasonTextLayout.setVisibility(View.GONE);
                txtSeason.setText("");

                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                seriesPathAdapter.setInfoList(filterList(seasonsList, Integer.parseInt(txtSeries.getTag().toString())));
            }
        });

        // Runs last, because the scan writes to the views and to the path adapter set up above.
        loadAllSeries();
    }

    /**
     * Rebuilds the three folder lists and the episode count from disk. For example, a file at
     * Series/Drama/ShowA/S1/Ep1.mp4 gives a category Drama (type 0, parent 0), a series ShowA
     * (type 1, parent Drama's id), a season S1 (type 2, id 1, parent ShowA's id), and adds one to
     * the count.
     */
    private void loadAllSeries() {
        // Only this fixed folder on the primary shared storage is scanned, and its name includes
        // the app name resource.
        String rootPath = "/storage/emulated/0/" + getString(R.string.app_name) + "/Series";
        File rootDirectory = new File(rootPath);

        int totalCount = 0;

        if (rootDirectory.exists()) {
            // listFiles returns null when the path can't be listed. Both null and an empty result
            // lead to the empty message, and the lists keep their previous contents.
            File[] categories = rootDirectory.listFiles();

            if (categories != null && categories.length > 0) {
                // All three lists are rebuilt here, so a scan run again lists each folder once.
                seriesCategoriesList = new ArrayList<>();
                seriesList = new ArrayList<>();
                seasonsList = new ArrayList<>();

                for (File category : categories) {

                    // Ids come from the database by folder name, so the parent links below depend
                    // on those lookups and not on the folder tree itself.
                    int categoryId = database.getSeriesCategoryId(category.getName());
                    SeriesPath seriesPath = new SeriesPath(categoryId, 0, category.getPath(), category.getName(), 0);
                    seriesCategoriesList.add(seriesPath);

                    File[] series = category.listFiles();

                    if (series != null && series.length > 0) {
                        for (File serie : series) {

                            int seriesId = database.getSeriesId(serie.getName());
                            // A series gets the id of the category folder it was found in as its
                            // parent.
                            SeriesPath seriesPathSeries = new SeriesPath(seriesId, categoryId, serie.getPath(), serie.getName(), 1);
                            seriesList.add(seriesPathSeries);

                            File[] seasons = serie.listFiles();

                            if (seasons != null && seasons.length > 0) {
                                for (File season : seasons) {

                                    // A season folder name such as "S2" becomes " 2", which trims
                                    // to "2" and gives season id 2; any other name keeps id 0, as
                                    // a season is opened by its path, not its id.
                                    int seasonId = 0;
                                    try {
                                        seasonId = Integer.parseInt(season.getName().replace("S", " ").trim());
                                    } catch (NumberFormatException e) {
                                        // Not "S" plus digits.
                                    }

                                    // A season gets the id of the series folder it was found in as
                                    // its parent.
                                    SeriesPath seriesPathSeason = new SeriesPath(seasonId, seriesId, season.getPath(), season.getName(), 2);

                                    seasonsList.add(seriesPathSeason);

                                    File[] episodes = season.listFiles();

                                    if (episodes != null && episodes.length > 0) {

                                        for (File episode : episodes) {

                                            // An entry counts when its name lacks "download", the
                                            // same name rule loadEpisodes applies. This count
                                            // skips the size check, and it sums every season of
                                            // every category.
                                            if (!episode.getName().contains("download")) {
                                                totalCount++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The scan ends showing the unfiltered category level.
                seriesPathAdapter.setInfoList(seriesCategoriesList);

            } else {
                txtAll.setVisibility(View.GONE);
                txtNoDownloaded.setVisibility(View.VISIBLE);
            }

        } else {
            txtAll.setVisibility(View.GONE);
            txtNoDownloaded.setVisibility(View.VISIBLE);
        }
        // The counter is written on every path, so a missing or empty root shows 0 and hides the
        // count card.
        txtTotalDownloaded.setText(String.valueOf(totalCount));

        if (totalCount == 0) {
            totalCountLayout.setVisibility(View.GONE);
        } else {
            totalCountLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPathClick(SeriesPath seriesPath) {
        // The row's type picks the level: 0 opens a category, 1 opens a series, 2 opens a season.
        switch (seriesPath.getType()) {
            case 0:
                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                // Shows the series whose parentId equals this category's id.
                seriesPathAdapter.setInfoList(filterList(seriesList, seriesPath.getMyId()));
                categoryTextLayout.setVisibility(View.VISIBLE);
                seriesTextLayout.setVisibility(View.GONE);
                seasonTextLayout.setVisibility(View.GONE);
                txtCategory.setText(seriesPath.getName());
                // Stored as an Integer; the category breadcrumb handler and the series-delete
                // handler parse it back.
                txtCategory.setTag(seriesPath.getMyId());

                txtSeries.setText("");
                txtSeason.setText("");
                break;
            case 1:
                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                // Shows the seasons whose parentId equals this series' id.
                seriesPathAdapter.setInfoList(filterList(seasonsList, seriesPath.getMyId()));
                seriesTextLayout.setVisibility(View.VISIBLE);
                seasonTextLayout.setVisibility(View.GONE);
                txtSeries.setText(seriesPath.getName());
                txtSeries.setTag(seriesPath.getMyId());
                txtSeason.setText("");

                break;
            case 2:
                // A season is the leaf level. The episode list replaces the path list and is
                // loaded from the folder path, not an id. The category and series breadcrumb texts
                // stay as earlier taps set them.
                seriesPathRecycler.setVisibility(View.GONE);
                episodesRecycler.setVisibility(View.VISIBLE);
                categoryTextLayout.setVisibility(View.VISIBLE);
                seriesTextLayout.setVisibility(View.VISIBLE);
                seasonTextLayout.setVisibility(View.VISIBLE);
                txtSeason.setText(seriesPath.getName());
                loadEpisodes(seriesPath.getMyPath());
                break;
        }
    }

    @Override
    public void onPathRenameClick(final SeriesPath seriesPath, final int pos) {
        // Folder rename dialog, sized to 99% of the screen in each direction.
        final Dialog dialogRename = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialogRename.setContentView(R.layout.dialog_rename_file);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        dialogRename.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogRename.getWindow().setLayout(width, height);

        ((EditText) dialogRename.findViewById(R.id.edtFileName)).setText(seriesPath.getName());

        // On release of the back key the dialog closes and the key is consumed, so it doesn't
        // reach the fragment.
        dialogRename.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialogRename.dismiss();
                    return true;
                }
                return false;
            }
        });

        // On TV the name field takes focus at once, so a remote can reach it without touch.
        if (Constants.isRunningOnTv) {
            dialogRename.findViewById(R.id.edtFileName).setFocusableInTouchMode(true);
            dialogRename.findViewById(R.id.edtFileName).requestFocus();
        }


        dialogRename.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Folder names are used as typed. Unlike the episode rename, colons are kept and
                // no extension is added.
                String fileName = ((EditText) dialogRename.findViewById(R.id.edtFileName)).getText().toString();

                if (fileName.isEmpty()) {
                    Toast.makeText(getContext(), "Please Enter Name!", Toast.LENGTH_SHORT).show();
                } else {

                    String currentPath = seriesPath.getMyPath();

                    // The parent directory, e.g. ".../Series/Drama" gives ".../Series", so the
                    // folder stays in place under a new name.
                    String requiredPath = currentPath.substring(0, currentPath.lastIndexOf('/'));

                    File oldFile = new File(seriesPath.getMyPath());

                    File newFile = new File(requiredPath + "/" + fileName);

                    // renameTo returns false on failure. In that case no list changes and the
                    // dialog just closes with no message.
                    boolean renamed = oldFile.renameTo(newFile);

                    if (renamed) {
                        // Keeps the old id, parent id and type, so entries below a renamed
                        // category or series still link to it through parentId.
                        SeriesPath renamedPath = new SeriesPath(seriesPath.getMyId(), seriesPath.getParentId(), newFile.getPath(), fileName, seriesPath.getType());

                        // The edited entry is replaced in whichever list matches its type. Series and
                        // seasons are shown filtered, so the adapter's position is only valid for
                        // categories; the others are found in their full list and shown again.
                        switch (seriesPath.getType()) {
                            case 0:
                                seriesCategoriesList.set(pos, renamedPath);
                                break;
                            case 1:
                                // indexOf returns -1 when no entry equal to the tapped one is in
                                // the full list, so this relies on the row coming from seriesList.
                                seriesList.set(seriesList.indexOf(seriesPath), renamedPath);
                                seriesPathAdapter.setInfoList(filterList(seriesList, seriesPath.getParentId()));
                                break;
                            case 2:
                                seasonsList.set(seasonsList.indexOf(seriesPath), renamedPath);
                                seriesPathAdapter.setInfoList(filterList(seasonsList, seriesPath.getParentId()));
                                break;
                        }
                        // Series and seasons inside the renamed folder keep their ids and take
                        // the new path.
                        for (ArrayList<SeriesPath> children : Arrays.asList(seriesList, seasonsList)) {
                            for (int i = 0; i < children.size(); i++) {
                                SeriesPath child = children.get(i);
                                // Worked example: renaming ".../Series/Drama" to
                                // ".../Series/Crime" turns child ".../Series/Drama/ShowA/S1" into
                                // ".../Series/Crime" plus "/ShowA/S1". The trailing slash in the
                                // test keeps a sibling such as "DramaX" from matching.
                                if (child.getMyPath().startsWith(currentPath + "/")) {
                                    children.set(i, new SeriesPath(child.getMyId(), child.getParentId(), newFile.getPath() + child.getMyPath().substring(currentPath.length()), child.getName(), child.getType()));
                                }
                            }
                        }
                        // Redraws the path rows after the replacement.
                        seriesPathAdapter.notifyDataSetChanged();

                        Toast.makeText(getContext(), "Folder Renamed Successfully", Toast.LENGTH_SHORT).show();
                    }
                    dialogRename.dismiss();
                }
            }
        });


        dialogRename.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRename.dismiss();
            }
        });

        dialogRename.show();
    }

    @Override
    public void onPathDeleteClick(SeriesPath seriesPath, int pos) {
        showPathDeleteConfirmDialog(seriesPath, pos);
    }

    /**
     * Lists only the files directly inside one season folder into a new episodesList and hands it
     * to the episode adapter, so each call drops the previous season's rows.
     */
    private void loadEpisodes(String path) {
        episodesList = new ArrayList<>();

        File directory = new File(path);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Files that FileUtils reports as small and names containing "download" are
                    // both left out.
                    if (!FileUtils.checkFileSizeIsSmall(file.length())) {
                        if (!file.getName().contains("download")) {
                            // FileUtils formats the byte length into the size text shown on the
                            // row.
                            String size = FileUtils.getFileSize(file.length());

                            // The display name is the file name before the last dot. A name with
                            // no dot is shown whole, with no extension.
                            int dot = file.getName().lastIndexOf('.');
                            String videoName = dot < 0 ? file.getName() : file.getName().substring(0, dot);

                            String videoExtension = dot < 0 ? "" : file.getName().substring(dot + 1);

                            // For example "Ep:1.mp4" is shown as "Ep 1" with extension "mp4".
                            if (videoName.contains(":")) {
                                videoName = videoName.replace(":", " ");
                            }

                            DownloadedVideo video = new DownloadedVideo(videoName, file.getPath(), videoExtension, size);
                            episodesList.add(video);
                        }
                    }
                }
            }
        }

        // The message reports an empty season, including a folder that couldn't be listed.
        seriesAdapter.setInfoList(episodesList);

        if (episodesList.isEmpty()) {
            txtNoDownloaded.setVisibility(View.VISIBLE);
        } else {
            txtNoDownloaded.setVisibility(View.GONE);
        }
    }

    /**
     * Returns, in their original order, the entries whose parentId equals id. For example, parents
     * 3, 3, 5 and id 3 give the first two. As a side effect it sets the empty message, so every
     * caller that shows a filtered level gets it updated.
     */
    private List<SeriesPath> filterList(ArrayList<SeriesPath> seriesPathArrayList, int id) {
        final ArrayList<SeriesPath> filteredModelList = new ArrayList<>();
        for (SeriesPath model : seriesPathArrayList) {
            if (model.getParentId() == id) {
                filteredModelList.add(model);
            }
        }

        if (filteredModelList.isEmpty()) {
            txtNoDownloaded.setVisibility(View.VISIBLE);
        } else {
            txtNoDownloaded.setVisibility(View.GONE);
        }
        return filteredModelList;
    }

    @Override
    public void onVideoClick(String uri) {
        // The saved "seriesValue" holds the chosen player's name. An empty value or "Build-In
        // Player", in any case, selects the in-app player.
        if (SharedPrefOthers.getLoginInstance(getContext()).getUserData().getString("seriesValue", "") != null) {
            if (SharedPrefOthers.getLoginInstance(getContext()).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player") || SharedPrefOthers.getLoginInstance(getContext()).getUserData().getString("seriesValue", "").equals("")) {
                Intent closeIntent = new Intent("closeNoInternetActivity");
                requireContext().sendBroadcast(closeIntent);
                // The file path travels in the name extra. The other extras describe a downloaded,
                // non-live item at position zero.
                Intent intent = new Intent(getContext(), PlayerActivity.class);
                intent.putExtra("id", 0);
                intent.putExtra("name", uri);
                intent.putExtra("position", 0);
                intent.putExtra("isLive", false);
                intent.putExtra("LiveCheck", "Nothing");
                intent.putExtra("type", "downloaded");
                startActivity(intent);
            } else {
                // Otherwise the player is matched by app name against the database's player list.
                // No match starts nothing, and each matching entry starts its own intent.
                ArrayList<AppInfo> playersList = new Database(getContext()).getAllPlayer();
                for (int i = 0; i < playersList.size(); i++) {
                    if (playersList.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(getContext()).getUserData().getString("seriesValue", ""))) {

                        // Read and write access to the video URI is granted to the chosen package
                        // before the view intent is sent.
                        requireContext().grantUriPermission(playersList.get(i).getPkgName(), Uri.parse(uri),
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(playersList.get(i).getPkgName());
                        intent.setDataAndType(Uri.parse(uri), "video/*");
                        // setFlags replaces every flag added above, so the intent carries only
                        // FLAG_ACTIVITY_NO_HISTORY, and the URI access comes from the grant made
                        // before.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onDeleteClick(String uri, int pos) {
        showDeleteConfirmDialog(uri, pos);
    }

    /**
     * Confirmation for deleting one episode file. It can't be cancelled by tapping outside, so the
     * user must press yes or no.
     */
    private void showDeleteConfirmDialog(String uri, int pos) {
        final Dialog delDialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        delDialog.setCancelable(false);
        TextView tv_description = delDialog.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.delete_query));
        Button yes = delDialog.findViewById(R.id.btn_yes);
        Button no = delDialog.findViewById(R.id.btn_no);
        delDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // uri is the file path of the row. A missing file just closes the dialog, and a
                // failed delete leaves the list unchanged.
                File f = new File(uri);
                if (f.exists()) {
                    if (f.delete()) {
                        // pos is the adapter position, which indexes episodesList because the
                        // episodes are shown unfiltered.
                        episodesList.remove(pos);
                        seriesAdapter.notifyDataSetChanged();
                        // After a delete the counter shows the episodes left in the open season,
                        // in place of the scan's total across all series.
                        txtTotalDownloaded.setText(String.valueOf(episodesList.size()));
                        Toast.makeText(getContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();

                        if (episodesList.isEmpty()) {
                            txtNoDownloaded.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getContext(), "Unable to delete.", Toast.LENGTH_SHORT).show();
                    }
                }

                delDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation for deleting a category, series or season folder; like the episode dialog, it
     * requires a yes or no.
     */
    private void showPathDeleteConfirmDialog(SeriesPath seriesPath, int pos) {
        final Dialog delDialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        delDialog.setCancelable(false);
        TextView tv_description = delDialog.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.delete_title));
        Button yes = delDialog.findViewById(R.id.btn_yes);
        Button no = delDialog.findViewById(R.id.btn_no);
        delDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File f = new File(seriesPath.getMyPath());
                if (f.exists()) {
                    // File.delete removes a directory only when it is empty, which is why the
                    // failure message asks about an empty folder.
                    if (f.delete()) {

                        switch (seriesPath.getType()) {
                            case 0:
                                // Only the category row is dropped; its series and seasons stay in
                                // their lists.
                                seriesCategoriesList.remove(pos);
                                seriesPathAdapter.setInfoList(seriesCategoriesList);

                                if (seriesCategoriesList.isEmpty()) {
                                    txtNoDownloaded.setVisibility(View.VISIBLE);
                                    txtAll.setVisibility(View.GONE);
                                }

                                break;
                            case 1:
                                seriesList.remove(seriesPath);
                                // Re-lists the series of the open category, whose id is in the
                                // breadcrumb tag.
                                seriesPathAdapter.setInfoList(filterList(seriesList, Integer.parseInt(txtCategory.getTag().toString())));
                                break;
                            case 2:
                                seasonsList.remove(seriesPath);
                                // Re-lists the seasons of the open series, whose id is in the
                                // breadcrumb tag.
                                seriesPathAdapter.setInfoList(filterList(seasonsList, Integer.parseInt(txtSeries.getTag().toString())));
                                break;
                        }
                        Toast.makeText(getContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Please check, the folder is empty or not.", Toast.LENGTH_SHORT).show();
                    }
                }
                delDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
    }

    @Override
    public void onRenameClick(final DownloadedVideo video, final int pos) {
        // Episode rename dialog, sized to 99% of the screen in each direction.
        RenameFileDialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        RenameFileDialog.setContentView(R.layout.dialog_rename_file);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        RenameFileDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RenameFileDialog.getWindow().setLayout(width, height);

        ((EditText) RenameFileDialog.findViewById(R.id.edtFileName)).setText(video.getName());

        RenameFileDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    RenameFileDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        if (Constants.isRunningOnTv) {
            RenameFileDialog.findViewById(R.id.edtFileName).setFocusableInTouchMode(true);
            RenameFileDialog.findViewById(R.id.edtFileName).requestFocus();
        }


        RenameFileDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Colons are replaced before the empty check, so an input of ":" becomes " ",
                // which isn't empty and is accepted.
                String fileName = ((EditText) RenameFileDialog.findViewById(R.id.edtFileName)).getText().toString();

                if (fileName.contains(":")) {
                    fileName = fileName.replace(":", " ");
                }

                if (fileName.isEmpty()) {
                    Toast.makeText(getContext(), "Please Enter Name!", Toast.LENGTH_SHORT).show();
                } else {

                    String currentPath = video.getPath();

                    // The season folder holding the file; the renamed file stays in it.
                    String requiredPath = currentPath.substring(0, currentPath.lastIndexOf('/'));

                    File oldFile = new File(video.getPath());

                    // The example "Ep1" with extension "mp4" becomes <season folder>/Ep1.mp4; a
                    // file without an extension gets none.
                    File newFile = new File(requiredPath + "/" + fileName + (video.getExtension().isEmpty() ? "" : "." + video.getExtension()));

                    boolean renamed = oldFile.renameTo(newFile);

                    if (renamed) {
                        // The stored name has no extension, matching how loadEpisodes names rows,
                        // and the size text is carried over unchanged.
                        DownloadedVideo downloadedVideo = new DownloadedVideo(fileName, newFile.getPath(), video.getExtension(), video.getFileSize());
                        episodesList.set(pos, downloadedVideo);
                        seriesAdapter.notifyDataSetChanged();

                        Toast.makeText(getContext(), "File Renamed Successfully", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes whether or not the rename worked; a failed rename shows no
                    // message.
                    RenameFileDialog.dismiss();
                }
            }
        });


        RenameFileDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenameFileDialog.dismiss();
            }
        });

        RenameFileDialog.show();
    }

}
