/*
 * Shows the stored live-TV categories beside a channel grid and plays the channel the user picks.
 * The categories are read from the Database in onCreate. A category tap stores its id in
 * selectedCategoryId, and loadChannels then reads that category's channels on a background thread
 * through storedChannels, marks the favourites, and hands the list to LiveStreamAdapter on the UI
 * thread. Adapter callbacks drive playback, favourite refreshes and recording of currentChannel.
 * They also drive a two-dialog feedback flow that keeps the chosen reason in feedbackReason until
 * submitFeedback posts it. Both search boxes filter their adapters on every keystroke.
 */
package com.garlalin.player.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.player.Adapter.FeedbackReasonsAdapter;
import com.garlalin.player.Adapter.LiveCategoryAdapter;
import com.garlalin.player.Adapter.LiveStreamAdapter;
import com.garlalin.player.CustomPlayerUI.PlayerActivity;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.FeedbackReason;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

import java.util.ArrayList;

import needle.Needle;
import needle.UiRelatedTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live TV: the category column (LiveCategoryAdapter, which fetches a category's channels itself
 * when the table has none) and the channel grid (LiveStreamAdapter). A channel plays in the player
 * chosen in Settings ("liveValue"); its long-press menu adds favourites, sends feedback and records
 * the channel last played.
 */
