/*
 * Lists movie streams as rows and, on each bind, fetches that movie's detail record from the
 * server to fill in poster, backdrop, star rating and description. The server address and login
 * passed to the constructor are combined into the detail request, and the row's tag holds the
 * stream id so that late answers for a recycled row are ignored. Play and download taps go through
 * only when a stored provider flag is not "0"; otherwise a blocking dialog is shown. Favorite taps
 * write to the local Database, swap the row's icons at once and report the new state to the
 * listener.
 */
package com.garlalin.player.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garlalin.player.Activities.SingeltonVolley;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LatestMoviesAdapter extends RecyclerView.Adapter<LatestMoviesAdapter.DataHolder> {
    private Context mContext;
    /**
     * Static, so all instances share one list; both the constructor and setInfoList replace it,
     * and the click handlers read items from it by position at tap time.
     */
    public static List<MovieStreamsGetterSetter> infoList;
    /**
     * These strings and url are inserted into every detail request as given, without URL encoding,
     * so they must already be in the form the server expects.
     */
    String emailLogin_str = "";
    String passwordLogin_str = "";
    String server_protocol = "";
    String url;
    LatestMovieClickListener clickListener;

    private Database database;

    String port = "";

    /**
     * Replaces the shared list and rebinds every visible row, which sends a fresh detail request
     * for each of them.
     */
    public void setInfoList(List<MovieStreamsGetterSetter> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    /**
     * Positions passed here are the adapter positions captured when the row was bound.
     */
    public interface LatestMovieClickListener {
        void onLatestPlayClick(int position);
        void onLatestDownloadClick(int position);
        void onFavChanged(int position, boolean fav);
        void requestMyFocus(CardView view);
    }

    public LatestMoviesAdapter(Context context, ArrayList<MovieStreamsGetterSetter> streams, LatestMovieClickListener listener, String emailLogin_str, String passwordLogin_str, String server_protocol, String url, String port) {
        // This Database instance serves category-name lookups during binding; the favorite
        // handlers open their own.
        database = new Database(context);
        this.mContext = context;
        this.infoList = streams;
        this.clickListener = listener;
        this.emailLogin_str = emailLogin_str;
        this.passwordLogin_str = passwordLogin_str;
        this.server_protocol = server_protocol;
        this.url = url;
        this.port = port;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_latestmovies, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, final int pos) {
        // The background is decoded from the file path in Constants.bgImage on every bind;
        // Drawable.createFromPath returns null when the path is null or cannot be decoded, which
        // leaves the row with no background.
        dataHolder.mainLayout.setBackground(Drawable.createFromPath(Constants.bgImage));
        final MovieStreamsGetterSetter movieStreamsGetterSetter = infoList.get(pos);

        dataHolder.tv_movie_name_info.setText(movieStreamsGetterSetter.getName());

        // Category text is set only when the lookup yields a name other than null or the literal
        // string "null".
        String category = database.getMovieCategoryName(movieStreamsGetterSetter.getCategory_id());
        if (category != null && !category.equals("null")) {
            dataHolder.tv_category_name_info.setText(category);
        }

        // One network request is sent for every bind, so scrolling back to a row fetches its
        // details again. The row keeps the id of the movie it shows, so that an answer arriving
        // after the row was rebound to another movie is dropped.
        dataHolder.itemView.setTag(movieStreamsGetterSetter.getStream_id());
        get_movie_Detail(movieStreamsGetterSetter.getStream_id(),dataHolder,dataHolder.coverImage,movieStreamsGetterSetter.getStream_icon());

        // The banner and the two toggle icons are always set together, so exactly one toggle icon
        // is visible.
        if(movieStreamsGetterSetter.isFave()) {
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            dataHolder.iconFavorite.setVisibility(View.VISIBLE);
            dataHolder.iconNotFavorite.setVisibility(View.GONE);
        } else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
            dataHolder.iconFavorite.setVisibility(View.GONE);
            dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
        }

        // On TV the play card is offered to the listener for focus on every bind, and the favorite
        // toggle area is hidden, so favorites cannot be changed from these rows there.
        if(Constants.isRunningOnTv) {
            clickListener.requestMyFocus(dataHolder.tvPlay);
            dataHolder.favoritesIcon.setVisibility(View.GONE);
        }

        // The flag is read at tap time from the LPTV_PREF preferences; a missing value defaults to
        // "1", so only an explicit "0" blocks playback and shows the provider dialog.
        dataHolder.tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SharedPreferences prefs = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                String isProviderValid = prefs.getString("isProviderValid", "1");
                if(isProviderValid.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    clickListener.onLatestPlayClick(pos);
                }
            }
        });

        // Download uses the same provider check as play before passing the position on.
        dataHolder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SharedPreferences prefs = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                String isProviderValid = prefs.getString("isProviderValid", "1");
                if(isProviderValid.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    clickListener.onLatestDownloadClick(pos);
                }
            }

        });

        // Removes by the stream id of the item currently at the bound position, then flips the
        // icons directly instead of rebinding, and tells the listener the new state is false.
        dataHolder.iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Database db = new Database(mContext);
                db.RemoveFavMovie(infoList.get(pos).getStream_id());
                Toast.makeText(mContext,"Removed from favorites",Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.GONE);
                dataHolder.iconFavorite.setVisibility(View.GONE);
                dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
                clickListener.onFavChanged(pos, false);
            }
        });

        dataHolder.iconNotFavorite.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Database db = new Database(mContext);
                // The favorite record is a new object built from twelve fields of the current
                // item, not the item itself.
                db.addFavMovie(new MovieStreamsGetterSetter(
                        infoList.get(pos).getNum(),
                        infoList.get(pos).getName(),
                        infoList.get(pos).getStream_type(),
                        infoList.get(pos).getStream_id(),
                        infoList.get(pos).getStream_icon(),
                        infoList.get(pos).getRating(),
                        infoList.get(pos).getRating_5based(),
                        infoList.get(pos).getAdded(),
                        infoList.get(pos).getCategory_id(),
                        infoList.get(pos).getContainer_extension(),
                        infoList.get(pos).getCustom_sid(),
                        infoList.get(pos).getDirect_source()
                ));
                Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                dataHolder.iconFavorite.setVisibility(View.VISIBLE);
                dataHolder.iconNotFavorite.setVisibility(View.GONE);
                clickListener.onFavChanged(pos, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Holds the views of one movie row; all lookups happen once here so binding only sets values.
     */
    public class DataHolder extends RecyclerView.ViewHolder{
        ImageView iconFavorite, iconNotFavorite, iv_movie_image, coverImage, coverImageShadow, logo;
        LinearLayout mainLayout;
        TextView tv_movie_info, tv_movie_name_info, tv_category_name_info;
        CardView tvPlay, tvDownload;
        ImageView iv_favourite;
        ProgressBar tv_detail_ProgressBar;
        RatingBar rating;
        RelativeLayout favoritesIcon;

        public DataHolder(View itemView) {
            super(itemView);
            favoritesIcon = itemView.findViewById(R.id.favoritesIcons);
            tv_detail_ProgressBar=itemView.findViewById(R.id.tv_detail_ProgressBar);
            tvPlay = itemView.findViewById(R.id.tv_play);
            mainLayout = itemView.findViewById(R.id.main_layout);
            tvDownload = itemView.findViewById(R.id.tv_download);
            iconFavorite = itemView.findViewById(R.id.iconFavorite);
            iconNotFavorite = itemView.findViewById(R.id.iconNotFavorite);
            tv_movie_info = itemView.findViewById(R.id.tv_movie_info);
            tv_movie_name_info = itemView.findViewById(R.id.tv_movie_name_info);
            tv_category_name_info = itemView.findViewById(R.id.tv_category_name_info);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            iv_movie_image = itemView.findViewById(R.id.iv_movie_image);
            coverImage = itemView.findViewById(R.id.coverImage);
            coverImageShadow = itemView.findViewById(R.id.coverImageShadow);
            rating = itemView.findViewById(R.id.rating);
        }
    }

    /**
     * The request URL is the protocol, "://", host, ":", port, then player_api.php with username,
     * password, action get_vod_info and vod_id set to streamId. The response is parsed on arrival
     * and written into the row only if the row still shows that stream.
     */
    private void get_movie_Detail(int streamId,final DataHolder dataHolder,final ImageView coverImage,final String stream_icon) {
        String url =server_protocol + "://" + this.url + ":" + port + "/player_api.php?username=" + emailLogin_str + "&password=" + passwordLogin_str + "&action=get_vod_info&vod_id="+streamId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The tag was set as a boxed int, so equals against
                        // Integer.valueOf(streamId) matches only the same id; a rebound row or a
                        // null tag ends here without touching any view.
                        if (!Integer.valueOf(streamId).equals(dataHolder.itemView.getTag())) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONObject throws if "info" is missing or is not an object; the
                            // catch below logs it and the row keeps whatever it showed before.
                            JSONObject vodInfo = jsonObject.getJSONObject("info");

                            // The detail poster is preferred; without it the list's own
                            // stream_icon is loaded, both with the theme's no-poster thumbnail as
                            // placeholder.
                            if(vodInfo.has("movie_image")) {
                                String cover_big = vodInfo.getString("movie_image");
                                Glide.with(mContext)
                                        .load(cover_big)
                                        .placeholder(FileUtils.getAttributeDrawable(mContext,R.attr.no_poster_thumbnail))
                                        .into(dataHolder.iv_movie_image);
                            } else {
                                Glide.with(mContext)
                                        .load(stream_icon)
                                        .placeholder(FileUtils.getAttributeDrawable(mContext,R.attr.no_poster_thumbnail))
                                        .into(dataHolder.iv_movie_image);
                            }

                            if (vodInfo.has("backdrop_path")) {
                                // Only the first backdrop is used; an empty array throws here,
                                // which skips the rating and description steps below as well.
                                String backdrop = vodInfo.getJSONArray("backdrop_path").getString(0);
                                Picasso.with(mContext)
                                        .load(backdrop)
                                        .placeholder(FileUtils.getAttributeDrawable(mContext,R.attr.no_poster_backdrop))
                                        .into(new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                // The bitmap arrives later than the detail answer,
                                                // so the row's tag is checked again before the cover
                                                // is replaced.
                                                if (Integer.valueOf(streamId).equals(dataHolder.itemView.getTag())) {
                                                    coverImage.setImageBitmap(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onBitmapFailed(Drawable errorDrawable) {

                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                coverImage.setImageDrawable(placeHolderDrawable);
                                            }
                                        });
                            }

                            if (vodInfo.has("rating")) {
                                String ratings = vodInfo.getString("rating");
                                // The rating string is parsed as a float, so "7.5" sets 7.5; a
                                // non-numeric value throws NumberFormatException, caught below,
                                // which also skips the description step.
                                dataHolder.rating.setRating(Float.parseFloat(ratings));
                            }
                            else {
                                // Without a rating key the bar is reset to 0, so a recycled row
                                // does not keep the previous movie's stars.
                                dataHolder.rating.setRating(0);
                            }

                            if (vodInfo.has("description")) {
                                String description = vodInfo.getString("description");
                                dataHolder.tv_movie_info.setVisibility(View.VISIBLE);
                                // The first pass empties lines made only of whitespace, the second
                                // drops a newline at the start of a line, so blank lines vanish:
                                // A\n  \nB becomes A\n\nB and then A\nB.
                                dataHolder.tv_movie_info.setText(description.replaceAll("(?m)^\\s+$", "").replaceAll("(?m)^\\n",""));
                            }
                            else {
                                // Without a description the text view is hidden; the N/A text is
                                // set but not visible.
                                dataHolder.tv_movie_info.setVisibility(View.GONE);
                                dataHolder.tv_movie_info.setText("N/A");
                            }

                        } catch (Exception e) {
                            // Any parse or view error is only logged under the tag call; views set
                            // before the failure keep their new values.
                            Log.d("call","Exception: "+e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // NoConnectionError is checked before NetworkError because Volley's
                    // NoConnectionError is a subclass of it; here the active network state decides
                    // whether the device or the server is blamed.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            // connected to the internet
                            Toast.makeText(mContext, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(mContext, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(mContext, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(mContext, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(mContext, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(mContext, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(mContext, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(mContext, ""+e, Toast.LENGTH_SHORT).show();
                    Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 120000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits up
        // to 120 s and one request can take about four minutes before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // Queued on the queue obtained from SingeltonVolley with the application context, which is
        // how the request is actually sent.
        SingeltonVolley.getInstance(mContext.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Shows a non-cancelable dialog using the alert_download_limit layout with a fixed message and
     * button labels; both buttons only dismiss it, and nothing else happens.
     */
    private void showUnknownProviderDialog(){
        /**
         * initilize all variable
         */
        String message = "Your Provider has not provided official app. Please contact to your service provider.";
        String yes = "Ok";
        String no = "Cancel";

        final Dialog alertDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);
        // Both sides are 95% of the display, truncated: a 1920 by 1080 display gives 1824 by 1026.
        int widthAlertDialog = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
        int heightAlertDialog = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);

        // A transparent window background leaves the layout's own drawing as the only visible
        // frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(widthAlertDialog, heightAlertDialog);
        // Not cancelable, so back presses and outside taps are ignored and only the buttons close
        // it.
        alertDialog.setCancelable(false);

        TextView txtMessage = (TextView)alertDialog.findViewById(R.id.txtMessage);
        Button btnYes = alertDialog.findViewById(R.id.btn_yes);
        Button btnNo = alertDialog.findViewById(R.id.btn_no);

        txtMessage.setText(message);
        btnYes.setText(yes);
        btnNo.setText(no);

        alertDialog.show();

        //set on click listener
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }

}
