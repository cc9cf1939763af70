package com.garlalin.player.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import android.widget.Toast;

import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.GetterSetter.DownloadedMovies;
import com.garlalin.player.GetterSetter.DownloadedSeries;
import com.garlalin.player.GetterSetter.EpisodeGetterSetter;
import com.garlalin.player.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.player.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.player.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.player.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.player.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.player.GetterSetter.SeriesStreamsGetterSetter;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteAssetHelper
{

    /**
     * Schema version handed to SQLiteAssetHelper. Raising it makes the helper treat an installed
     * copy with a lower stored version as outdated and run its upgrade handling the next time the
     * database is opened.
     */
    private static final int DB_VER = 2; // update this value if needed.
    /**
     * Static and shared by every instance. The constructor passes it to the helper, so changing it
     * only affects Database objects built afterwards.
     */
    public static String DB_NAME = "LPTV.db";
    /**
     * Only read in close(). While it is null, close() does nothing at all.
     */
    SQLiteDatabase db;
    /**
     * Used only to show Toast messages when a read or write fails. Those Toasts need to be raised
     * from a thread that can show UI, normally the main thread.
     */
    Context context;

    /**
     * Builds the helper without touching the file. SQLiteAssetHelper copies or opens the bundled
     * database lazily, on the first getReadableDatabase or getWritableDatabase call.
     */
    public Database(Context context)
    {
        super(context, DB_NAME, null, DB_VER);
        this.context=context;
    }

    /**
     * Rewrites the static DB_NAME for the whole process. An already constructed helper keeps the
     * name it was given, so this must run before the Database that should use the new file is
     * created.
     */
    public void initializeMyDb(String MyDBName) {
        DB_NAME=MyDBName;
    }

    /**
     * Converts every value with String.valueOf so that ints and strings all bind as text. For
     * example, toBindArgs(7, "News", null) gives {"7", "News", "null"}: a null field is stored as
     * the four-letter word null, not as SQL NULL. SQLite column affinity then turns "7" back into
     * a number in numeric columns. Argument order must match the order of the ? placeholders in
     * the statement.
     */
    private static Object[] toBindArgs(Object... values) {
        Object[] args = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Returns every row of live_categories as LiveCategoryGetterSetter objects, in the order
     * SQLite yields them. An empty table gives an empty list. If mapping throws, a Toast shows the
     * error and the rows read so far are still returned.
     */
    public ArrayList<LiveCategoryGetterSetter> getLiveCategory()
    {

        String sqlTable = "live_categories";
        SQLiteDatabase mDatabase = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Column list passed to the builder. Each name must exist in live_categories, otherwise
        // getColumnIndex returns -1 and the getInt/getString call below fails.
        String[] sqlSelect = {"category_id","category_name","parent_id","count","logo"};
        qb.setTables(sqlTable);
        Cursor c = qb.query(mDatabase, sqlSelect, null,
                null, null, null, null);
        ArrayList<LiveCategoryGetterSetter> item =new ArrayList<>();
        // The transaction only wraps reads. Marking it successful commits nothing and just
        // releases it.
        mDatabase.beginTransaction();
        try
        {
            // moveToFirst is false for an empty result, which skips the do/while. The loop form
            // then visits each row exactly once.
            if (c.moveToFirst())
            {
                do
                {
                    // Constructor argument order is id, name, parent id, count, logo. It must
                    // match the LiveCategoryGetterSetter constructor, because the types alone do
                    // not tell the two int columns apart.
                    LiveCategoryGetterSetter liveCategoryGetterSetter = new LiveCategoryGetterSetter(c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("category_name")), c.getInt(c.getColumnIndex("parent_id")), c.getInt(c.getColumnIndex("count")), c.getString(c.getColumnIndex("logo")));
                    item.add(liveCategoryGetterSetter);
                }
                while (c.moveToNext());
            }
            c.close();
            mDatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Toast.makeText(context, ""+e, Toast.LENGTH_SHORT).show();
        }
        finally
        {
            mDatabase.endTransaction();
            // Closes the shared connection. The next getReadableDatabase or getWritableDatabase
            // call on this helper opens a fresh one.
            mDatabase.close();
        }
        return item;
    }


    /**
     * Inserts each category of the list in one transaction. If any insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back every row of this batch,
     * so the table keeps its previous contents. An empty list commits nothing. Existing rows are
     * not removed, so callers reload with DeleteLive_categories first.
     */
    public synchronized  void addLiveCategory(ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try {
            for (int i=0; i<liveCategoryGetterSetter.size(); i++)
            {
                // The five placeholders take category_id, category_name, parent_id, count and logo
                // in that order, which is the order of the toBindArgs call below.
                String fav="INSERT INTO live_categories(category_id,category_name,parent_id,count,logo) VALUES(?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(liveCategoryGetterSetter.get(i).getCategory_id(),
                        liveCategoryGetterSetter.get(i).getCategory_name(),liveCategoryGetterSetter.get(i).getParent_id(),
                        liveCategoryGetterSetter.get(i).getCount(),liveCategoryGetterSetter.get(i).getLogo()));
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // Failure only reaches the log under this tag. The caller gets no signal that the
            // batch was rolled back.
            Log.d("response_login__error",e.getMessage());

        }

        finally {
            // Ends the transaction but leaves the connection open for the next call, unlike the
            // stream writers that close it.
            db.endTransaction();

        }

    }

    /**
     * Reads every row of Movie_categories into MovieCategoryGetterSetter objects, with the same
     * five columns and order as getLiveCategory. There is no transaction here, and the handle is
     * left open.
     */
    public ArrayList<MovieCategoryGetterSetter> getMovieCategory()
    {

        SQLiteDatabase mDatabase = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {"category_id","category_name","parent_id","count","logo"};
        String sqlTable = "Movie_categories";
        qb.setTables(sqlTable);
        Cursor c = qb.query(mDatabase, sqlSelect, null,
                null, null, null, null);
        ArrayList<MovieCategoryGetterSetter> item =new ArrayList<>();

         // An empty table makes moveToFirst false, so the method returns an empty list.
         if (c.moveToFirst())
         {
         do
         {
         MovieCategoryGetterSetter movieCategoryGetterSetter = new MovieCategoryGetterSetter(c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("category_name")), c.getInt(c.getColumnIndex("parent_id")), c.getInt(c.getColumnIndex("count")), c.getString(c.getColumnIndex("logo")));
         item.add(movieCategoryGetterSetter);
         }
         while (c.moveToNext());
         }

        return item;
    }

    /**
     * Batch insert into Movie_categories. It is all-or-nothing in the same way as addLiveCategory:
     * one failed row rolls back the whole list, and the failure is only logged.
     */
    public synchronized  void addMovieCategory(ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try {
            for (int i=0; i<movieCategoryGetterSetter.size(); i++)
            {
                // Placeholder order is category_id, category_name, parent_id, count, logo,
                // matching the getters passed to toBindArgs.
                String fav="INSERT INTO Movie_categories(category_id,category_name,parent_id,count,logo) VALUES(?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(movieCategoryGetterSetter.get(i).getCategory_id(),
                        movieCategoryGetterSetter.get(i).getCategory_name(),movieCategoryGetterSetter.get(i).getParent_id(),
                        movieCategoryGetterSetter.get(i).getCount(),movieCategoryGetterSetter.get(i).getLogo()));
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d("DatabaseLog","--"+e.getMessage());
        }

        finally {
            db.endTransaction();

        }
    }

    /**
     * Reads all series_categories rows into SeriesCategoryGetterSetter objects, using the same
     * five-column mapping as the other category readers.
     */
    public ArrayList<SeriesCategoryGetterSetter> getSeriesCategory()
    {

        SQLiteDatabase mDatabase = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {"category_id","category_name","parent_id","count","logo"};
        String sqlTable = "series_categories";
        qb.setTables(sqlTable);
        Cursor c = qb.query(mDatabase, sqlSelect, null,
                null, null, null, null);
        ArrayList<SeriesCategoryGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                SeriesCategoryGetterSetter seriesCategoryGetterSetter = new SeriesCategoryGetterSetter(c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("category_name")), c.getInt(c.getColumnIndex("parent_id")), c.getInt(c.getColumnIndex("count")), c.getString(c.getColumnIndex("logo")));
                item.add(seriesCategoryGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Batch insert into series_categories under one transaction. If any row fails, the catch block
     * below swallows the exception without logging it, and the whole batch is rolled back.
     */
    public synchronized  void addSeriesCategory(ArrayList<SeriesCategoryGetterSetter> seriesCategoryGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try {
            for (int i=0; i<seriesCategoryGetterSetter.size(); i++)
            {
                String fav="INSERT INTO series_categories(category_id,category_name,parent_id,count,logo) VALUES(?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(seriesCategoryGetterSetter.get(i).getCategory_id(),
                        seriesCategoryGetterSetter.get(i).getCategory_name(),seriesCategoryGetterSetter.get(i).getParent_id(),
                        seriesCategoryGetterSetter.get(i).getCount(),seriesCategoryGetterSetter.get(i).getLogo()));
            }
            // Reached only when every insert succeeded. Without it, endTransaction discards all
            // rows added in this call.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {


        }

        finally {
            db.endTransaction();

        }
    }

    /**
     * Inserts live channels into live_streams as one transaction, twelve bound columns per row.
     * Unlike most writers here it is not synchronized, so two threads can run it at the same time
     * on this instance.
     */
    public void addLiveStreams(List<LiveStreamGetterSetter> LiveStreamGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try
        {
            for (int i=0; i<LiveStreamGetterSetter.size(); i++)
            {
                // The column order in this statement and the getter order in toBindArgs must stay
                // aligned: num, name, stream_type, stream_id, stream_icon, added, category_id,
                // tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source.
                String fav="INSERT INTO live_streams(num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(LiveStreamGetterSetter.get(i).getNum(),LiveStreamGetterSetter.get(i).getName(),
                        LiveStreamGetterSetter.get(i).getStream_type(),LiveStreamGetterSetter.get(i).getStream_id(),LiveStreamGetterSetter.get(i).getStream_icon(),LiveStreamGetterSetter.get(i).getAdded() ,LiveStreamGetterSetter.get(i).getCategory_id()
                        ,LiveStreamGetterSetter.get(i).getTv_archive(),LiveStreamGetterSetter.get(i).getCustom_sid(),LiveStreamGetterSetter.get(i).getEpg_channel_id(),LiveStreamGetterSetter.get(i).getTv_archive_duration(),LiveStreamGetterSetter.get(i).getDirect_source()));
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // The stack trace is printed and the batch is rolled back, because
            // setTransactionSuccessful was skipped.
            e.printStackTrace();
        }

        finally {
            db.endTransaction();

        }
    }
    /**
     * Renames the category with the given id in live_categories. If no row has that id, nothing
     * changes. For example, (7, "Sports") binds {"Sports", "7"}, filling category_name first and
     * category_id second, as the placeholders require.
     */
    public synchronized void updateLiveCategories(int category_id, String items)
    {
        // getReadableDatabase normally hands back the same writable connection, which is why an
        // UPDATE through it works.
        SQLiteDatabase mDatabase = getReadableDatabase();
        // Writes the new name to the error-level log on every call.
        Log.e("EEEEEEEEEE1", items);
        String update ="UPDATE live_categories SET category_name=? WHERE category_id=?";
        mDatabase.execSQL(update, toBindArgs(items, category_id));
    }

    /**
     * Same rename as updateLiveCategories, applied to Movie_categories. Arguments bind name first,
     * then id.
     */
    public synchronized void updateMovieCategories(int category_id, String items)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String update ="UPDATE Movie_categories SET category_name=? WHERE category_id=?";
        mDatabase.execSQL(update, toBindArgs(items, category_id));
    }


    /**
     * Same rename as updateLiveCategories, applied to series_categories.
     */
    public synchronized void updateSeriesCategories(int category_id, String items)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String update ="UPDATE series_categories SET category_name=? WHERE category_id=?";
        mDatabase.execSQL(update, toBindArgs(items, category_id));
    }

    /**
     * Returns live_streams rows mapped to LiveStreamGetterSetter. Category_id 10000 selects every
     * channel; any other value keeps only rows whose category_id equals it. An unknown id or an
     * empty table yields an empty list.
     */
    public ArrayList<LiveStreamGetterSetter> getLiveStreams(int Category_id)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query = null;
        // 10000 stands for all categories
        if (Category_id == 10000) {
             query = "SELECT num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source FROM " +
                    "live_streams"
            ;
        }else {
            // Counts all live_streams rows before filtering. When the table is empty the method
            // returns early without running the filtered query. This shortcut exists only on the
            // single-category path.
            String countQuery = "SELECT * FROM live_streams";
            Cursor cursor = mDatabase.rawQuery(countQuery, null);
            int cnt = cursor.getCount();
            if (cnt == 0){
                return new ArrayList<>();
            }
             // The id is appended directly to the SQL text. Being an int, it can only add digits
             // and a minus sign; for example, 5 produces "... Where category_id=5".
             query = "SELECT num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source FROM " +
                    "live_streams" + " Where category_id="+Category_id
            ;
        }

        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<LiveStreamGetterSetter> item =new ArrayList<LiveStreamGetterSetter>();

        if (c.moveToFirst())
        {
            do
            {
                // Twelve-argument LiveStreamGetterSetter constructor. num, stream_id, category_id
                // and custom_sid are read as ints, and the rest as strings.
                LiveStreamGetterSetter liveStreamGetterSetter = new LiveStreamGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("tv_archive")), c.getInt(c.getColumnIndex("custom_sid"))
                        , c.getString(c.getColumnIndex("epg_channel_id")), c.getString(c.getColumnIndex("tv_archive_duration")), c.getString(c.getColumnIndex("direct_source")));
                item.add(liveStreamGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }


    /**
     * Inserts movies into Movie_streams as one transaction, twelve columns per row. It then closes
     * the connection, so the next call on this helper reopens it.
     */
    public synchronized void addMovieStreams(List<MovieStreamsGetterSetter> MovieStreamsGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try
        {
            for (int i=0; i<MovieStreamsGetterSetter.size(); i++) {
                // Placeholder order is num, name, stream_type, stream_id, stream_icon, rating,
                // rating_5based, added, category_id, container_extension, custom_sid,
                // direct_source, matching the getters below.
                String fav = "INSERT INTO Movie_streams(num,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(MovieStreamsGetterSetter.get(i).getNum(), MovieStreamsGetterSetter.get(i).getName(),
                        MovieStreamsGetterSetter.get(i).getStream_type(), MovieStreamsGetterSetter.get(i).getStream_id(), MovieStreamsGetterSetter.get(i).getStream_icon(), MovieStreamsGetterSetter.get(i).getRating(), MovieStreamsGetterSetter.get(i).getRating_5based(), MovieStreamsGetterSetter.get(i).getAdded(), MovieStreamsGetterSetter.get(i).getCategory_id()
                        , MovieStreamsGetterSetter.get(i).getContainer_extension(), MovieStreamsGetterSetter.get(i).getCustom_sid(), MovieStreamsGetterSetter.get(i).getDirect_source()));

            }
                db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // On failure the trace is printed and the message logged. The rollback happens in
            // endTransaction, and the catch block does not undo anything itself.
            e.printStackTrace();
            Log.d("StreamsLog","--"+e.getMessage());
        }
        finally {
            db.endTransaction();
            db.close();


        }
    }

    /**
     * Same twelve-column batch insert as addMovieStreams, but it fills Latest_movies, which
     * getLatestMovieStreams reads back. It is all-or-nothing, and the connection is closed
     * afterwards.
     */
    public synchronized void addLatestMovieStreams(List<MovieStreamsGetterSetter> MovieStreamsGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try
        {
            for (int i=0; i<MovieStreamsGetterSetter.size(); i++) {
                String fav = "INSERT INTO Latest_movies(num,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(MovieStreamsGetterSetter.get(i).getNum(), MovieStreamsGetterSetter.get(i).getName(),
                        MovieStreamsGetterSetter.get(i).getStream_type(), MovieStreamsGetterSetter.get(i).getStream_id(), MovieStreamsGetterSetter.get(i).getStream_icon(), MovieStreamsGetterSetter.get(i).getRating(), MovieStreamsGetterSetter.get(i).getRating_5based(), MovieStreamsGetterSetter.get(i).getAdded(), MovieStreamsGetterSetter.get(i).getCategory_id()
                        , MovieStreamsGetterSetter.get(i).getContainer_extension(), MovieStreamsGetterSetter.get(i).getCustom_sid(), MovieStreamsGetterSetter.get(i).getDirect_source()));

            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("StreamsLog","--"+e.getMessage());
        }
        finally {
            db.endTransaction();
            db.close();


        }
    }

    /**
     * Inserts series into series_streams as one transaction with sixteen columns per row. The cast
     * value from getCast is stored in the column named castSeries, which every series reader uses.
     */
    public synchronized void addSeriesStreams(ArrayList<SeriesStreamsGetterSetter> SeriesStreamsGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try
        {
            for (int i=0; i<SeriesStreamsGetterSetter.size(); i++)
            {
                // The sixteen placeholders follow num, name, series_id, cover, plot, castSeries,
                // director, genre, releaseDate, last_modified, rating, rating_5based,
                // backdrop_path, youtube_trailer, episode_run_time, category_id.
                String fav="INSERT INTO series_streams(num,name,series_id,cover,plot,castSeries,director,genre,releaseDate,last_modified,rating,rating_5based,backdrop_path,youtube_trailer,episode_run_time,category_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(SeriesStreamsGetterSetter.get(i).getNum(),SeriesStreamsGetterSetter.get(i).getName(),SeriesStreamsGetterSetter.get(i).getSeries_id(),SeriesStreamsGetterSetter.get(i).getCover(),
                        SeriesStreamsGetterSetter.get(i).getPlot(),SeriesStreamsGetterSetter.get(i).getCast(),SeriesStreamsGetterSetter.get(i).getDirector(),SeriesStreamsGetterSetter.get(i).getGenre(),SeriesStreamsGetterSetter.get(i).getReleaseDate(),SeriesStreamsGetterSetter.get(i).getLast_modified(),SeriesStreamsGetterSetter.get(i).getRating()
                        ,SeriesStreamsGetterSetter.get(i).getRating_5based(),SeriesStreamsGetterSetter.get(i).getBackdrop_path(),SeriesStreamsGetterSetter.get(i).getYoutube_trailer(),SeriesStreamsGetterSetter.get(i).getEpisode_run_time(),SeriesStreamsGetterSetter.get(i).getCategory_id()));

            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("StreamsLog","--"+e.getMessage());
        }
        finally {
            // The connection stays open after the series batch, unlike addMovieStreams.
            db.endTransaction();

        }
    }

    /**
     * Same sixteen-column series insert as addSeriesStreams, written to Latest_series, which
     * getLatestSeriesStreams and getCountSeriesLatest read.
     */
    public synchronized void addLatestSeriesStreams(ArrayList<SeriesStreamsGetterSetter> SeriesStreamsGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try
        {
            for (int i=0; i<SeriesStreamsGetterSetter.size(); i++)
            {
                String fav="INSERT INTO Latest_series(num,name,series_id,cover,plot,castSeries,director,genre,releaseDate,last_modified,rating,rating_5based,backdrop_path,youtube_trailer,episode_run_time,category_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(SeriesStreamsGetterSetter.get(i).getNum(),SeriesStreamsGetterSetter.get(i).getName(),SeriesStreamsGetterSetter.get(i).getSeries_id(),SeriesStreamsGetterSetter.get(i).getCover(),
                        SeriesStreamsGetterSetter.get(i).getPlot(),SeriesStreamsGetterSetter.get(i).getCast(),SeriesStreamsGetterSetter.get(i).getDirector(),SeriesStreamsGetterSetter.get(i).getGenre(),SeriesStreamsGetterSetter.get(i).getReleaseDate(),SeriesStreamsGetterSetter.get(i).getLast_modified(),SeriesStreamsGetterSetter.get(i).getRating()
                        ,SeriesStreamsGetterSetter.get(i).getRating_5based(),SeriesStreamsGetterSetter.get(i).getBackdrop_path(),SeriesStreamsGetterSetter.get(i).getYoutube_trailer(),SeriesStreamsGetterSetter.get(i).getEpisode_run_time(),SeriesStreamsGetterSetter.get(i).getCategory_id()));

            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("StreamsLog","--"+e.getMessage());
        }
        finally {
            db.endTransaction();

        }
    }

    /**
     * Returns every Movie_streams row whose stream_id equals the argument. This is usually one
     * row, an empty list when none match, and several rows if the same id was inserted more than
     * once.
     */
    public ArrayList<MovieStreamsGetterSetter> getMovieStreamDetails(int stream_id)
    {

        SQLiteDatabase mDatabase = getReadableDatabase();
        // The id is concatenated as an int, so the WHERE clause is always a numeric comparison.
        String query="SELECT num,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source FROM " +
                "Movie_streams"+" Where stream_id="+stream_id;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<MovieStreamsGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                MovieStreamsGetterSetter movieStreamsGetterSetter = new MovieStreamsGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based")), c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("container_extension"))
                        , c.getInt(c.getColumnIndex("custom_sid")), c.getString(c.getColumnIndex("direct_source")));
                item.add(movieStreamsGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Returns the series_streams rows for one series_id, mapped with the sixteen-column
     * SeriesStreamsGetterSetter constructor. The list is empty when the id is absent.
     */
    public ArrayList<SeriesStreamsGetterSetter> getSeriesStreamDetails(int series_id)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query = "SELECT num,name,series_id,cover,plot,castSeries,director,genre,releaseDate,last_modified,rating,rating_5based,backdrop_path,youtube_trailer,episode_run_time,category_id FROM " +
                "series_streams" + " Where series_id="+series_id
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<SeriesStreamsGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                SeriesStreamsGetterSetter seriesStreamGetterSetter = new SeriesStreamsGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getInt(c.getColumnIndex("series_id")), c.getString(c.getColumnIndex("cover")), c.getString(c.getColumnIndex("plot")), c.getString(c.getColumnIndex("castSeries")),
                        c.getString(c.getColumnIndex("director")), c.getString(c.getColumnIndex("genre")), c.getString(c.getColumnIndex("releaseDate")), c.getString(c.getColumnIndex("last_modified")), c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based"))
                        , c.getString(c.getColumnIndex("backdrop_path")), c.getString(c.getColumnIndex("youtube_trailer")), c.getString(c.getColumnIndex("episode_run_time")), c.getInt(c.getColumnIndex("category_id")));
                item.add(seriesStreamGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Movie counterpart of getLiveStreams: 10000 means every movie, and any other value filters by
     * category_id. There is no separate emptiness check, but an empty table still ends with an
     * empty list because moveToFirst fails.
     */
    public ArrayList<MovieStreamsGetterSetter> getMovieStreams(int Category_id)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query = null;
        // 10000 stands for all categories
        if (Category_id == 10000)
        {
            query="SELECT num,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source FROM " +
                    "Movie_streams"
            ;
        }
        else
            {
            query="SELECT num,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source FROM " +
                    "Movie_streams" +" Where category_id="+Category_id
            ;
        }



        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<MovieStreamsGetterSetter> item =new ArrayList<>();

        // Each row goes through the same twelve-column mapping as getMovieStreamDetails. The
        // integer columns num, stream_id, category_id and custom_sid use getInt.
        if (c.moveToFirst())
        {
            do
            {
                MovieStreamsGetterSetter movieStreamsGetterSetter = new MovieStreamsGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based")), c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("container_extension"))
                        , c.getInt(c.getColumnIndex("custom_sid")), c.getString(c.getColumnIndex("direct_source")));
                item.add(movieStreamsGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Series counterpart of getMovieStreams: 10000 returns all of series_streams, otherwise only
     * the rows of that category.
     */
    public ArrayList<SeriesStreamsGetterSetter> getSeriesStreams(int Category_id)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query = null;

        // 10000 stands for all categories
        if (Category_id == 10000)
        {
            query = "SELECT num,name,series_id,cover,plot,castSeries,director,genre,releaseDate,last_modified,rating,rating_5based,backdrop_path,youtube_trailer,episode_run_time,category_id FROM " +
                    "series_streams";
        } else {
            query = "SELECT num,name,series_id,cover,plot,castSeries,director,genre,releaseDate,last_modified,rating,rating_5based,backdrop_path,youtube_trailer,episode_run_time,category_id FROM " +
                    "series_streams" + " Where category_id=" + Category_id
            ;
        }

        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<SeriesStreamsGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                SeriesStreamsGetterSetter seriesStreamGetterSetter = new SeriesStreamsGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getInt(c.getColumnIndex("series_id")), c.getString(c.getColumnIndex("cover")), c.getString(c.getColumnIndex("plot")), c.getString(c.getColumnIndex("castSeries")),
                        c.getString(c.getColumnIndex("director")), c.getString(c.getColumnIndex("genre")), c.getString(c.getColumnIndex("releaseDate")), c.getString(c.getColumnIndex("last_modified")), c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based"))
                        , c.getString(c.getColumnIndex("backdrop_path")), c.getString(c.getColumnIndex("youtube_trailer")), c.getString(c.getColumnIndex("episode_run_time")), c.getInt(c.getColumnIndex("category_id")));
                item.add(seriesStreamGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Reads the whole Latest_series table filled by addLatestSeriesStreams, with no filter and no
     * ordering clause.
     */
    public ArrayList<SeriesStreamsGetterSetter> getLatestSeriesStreams()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();

        String  query = "SELECT num,name,series_id,cover,plot,castSeries,director,genre,releaseDate,last_modified,rating,rating_5based,backdrop_path,youtube_trailer,episode_run_time,category_id FROM " +
                    "Latest_series";

        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<SeriesStreamsGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                SeriesStreamsGetterSetter seriesStreamGetterSetter = new SeriesStreamsGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getInt(c.getColumnIndex("series_id")), c.getString(c.getColumnIndex("cover")), c.getString(c.getColumnIndex("plot")), c.getString(c.getColumnIndex("castSeries")),
                        c.getString(c.getColumnIndex("director")), c.getString(c.getColumnIndex("genre")), c.getString(c.getColumnIndex("releaseDate")), c.getString(c.getColumnIndex("last_modified")), c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based"))
                        , c.getString(c.getColumnIndex("backdrop_path")), c.getString(c.getColumnIndex("youtube_trailer")), c.getString(c.getColumnIndex("episode_run_time")), c.getInt(c.getColumnIndex("category_id")));
                item.add(seriesStreamGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Inserts channels into EPG_Streams using the same twelve columns as live_streams. It is not
     * synchronized. On failure a Toast shows the exception and the batch is rolled back. The
     * connection is closed at the end.
     */
    public void addEPGStreams(List<LiveStreamGetterSetter> LiveStreamGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();

        db.beginTransaction();
        try
        {
            for (int i=0; i<LiveStreamGetterSetter.size(); i++)
            {
                String fav="INSERT INTO EPG_Streams(num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(fav, toBindArgs(LiveStreamGetterSetter.get(i).getNum(),LiveStreamGetterSetter.get(i).getName(),
                        LiveStreamGetterSetter.get(i).getStream_type(),LiveStreamGetterSetter.get(i).getStream_id(),LiveStreamGetterSetter.get(i).getStream_icon(),LiveStreamGetterSetter.get(i).getAdded() ,LiveStreamGetterSetter.get(i).getCategory_id()
                        ,LiveStreamGetterSetter.get(i).getTv_archive(),LiveStreamGetterSetter.get(i).getCustom_sid(),LiveStreamGetterSetter.get(i).getEpg_channel_id(),LiveStreamGetterSetter.get(i).getTv_archive_duration(),LiveStreamGetterSetter.get(i).getDirect_source()));
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }

        finally {
            db.endTransaction();
            db.close();


        }
    }

    /**
     * Reads EPG_Streams the same way getLiveStreams reads live_streams: 10000 for all rows,
     * otherwise rows of the given category_id.
     */
    public ArrayList<LiveStreamGetterSetter> getEPGStreams(int Category_id)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query = null;

        // 10000 stands for all categories
        if (Category_id == 10000)
        {
            query = "SELECT num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source FROM " +
                    "EPG_Streams"
            ;
        }else {
            query = "SELECT num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source FROM " +
                    "EPG_Streams" + " Where category_id="+Category_id
            ;
        }


        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<LiveStreamGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                LiveStreamGetterSetter liveStreamGetterSetter = new LiveStreamGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("tv_archive")), c.getInt(c.getColumnIndex("custom_sid"))
                        , c.getString(c.getColumnIndex("epg_channel_id")), c.getString(c.getColumnIndex("tv_archive_duration")), c.getString(c.getColumnIndex("direct_source")));
                item.add(liveStreamGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Counts live_streams rows in one category by running SELECT * and calling getCount, which has
     * to step through the whole result. A category with no channels gives 0.
     */
    public int getCountLive(int Category_id)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM live_streams" +" Where category_id="+Category_id
        ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Looks up the name of a movie category by id and returns "" when no row matches. If several
     * rows share the id, the loop overwrites categoryName each time, so the last row returned
     * wins. The connection is closed before returning.
     */
    public String getMovieCategoryName(int Category_id)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT category_name FROM Movie_categories" +" Where category_id="+Category_id;
        String categoryName="";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if (cursor != null ) {
            try
            {
                // Column 0 is category_name, the only selected column.
                if (cursor.moveToFirst()) {
                    do {
                        categoryName = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            finally
         {
            // The finally block closes both the cursor and the connection even if reading the row
            // throws.
            cursor.close();
            mDatabase.close();
        }
        } else {
            mDatabase.close();
        }

        return categoryName;

    }

    /**
     * Series version of getMovieCategoryName: "" when the id is absent, and the last matching row
     * wins.
     */
    public String getSeriesCategoryName(int Category_id)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT category_name FROM series_categories" +" Where category_id="+Category_id;
        String categoryName="";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if (cursor != null ) {
            try
            {
                if (cursor.moveToFirst()) {
                    do {
                        categoryName = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
                mDatabase.close();
            }
        } else {
            mDatabase.close();
        }

        return categoryName;
    }


    /**
     * Finds a series category id by exact name match. The name is passed as a bind argument, so
     * quotes in it need no escaping. Returns 0 when no row matches, and the id of the last
     * matching row when names repeat.
     */
    public int getSeriesCategoryId(String seriesCategoryName)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT category_id FROM series_categories" +" Where category_name=?"
                ;
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(seriesCategoryName)});
        int category_id=0;
        if (cursor != null ) {
            try
            {
                if (cursor.moveToFirst()) {
                    do {
                        category_id = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
                mDatabase.close();
            }
        } else {
            mDatabase.close();
        }
        return category_id;
    }

    /**
     * Finds the series_id of the series_streams row whose name equals the argument, with the same
     * rules: 0 when none matches, the last row when several do. The connection is closed
     * afterwards.
     */
    public int getSeriesId(String seriesStreamsName)
    {

        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT series_id FROM series_streams" +" Where name=?"
                ;
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(seriesStreamsName)});
        int series_id=0;

        if (cursor != null ) {
            try
            {
                if (cursor.moveToFirst()) {
                    do {
                        series_id = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
                mDatabase.close();
            }
        } else {
            mDatabase.close();
        }
        return series_id;
    }

    /**
     * Counts all live_streams rows. The same full-table count also runs inside getLiveStreams
     * before it filters.
     */
    public int getCountLiveAll()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM live_streams"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts Movie_streams rows in one category via getCount on a SELECT *.
     */
    public int getCountMovie(int Category_id)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM Movie_streams" +" Where category_id="+Category_id
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts every row in Movie_streams.
     */
    public int getCountMovieAll()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM Movie_streams"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts series_streams rows in one category.
     */
    public int getCountSeries(int Category_id)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM series_streams" +" Where category_id="+Category_id
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts every row in series_streams.
     */
    public int getCountSeriesAll()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM series_streams"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }


    /**
     * Counts the rows in Latest_series.
     */
    public int getCountSeriesLatest()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM Latest_series"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Empties Movie_categories with no WHERE clause. This is the step that keeps a following
     * addMovieCategory from stacking a second copy of the list. String.format leaves the text
     * unchanged because it has no format specifiers.
     */
    public void DeleteMovie_categories()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM Movie_categories");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every row from Latest_movies, the table written by addLatestMovieStreams.
     */
    public void DeleteMovie_Latest()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM Latest_movies");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every row from EPG_Streams.
     */
    public void DeleteEPG_Streams()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM EPG_Streams");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every movie from Movie_streams. Favourites, recent-watch and download tables are
     * untouched.
     */
    public void DeleteMovie_streams()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM Movie_streams");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every row from live_categories.
     */
    public void DeleteLive_categories()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM live_categories");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every row from live_streams.
     */
    public void DeleteLive_streams()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM live_streams");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every row from series_categories.
     */
    public void DeleteSeries_categories()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM series_categories");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every row from Latest_series.
     */
    public void DeleteSeries_Latest()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM Latest_series");
        mDatabase.execSQL(query);
    }


    /**
     * Removes every row from series_streams.
     */
    public void DeleteSeries_streams()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM series_streams");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every row from a Season table that no other method here reads or writes.
     */
    public void DeleteSeason()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM Season");
        mDatabase.execSQL(query);
    }

    /**
     * Removes every row from Episode_Table, which also clears the series recently-watched list
     * read by getRecWatchSeries.
     */
    public void DeleteEpisode()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query=String.format("DELETE FROM Episode_Table");
        mDatabase.execSQL(query);
    }

    /**
     * Records one downloaded movie as category id, stream id and file path in a single-row
     * transaction. On failure a Toast shows the error and nothing is stored. The connection is
     * closed afterwards.
     */
    public synchronized void addDownloadedMovie(DownloadedMovies video)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        mDatabase.beginTransaction();
        try
        {
            String vid="INSERT INTO downloaded_movies(category_id,stream_id,path) VALUES(?,?,?)";
            mDatabase.execSQL(vid, toBindArgs(video.getCategory_id(),video.getStream_id(),video.getPath()));
            mDatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        finally {
            mDatabase.endTransaction();
            mDatabase.close();

        }
    }

    /**
     * Returns all downloaded_movies rows as DownloadedMovies, with the path read as text and both
     * ids as ints.
     */
    public ArrayList<DownloadedMovies> getDownloadedMovies()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query="SELECT category_id,stream_id,path FROM downloaded_movies"
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<DownloadedMovies> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                DownloadedMovies video = new DownloadedMovies(c.getInt(c.getColumnIndex("category_id")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("path")));
                item.add(video);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Records one downloaded episode with five bound values: category, stream, season, episode and
     * path. It is committed on its own, or rolled back with a Toast on failure.
     */
    public synchronized void addDownloadedSeries(DownloadedSeries video)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        mDatabase.beginTransaction();
        try
        {
            String vid="INSERT INTO downloaded_series(category_id,stream_id,season_id,episode_id,path) VALUES(?,?,?,?,?)";
            mDatabase.execSQL(vid, toBindArgs(video.getCategory_id(),video.getStream_id(),video.getSeason_id(),video.getEpisode_id(),video.getPath()));
            mDatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        finally {
            mDatabase.endTransaction();
            mDatabase.close();

        }
    }

    /**
     * Returns all downloaded_series rows, mapped to DownloadedSeries in the order category,
     * stream, season, episode, path.
     */
    public ArrayList<DownloadedSeries> getDownloadedSeries()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query="SELECT category_id,stream_id,season_id,episode_id,path FROM downloaded_series"
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<DownloadedSeries> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                DownloadedSeries video = new DownloadedSeries(c.getInt(c.getColumnIndex("category_id")), c.getInt(c.getColumnIndex("stream_id")),c.getInt(c.getColumnIndex("season_id")),c.getInt(c.getColumnIndex("episode_id")), c.getString(c.getColumnIndex("path")));
                item.add(video);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Adds one channel to live_favorites using the twelve live-stream columns. Nothing here checks
     * whether the channel is already a favourite, so repeating the call adds another row unless
     * the table schema rejects it.
     */
    public synchronized void addFavChannels(LiveStreamGetterSetter favChannelGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.beginTransaction();
        try
        {

            String  fav="INSERT INTO live_favorites(num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(fav, toBindArgs(favChannelGetterSetter.getNum(),favChannelGetterSetter.getName(),
                    favChannelGetterSetter.getStream_type(),favChannelGetterSetter.getStream_id(),favChannelGetterSetter.getStream_icon(),favChannelGetterSetter.getAdded() ,favChannelGetterSetter.getCategory_id()
                    ,favChannelGetterSetter.getTv_archive(),favChannelGetterSetter.getCustom_sid(),favChannelGetterSetter.getEpg_channel_id(),favChannelGetterSetter.getTv_archive_duration(),favChannelGetterSetter.getDirect_source()));
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns true when at least one ExternalPlayer row has the given package name, and false
     * otherwise. The loop after moveToFirst only steps through the remaining rows; the result
     * depends solely on whether a first row exists. The connection is closed before returning.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String dbfield)
    {
        boolean ret=false;
        SQLiteDatabase db=getWritableDatabase();
        String Query="SELECT * FROM ExternalPlayer WHERE pkgName =?";
        Cursor cursor=db.rawQuery(Query,new String[]{dbfield});
        if (cursor.moveToFirst()){
            ret=true;
            int i=0;
            while(cursor.moveToNext()){
                i++;
            }
        }
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * Stores an external player as an app name and package name pair. It can be paired with
     * CheckIsDataAlreadyInDBorNot to avoid repeats, since this insert does not check for them.
     */
    public synchronized void addPlayer(AppInfo appInfo)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.beginTransaction();
        try
        {
            String  fav="INSERT INTO ExternalPlayer(appName,pkgName) VALUES(?,?)";
            db.execSQL(fav, toBindArgs(appInfo.getAppName(),appInfo.getPkgName()));
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        finally {
            db.endTransaction();

        }
    }

    /**
     * Lists all ExternalPlayer rows as AppInfo objects inside a read-only transaction. A failure
     * shows a Toast and returns whatever was read before it. The connection is closed at the end.
     */
    public ArrayList<AppInfo>  getAllPlayer()
    {

        String sqlTable = "ExternalPlayer";
        SQLiteDatabase mDatabase = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {"appName","pkgName"};
        qb.setTables(sqlTable);
        Cursor c = qb.query(mDatabase, sqlSelect, null,
                null, null, null, null);
        ArrayList<AppInfo> item =new ArrayList<>();
        mDatabase.beginTransaction();
        try
        {
            if (c.moveToFirst())
            {
                do
                {
                    // AppInfo takes the app name first and the package name second.
                    AppInfo appInfo = new AppInfo(c.getString(c.getColumnIndex("appName")), c.getString(c.getColumnIndex("pkgName")));
                    item.add(appInfo);
                }
                while (c.moveToNext());
            }
            c.close();
            mDatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Toast.makeText(context, ""+e, Toast.LENGTH_SHORT).show();
        }
        finally
        {
            mDatabase.endTransaction();
            mDatabase.close();
        }
        return item;
    }

    /**
     * Deletes every ExternalPlayer row with that package name. A name with no match changes
     * nothing. The connection is closed afterwards.
     */
    public void RemovePlayer(String dbfield)
    {

        SQLiteDatabase db=getWritableDatabase();

        db.execSQL("DELETE FROM ExternalPlayer WHERE pkgName=?", new Object[]{String.valueOf(dbfield)});

        db.close();
    }

    /**
     * Returns all favourite channels from live_favorites, mapped with the same twelve columns that
     * addFavChannels writes.
     */
    public ArrayList<LiveStreamGetterSetter> getFavChannels()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query="SELECT num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source FROM " +
                "live_favorites"
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<LiveStreamGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                LiveStreamGetterSetter liveStreamGetterSetter = new LiveStreamGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("tv_archive")), c.getInt(c.getColumnIndex("custom_sid"))
                        , c.getString(c.getColumnIndex("epg_channel_id")), c.getString(c.getColumnIndex("tv_archive_duration")), c.getString(c.getColumnIndex("direct_source")));
                item.add(liveStreamGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Deletes every live_favorites row with the given stream id, so duplicates of one channel all
     * go at once.
     */
    public void RemoveFavChannels(int stream_id)
    {

        SQLiteDatabase mDatabase = getReadableDatabase();
       String query =String.format("DELETE  FROM live_favorites Where stream_id="+stream_id);
       mDatabase.execSQL(query);

    }

    /**
     * Adds one movie to movie_favorites. That table names its first column number rather than num,
     * and getFavMovie reads it back under the same name. A failure shows a Toast and nothing is
     * inserted.
     */
    public synchronized void addFavMovie(MovieStreamsGetterSetter movieStreamsGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.beginTransaction();
        try
        {
            String  fav="INSERT INTO movie_favorites(number,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source)" +
                            " VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(fav, toBindArgs(movieStreamsGetterSetter.getNum(),movieStreamsGetterSetter.getName(),
                    movieStreamsGetterSetter.getStream_type(),movieStreamsGetterSetter.getStream_id(),movieStreamsGetterSetter.getStream_icon(),movieStreamsGetterSetter.getRating() ,movieStreamsGetterSetter.getRating_5based()
                    ,movieStreamsGetterSetter.getAdded(),movieStreamsGetterSetter.getCategory_id(),movieStreamsGetterSetter.getContainer_extension(),movieStreamsGetterSetter.getCustom_sid(),movieStreamsGetterSetter.getDirect_source()));
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        finally {
            db.endTransaction();

        }


    }

    /**
     * Reads movie_favorites and maps the number column into the first (num) argument of
     * MovieStreamsGetterSetter.
     */
    public ArrayList<MovieStreamsGetterSetter> getFavMovie()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query="SELECT number,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source FROM " +
                "movie_favorites"
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<MovieStreamsGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                MovieStreamsGetterSetter movieStreamsGetterSetter = new MovieStreamsGetterSetter(c.getInt(c.getColumnIndex("number")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based")), c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("container_extension"))
                        , c.getInt(c.getColumnIndex("custom_sid")), c.getString(c.getColumnIndex("direct_source")));
                item.add(movieStreamsGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Deletes every movie_favorites row with the given stream id.
     */
    public void RemoveFavMovie(int stream_id)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
       String query =String.format("DELETE  FROM movie_favorites Where stream_id="+stream_id);
       mDatabase.execSQL(query);
    }

    /**
     * Adds one series to series_favorites with the sixteen series columns. Any exception is
     * swallowed without a message, leaving the table unchanged.
     */
    public synchronized void addFavSeries(SeriesStreamsGetterSetter seriesStreamsGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.beginTransaction();
        try
        {
            String  fav="INSERT INTO series_favorites(num,name,series_id,cover,plot,castSeries,director,genre,releaseDate,last_modified,rating,rating_5based,backdrop_path," +
                            "youtube_trailer,episode_run_time,category_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(fav, toBindArgs(seriesStreamsGetterSetter.getNum(),
                    seriesStreamsGetterSetter.getName(),seriesStreamsGetterSetter.getSeries_id(),seriesStreamsGetterSetter.getCover(),
                    seriesStreamsGetterSetter.getPlot(),seriesStreamsGetterSetter.getCast(),seriesStreamsGetterSetter.getDirector(),seriesStreamsGetterSetter.getGenre(),seriesStreamsGetterSetter.getReleaseDate(),seriesStreamsGetterSetter.getLast_modified(),seriesStreamsGetterSetter.getRating()
                    ,seriesStreamsGetterSetter.getRating_5based(),seriesStreamsGetterSetter.getBackdrop_path(),seriesStreamsGetterSetter.getYoutube_trailer(),
                    seriesStreamsGetterSetter.getEpisode_run_time(),seriesStreamsGetterSetter.getCategory_id()));
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
        }
        finally {
            db.endTransaction();

        }
    }

    /**
     * Returns all series_favorites rows as SeriesStreamsGetterSetter objects, using the same
     * column mapping as the other series readers.
     */
    public ArrayList<SeriesStreamsGetterSetter>  getFavSeries()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query= "SELECT num,name,series_id,cover,plot,castSeries,director,genre,releaseDate,last_modified,rating,rating_5based,backdrop_path,youtube_trailer,episode_run_time,category_id FROM " +
                "series_favorites"
        ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<SeriesStreamsGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                SeriesStreamsGetterSetter seriesStreamGetterSetter = new SeriesStreamsGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getInt(c.getColumnIndex("series_id")), c.getString(c.getColumnIndex("cover")), c.getString(c.getColumnIndex("plot")), c.getString(c.getColumnIndex("castSeries")),
                        c.getString(c.getColumnIndex("director")), c.getString(c.getColumnIndex("genre")), c.getString(c.getColumnIndex("releaseDate")),c.getString(c.getColumnIndex("last_modified")), c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based"))
                        ,c.getString(c.getColumnIndex("backdrop_path")),c.getString(c.getColumnIndex("youtube_trailer")),c.getString(c.getColumnIndex("episode_run_time")),c.getInt(c.getColumnIndex("category_id")));
                item.add(seriesStreamGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Deletes every series_favorites row for that series id.
     */
    public void RemoveFavSeries(int series_id)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query =String.format("DELETE  FROM series_favorites Where series_id="+series_id);
        mDatabase.execSQL(query);

    }

    /**
     * Counts the favourite channels.
     */
    public int getCountFavLive()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM live_favorites"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts the favourite movies.
     */
    public int getCountFavMovie()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM movie_favorites"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts the favourite series.
     */
    public int getCountFavSeries()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM series_favorites"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts the rows in live_recent_watch.
     */
    public int getCountRecWatchLive()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM live_recent_watch"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts the rows in movie_recent_watch.
     */
    public int getCountRecWatchMovie()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM movie_recent_watch"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Counts recently watched series by counting the episode rows in Episode_Table, not distinct
     * series.
     */
    public int getCountRecWatchSeries()
    {
        SQLiteDatabase mDatabase = getWritableDatabase();
        String query="SELECT * FROM Episode_Table"
                ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int cnt = cursor.getCount();
        return cnt;
    }

    /**
     * Closes the db field and then the helper, but only when the field is set. While db is null,
     * calling close() leaves the helper's own connection open.
     */
    @Override
    public synchronized void close() {
        if (db != null) {
            db.close();
            super.close();
        }
    }

    /**
     * Records a watched channel in live_recent_watch with the twelve live-stream columns.
     * CheckIsRecentWatchLiveAlreadyInDBorNot checks by name; this insert does not check at all.
     * The connection is closed afterwards.
     */
    public synchronized void addRecentWatchChannels(LiveStreamGetterSetter liveStreamGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.beginTransaction();
        try
        {
            String  fav="INSERT INTO live_recent_watch(num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(fav, toBindArgs(liveStreamGetterSetter.getNum(),liveStreamGetterSetter.getName(),
                    liveStreamGetterSetter.getStream_type(),liveStreamGetterSetter.getStream_id(),liveStreamGetterSetter.getStream_icon(),liveStreamGetterSetter.getAdded() ,liveStreamGetterSetter.getCategory_id()
                    ,liveStreamGetterSetter.getTv_archive(),liveStreamGetterSetter.getCustom_sid(),liveStreamGetterSetter.getEpg_channel_id(),liveStreamGetterSetter.getTv_archive_duration(),liveStreamGetterSetter.getDirect_source()));
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns all live_recent_watch rows in the order SQLite returns them, since the query has no
     * ORDER BY.
     */
    public ArrayList<LiveStreamGetterSetter> getRecentWatchChannels()
    {

        SQLiteDatabase mDatabase = getReadableDatabase();
        String query="SELECT num,name,stream_type,stream_id,stream_icon,added,category_id,tv_archive,custom_sid,epg_channel_id,tv_archive_duration,direct_source FROM " +
                "live_recent_watch"
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<LiveStreamGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                LiveStreamGetterSetter liveStreamGetterSetter = new LiveStreamGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("tv_archive")), c.getInt(c.getColumnIndex("custom_sid"))
                        , c.getString(c.getColumnIndex("epg_channel_id")), c.getString(c.getColumnIndex("tv_archive_duration")), c.getString(c.getColumnIndex("direct_source")));
                item.add(liveStreamGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Returns true when live_recent_watch holds a row with exactly this name, and false otherwise.
     * The extra loop does not change the result. The connection is closed.
     */
    public boolean CheckIsRecentWatchLiveAlreadyInDBorNot(String name)
    {
        boolean ret=false;

        SQLiteDatabase db=getWritableDatabase();
        String Query="SELECT * FROM live_recent_watch WHERE name =?";
        Cursor cursor=db.rawQuery(Query,new String[]{name});
        if (cursor.moveToFirst()){
            ret=true;
            int i=0;
            while(cursor.moveToNext()){
                i++;
            }
        }
        cursor.close();
        db.close();
        return ret;
    }


    /**
     * Deletes every live_recent_watch row with this stream id.
     */
    public void RemoveRecWatchChannels(int stream_id) {

        SQLiteDatabase mDatabase = getReadableDatabase();
        String query =String.format("DELETE  FROM live_recent_watch Where stream_id="+stream_id);
        mDatabase.execSQL(query);
    }

    /**
     * Records a watched movie in movie_recent_watch, which uses num as its first column, unlike
     * movie_favorites. A failure shows a Toast and rolls back.
     */
    public synchronized void addRecWatchMovie(MovieStreamsGetterSetter movieStreamsGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.beginTransaction();
        try
        {
            String  fav="INSERT INTO movie_recent_watch(num,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source)" +
                            " VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(fav, toBindArgs(movieStreamsGetterSetter.getNum(),movieStreamsGetterSetter.getName(),
                    movieStreamsGetterSetter.getStream_type(),movieStreamsGetterSetter.getStream_id(),movieStreamsGetterSetter.getStream_icon(),movieStreamsGetterSetter.getRating() ,movieStreamsGetterSetter.getRating_5based()
                    ,movieStreamsGetterSetter.getAdded(),movieStreamsGetterSetter.getCategory_id(),movieStreamsGetterSetter.getContainer_extension(),movieStreamsGetterSetter.getCustom_sid(),movieStreamsGetterSetter.getDirect_source()));
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        finally {
            db.endTransaction();

        }
    }

    /**
     * Returns true when movie_recent_watch contains a row with exactly this name.
     */
    public boolean CheckIsRecentWatchMoviesAlreadyInDBorNot(String name)
    {
        boolean ret=false;

        SQLiteDatabase db=getWritableDatabase();
        String Query="SELECT * FROM movie_recent_watch WHERE name =?";
        Cursor cursor=db.rawQuery(Query,new String[]{name});
        if (cursor.moveToFirst()){
            ret=true;
            int i=0;
            while(cursor.moveToNext()){
                i++;
            }
        }
        cursor.close();
        db.close();
        return ret;
    }


    /**
     * Returns all movie_recent_watch rows mapped to MovieStreamsGetterSetter.
     */
    public ArrayList<MovieStreamsGetterSetter> getRecWatchMovie()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query="SELECT num,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source FROM " +
                "movie_recent_watch"
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<MovieStreamsGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                MovieStreamsGetterSetter movieStreamsGetterSetter = new MovieStreamsGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based")), c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("container_extension"))
                        , c.getInt(c.getColumnIndex("custom_sid")), c.getString(c.getColumnIndex("direct_source")));
                item.add(movieStreamsGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Returns the whole Latest_movies table written by addLatestMovieStreams.
     */
    public ArrayList<MovieStreamsGetterSetter> getLatestMovieStreams()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query="SELECT num,name,stream_type,stream_id,stream_icon,rating,rating_5based,added,category_id,container_extension,custom_sid,direct_source FROM " +
                "Latest_movies"
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<MovieStreamsGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                MovieStreamsGetterSetter movieStreamsGetterSetter = new MovieStreamsGetterSetter(c.getInt(c.getColumnIndex("num")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("stream_type")), c.getInt(c.getColumnIndex("stream_id")), c.getString(c.getColumnIndex("stream_icon"))
                        , c.getString(c.getColumnIndex("rating")), c.getString(c.getColumnIndex("rating_5based")), c.getString(c.getColumnIndex("added")), c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("container_extension"))
                        , c.getInt(c.getColumnIndex("custom_sid")), c.getString(c.getColumnIndex("direct_source")));
                item.add(movieStreamsGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

    /**
     * Deletes every movie_recent_watch row with this stream id.
     */
    public void RemoveRecWatchMovie(int stream_id)
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query =String.format("DELETE  FROM movie_recent_watch Where stream_id="+stream_id);
        mDatabase.execSQL(query);
    }

    /**
     * Matches on the title column of Episode_Table, so two episodes sharing a title count as the
     * same entry. Returns true when a match exists and closes the connection.
     */
    public boolean CheckIsRecentWatchSeriesAlreadyInDBorNot(String title)
    {
        boolean ret=false;

        SQLiteDatabase db=getWritableDatabase();
        String Query="SELECT * FROM Episode_Table WHERE title =?";
        Cursor cursor=db.rawQuery(Query,new String[]{title});
        if (cursor.moveToFirst()){
            ret=true;
            int i=0;
            while(cursor.moveToNext()){
                i++;
            }
        }
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * Stores one watched episode in Episode_Table with nine bound columns. ID is not among them,
     * so its value comes from the table definition rather than from this class.
     */
    public synchronized void addRecWatchSeries(EpisodeGetterSetter episodeGetterSetter)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.beginTransaction();
        try
        {
            // Placeholder order is EpisodeID, title, kinopoisk_url, tmdb_id, cover_big,
            // movie_image, season, seriesID, container_extension, matching the getter order below.
            String  fav="INSERT INTO Episode_Table(EpisodeID,title,kinopoisk_url,tmdb_id,cover_big,movie_image,season,seriesID,container_extension)" +
                            " VALUES(?,?,?,?,?,?,?,?,?)";

            db.execSQL(fav, toBindArgs(episodeGetterSetter.getEpisodeID(),episodeGetterSetter.getTitle(),
                    episodeGetterSetter.getKinopoisk_url(),episodeGetterSetter.getTmdb_id(),episodeGetterSetter.getCover_big(),episodeGetterSetter.getMovie_image() ,episodeGetterSetter.getSeason()
                    ,episodeGetterSetter.getSeriesID(),episodeGetterSetter.getContainer_extension()));
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        finally {
            db.endTransaction();

        }
    }

    /**
     * Returns Episode_Table rows as EpisodeGetterSetter objects. The ID column, read first, is
     * included so callers get the row's own key alongside the episode fields.
     */
    public ArrayList<EpisodeGetterSetter> getRecWatchSeries()
    {
        SQLiteDatabase mDatabase = getReadableDatabase();
        String query="SELECT ID, EpisodeID,title,kinopoisk_url,tmdb_id,cover_big,movie_image,season,seriesID,container_extension FROM " +
                "Episode_Table"
                ;
        Cursor c = mDatabase.rawQuery(query,null);
        ArrayList<EpisodeGetterSetter> item =new ArrayList<>();

        if (c.moveToFirst())
        {
            do
            {
                // Argument order: ID, EpisodeID, title, kinopoisk_url, tmdb_id, cover_big,
                // movie_image, season, seriesID, container_extension. tmdb_id, season and seriesID
                // are read as ints.
                EpisodeGetterSetter episodeGetterSetter = new EpisodeGetterSetter(c.getInt(c.getColumnIndex("ID")),c.getInt(c.getColumnIndex("EpisodeID")), c.getString(c.getColumnIndex("title"))
                        , c.getString(c.getColumnIndex("kinopoisk_url")), c.getInt(c.getColumnIndex("tmdb_id")),
                        c.getString(c.getColumnIndex("cover_big")), c.getString(c.getColumnIndex("movie_image")),
                        c.getInt(c.getColumnIndex("season")),c.getInt(c.getColumnIndex("seriesID")), c.getString(c.getColumnIndex("container_extension")));
                item.add(episodeGetterSetter);
            }
            while (c.moveToNext());
        }

        return item;
    }

}