public class ChannelLiveActivity extends AppCompatActivity implements LiveCategoryAdapter.ProductQuantityChange, LiveCategoryAdapter.OnClick, LiveStreamAdapter.OnItemClickChannel, LiveStreamAdapter.RecordingClick, LiveStreamAdapter.QuantityChange, LiveStreamAdapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick {
    RecyclerView LiveCategoryRecyclerView;
    RecyclerView LiveStreamRecyclerView;
    Database database;
    LiveCategoryAdapter liveCategoryAdapter;
    LiveStreamAdapter liveStreamAdapter;
    ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters = new ArrayList<>();
    /**
     * Starts empty, so the grid is blank until a category is picked; each loadChannels replaces
     * this reference rather than editing the list.
     */
    ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters = new ArrayList<>();
    ProgressBar pb_loader;
    LinearLayout root, searchLayout;
    EditText searchViewCat, searchViewChannels;
    /**
     * -1 means no category has been chosen yet; onAddFave reloads only while this holds 20000.
     */
    int selectedCategoryId = -1;
    /**
     * The channel last played; the recording menu item records this one.
     */
    LiveStreamGetterSetter currentChannel;
    /**
     * Empty means no reason is picked, and the submit button refuses while it is empty. It is
     * reset only after a submission, not when a dialog is closed, so a reason picked in an
     * abandoned dialog stays set for the next one.
     */
    String feedbackReason = "";
    /**
     * Both dialogs are rebuilt on each open. OnReasonClick writes into whichever FeedbackDialog
     * was created last.
     */
    Dialog FeedbackDialog, FeedbackReasonsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_live);
        database = new Database(this);
        root = findViewById(R.id.main_layout);
        // Any value other than "default" is taken as a file path. Drawable.createFromPath gives
        // null for an unreadable file, and setBackground(null) then leaves the layout with no
        // background.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        pb_loader = findViewById(R.id.pb_loader);
        searchLayout = findViewById(R.id.searchLayout1);
        searchViewCat = findViewById(R.id.search_view_cat);
        searchViewChannels = findViewById(R.id.search_view_channels);
        LiveCategoryRecyclerView = findViewById(R.id.category_rcv);
        LiveStreamRecyclerView = findViewById(R.id.channel_rcv);

        // Read synchronously on the UI thread, unlike the channels, which loadChannels reads in
        // the background.
        liveCategoryGetterSetters = database.getLiveCategory();
        // No category is selected at first: a selected row ignores taps, and the adapter only
        // fetches a category's channels on a tap.
        liveCategoryAdapter = new LiveCategoryAdapter(this, liveCategoryGetterSetters, this, this, -1);
        LiveCategoryRecyclerView.setAdapter(liveCategoryAdapter);
        // The activity passes itself for each of LiveStreamAdapter's callback interfaces, so taps,
        // recording, favourite changes and feedback all come back to the methods below.
        liveStreamAdapter = new LiveStreamAdapter(this, liveStreamGetterSetters, this, this, this, this);
        LiveStreamRecyclerView.setAdapter(liveStreamAdapter);

        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard without finishing this activity, so this screen stays on the
                // back stack.
                startActivity(new Intent(ChannelLiveActivity.this, NewDashboardActivity.class));
            }
        });
        findViewById(R.id.itemSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles the search row; hiding it clears neither box, so any filters
                // already applied stay in force.
                searchLayout.setVisibility(searchLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        searchViewCat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the box's full text on every change; clearing the box passes an empty
                // string to the filter.
                liveCategoryAdapter.getFilter().filter(searchViewCat.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchViewChannels.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the list the adapter holds at that moment. When a later loadChannels
                // swaps in a new list through setInfoList, this activity does not call the filter
                // again with the typed text.
                liveStreamAdapter.getFilter().filter(searchViewChannels.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onItemClick() {
        // Called by LiveCategoryAdapter when a tap starts; the loader stays visible until
        // loadChannels hides it in its UI step.
        pb_loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectCategory(int position, int categoryId, String category_name) {
        // Stored before loading so that onAddFave can later tell which list is on screen.
        selectedCategoryId = categoryId;
        loadChannels();
    }

    /**
     * The channels of a category: FAVOURITES (20000) and RECENTLY WATCHED (30000) come from their
     * tables, any other id from the stored channels. ALL (10000) leaves out the channels of a
     * locked category unless it was unlocked in this session.
     */
    static ArrayList<LiveStreamGetterSetter> storedChannels(Context context, Database database, int categoryId) {
        // FAVOURITES and RECENTLY WATCHED return here, before the lock check, so channels of
        // locked categories are not removed from them.
        if (categoryId == 20000) {
            return database.getFavChannels();
        } else if (categoryId == 30000) {
            return database.getRecentWatchChannels();
        }
        ArrayList<LiveStreamGetterSetter> channels = database.getLiveStreams(categoryId);
        if (categoryId == 10000) {
            // Each locked category is stored as a boolean keyed by its id; for example, key "12"
            // set to true hides category 12's channels from ALL.
            SharedPreferences lptv = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            // The list from getLiveStreams is edited in place, so it must be mutable. Each
            // channel's own category id is tested, because the ALL list mixes categories.
            channels.removeIf(c -> isHidden(lptv, c.getCategory_id()));
        }
        return channels;
    }

    /** A category locked in parental control stays hidden until it is unlocked in this session. */
    static boolean isHidden(SharedPreferences lptv, int categoryId) {
        // A key that was never set reads as false, so categories never touched in parental control
        // always show.
        return lptv.getBoolean(String.valueOf(categoryId), false) && !Constants.unlockedCategoriesList.contains(categoryId);
    }

    /** Loads the selected category's channels; the favourite mark of each row comes from the favourites. */
    private void loadChannels() {
        // Copied into a final local so the background task loads the id chosen at call time, even
        // if another tap changes selectedCategoryId while it runs.
        final int categoryId = selectedCategoryId;
        Needle.onBackgroundThread().execute(new UiRelatedTask<ArrayList<LiveStreamGetterSetter>>() {
            @Override
            protected ArrayList<LiveStreamGetterSetter> doWork() {
                ArrayList<LiveStreamGetterSetter> channels = storedChannels(ChannelLiveActivity.this, database, categoryId);
                // Favourite ids are gathered once per load instead of querying per channel.
                // Because contains is a linear search, marking costs about channels × favourites
                // comparisons.
                ArrayList<Integer> favIds = new ArrayList<>();
                for (LiveStreamGetterSetter fav : database.getFavChannels()) {
                    favIds.add(fav.getStream_id());
                }
                for (LiveStreamGetterSetter channel : channels) {
                    // Sets the flag to true or false on every channel, so each row's favourite
                    // mark reflects the favourites table at load time.
                    channel.setFave(favIds.contains(channel.getStream_id()));
                }
                return channels;
            }

            @Override
            protected void thenDoUiRelatedWork(ArrayList<LiveStreamGetterSetter> channels) {
                // Runs on the UI thread, where the adapter and the loader view may be touched.
                liveStreamGetterSetters = channels;
                liveStreamAdapter.setInfoList(liveStreamGetterSetters);
                pb_loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A tap, or Play in the menu with the built-in player chosen: the channel plays in the player
     * chosen in Settings.
     */
    @Override
    public void OnItemClickChannelItem(LiveStreamGetterSetter item, int position, int streamId, String name, boolean isRefresh) {
        // Remembered before playback starts so that onStartRecording records this channel.
        currentChannel = item;
        // liveValue is a player's display name. If it is empty or matches no stored player, the
        // else branch finds no name match and nothing starts.
        String liveValue = SharedPrefOthers.getLoginInstance(this).getUserData().getString("liveValue", "");
        if (liveValue.equalsIgnoreCase("Build-In Player")) {
            sendBroadcast(new Intent("closeNoInternetActivity"));
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("isLive", true);
            intent.putExtra("id", streamId);
            intent.putExtra("name", name);
            // Not "Sky": the position is into LiveStreamAdapter's list.
            intent.putExtra("LiveCheck", "Live");
            intent.putExtra("type", "live");
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            // The same stream URL the built-in player would use, built by PlayerActivity.liveUrl
            // from the stream id.
            String videoUrl = PlayerActivity.liveUrl(this, streamId);
            ArrayList<AppInfo> appInfos = database.getAllPlayer();
            // Every stored player whose name equals liveValue exactly gets its own ACTION_VIEW
            // intent. This match is case-sensitive, unlike the built-in check above.
            for (int j = 0; j < appInfos.size(); j++) {
                if (appInfos.get(j).getAppName().equals(liveValue)) {
                    // Read and write access to the stream URI is granted to the target package
                    // before the launch.
                    grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setPackage(appInfos.get(j).getPkgName());
                    intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                    // setFlags replaces all flags with FLAG_ACTIVITY_NO_HISTORY, so the external
                    // player's screen is not kept in the task history once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A favourite was added or removed: the counts refresh, and so does the FAVOURITES list when
     * it is the one shown.
     */
    @Override
    public void onAddFave() {
        // Redraws every category row; it does not reload the category list from the Database.
        liveCategoryAdapter.notifyDataSetChanged();
        if (selectedCategoryId == 20000) {
            loadChannels();
        }
    }

    @Override
    public void onStartRecording() {
        // currentChannel stays null until a channel has been tapped in this activity instance.
        if (currentChannel == null) {
            Toast.makeText(this, "Play a channel first!", Toast.LENGTH_SHORT).show();
        } else {
            RecordingActivity.startRecording(this, currentChannel);
        }
    }

    @Override
    public void OnFeedbackClick(int streamId) {
        FeedbackDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        // The dialog covers 99% of the screen, truncated by the int cast; for example, a 1920×1080
        // display gives 1900×1069.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        FeedbackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the Back key's release and dismisses. The press and all other keys
                // return false and get the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackReasonsDialog();
            }
        });
        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read even while the box is hidden; in that case it is empty, because
                // OnReasonClick clears it on every pick.
                String query = ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).getText().toString();
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(ChannelLiveActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    // The reason string is passed by value, so clearing feedbackReason on the next
                    // line does not affect the request.
                    submitFeedback(streamId, feedbackReason, query);
                    feedbackReason = "";
                }
            }
        });
        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.dismiss();
            }
        });
        FeedbackDialog.show();
    }

    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        // 95% of the screen, slightly smaller than the feedback dialog's 99%, so it sits inside
        // it.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);
        // The reasons are the shared list in Constants, and each pick comes back through
        // OnReasonClick.
        FeedbackReasonsAdapter feedbackReasonsAdapter = new FeedbackReasonsAdapter(this, Constants.CHANNELS_REASONS_LIST, this);
        ((RecyclerView) FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler)).setAdapter(feedbackReasonsAdapter);
        // Tapping bgView closes the picker without choosing, which leaves feedbackReason and the
        // reason label as they were.
        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackReasonsDialog.dismiss();
            }
        });
        FeedbackReasonsDialog.show();
    }

    @Override
    public void OnReasonClick(FeedbackReason reason) {
        // The value, not the title, is what is sent and what the "other" check uses; the title is
        // only displayed.
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());
        // Only "other" asks for a message of the user's own.
        if (reason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");
        FeedbackReasonsDialog.dismiss();
    }

    /**
     * Posted to the provider's player_api.php like the movie and series feedback, with type=live.
     */
    private void submitFeedback(int streamId, String reason, String query) {
        // Every part comes from the login data stored by SharedPrefManager; a missing key becomes
        // an empty string in the URL.
        String server_protocol = SharedPrefManager.getLoginInstance(this).getUserData().getString("server_protocol", "");
        String url = SharedPrefManager.getLoginInstance(this).getUserData().getString("url", "");
        String port = SharedPrefManager.getLoginInstance(this).getUserData().getString("port", "");
        // Credentials, reason and message are passed through Uri.encode so spaces or & cannot
        // break the query; for example, "no sound" is sent as no%20sound. Everything travels in
        // the query string, and the POST carries no parameters.
        String feedbackUrl = server_protocol + "://" + url + ":" + port + "/player_api.php?username=" + Uri.encode(SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "")) + "&password=" + Uri.encode(SharedPrefManager.getLoginInstance(this).getUserData().getString("password", "")) + "&action=feedback&reason=" + Uri.encode(reason) + "&custom_msg=" + Uri.encode(query) + "&type=live&stream_id=" + streamId;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, feedbackUrl, new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Success needs status "success" and a real message. An empty msg, or the text
                    // "null" that getString returns for a JSON null, gets the unsupported-server
                    // message.
                    if (status.equals("success") && !msg.isEmpty() && !msg.equals("null")) {
                        Toast.makeText(ChannelLiveActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChannelLiveActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A non-JSON answer, or one missing status or msg, lands here and shows the
                    // same unsupported-server message.
                    Log.d("call", "Exception: " + e);
                    Toast.makeText(ChannelLiveActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection failures, HTTP errors and timeouts all show one generic message with
                // no detail.
                Toast.makeText(ChannelLiveActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        });
        // 120 s timeout with one retry. Volley adds timeout × multiplier before the retry, so the
        // second attempt may wait up to 240 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // Volley delivers both callbacks on the main thread, which is why they can show Toasts
        // directly.
        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }
}
