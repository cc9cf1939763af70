/*
 * Holds one series' metadata, set once by the constructor and read through one getter per field.
 * Only the favourite flag can change after construction, through setFave. The ids num, series_id
 * and category_id are ints, while ratings, dates, trailer and run time are kept as the provider's
 * text, unparsed.
 */
package com.garlalin.player.GetterSetter;

/**
 * A series: one row of series_streams, Latest_series or series_favorites (cast is
 * stored in the column castSeries). fave is not stored; lists set it for display.
 */
public class SeriesStreamsGetterSetter {

    private int num;
    private String name;
    private int series_id;
    private String cover;
    private String plot;
    private String cast;
    private String director;
    private String genre;
    private String releaseDate;
    private String last_modified;
    private String rating;
    private String rating_5based;
    private String backdrop_path;
    private String youtube_trailer;
    private String episode_run_time;
    private int category_id;
    /**
     * Starts false on every new object, because the constructor takes no value for it.
     */
    private boolean fave;

    /**
     * All arguments are positional, and twelve of the sixteen are Strings in long runs, so
     * swapping two of them (rating and rating_5based, say) still compiles. Callers must keep
     * exactly this order.
     */
    public SeriesStreamsGetterSetter(int num, String name, int series_id, String cover, String plot, String cast, String director, String genre, String releaseDate, String last_modified, String rating, String rating_5based, String backdrop_path, String youtube_trailer, String episode_run_time, int category_id) {
        this.num = num;
        this.name = name;
        this.series_id = series_id;
        this.cover = cover;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.releaseDate = releaseDate;
        this.last_modified = last_modified;
        this.rating = rating;
        this.rating_5based = rating_5based;
        this.backdrop_path = backdrop_path;
        this.youtube_trailer = youtube_trailer;
        this.episode_run_time = episode_run_time;
        this.category_id = category_id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public String getCover() {
        return cover;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_5based() {
        return rating_5based;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public String getEpisode_run_time() {
        return episode_run_time;
    }

    public int getCategory_id() {
        return category_id;
    }

    public boolean isFave() {
        return fave;
    }

    /**
     * The only mutator, so one object can be marked or unmarked while the rest of its data stays
     * fixed.
     */
    public void setFave(boolean fave) {
        this.fave = fave;
    }
}
