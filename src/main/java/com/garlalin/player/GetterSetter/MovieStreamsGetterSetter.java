/*
 * A movie record. The constructor sets every stored column once, and fave is the only field that
 * can change later. PlayerActivity reads these from LatestMoviesAdapter's static list and builds
 * the playback URL from the intent's id and this object's container extension. It stores the movie
 * as recently watched, matched by name.
 */
package com.garlalin.player.GetterSetter;

/**
 * A movie: one row of Movie_streams, Latest_movies, movie_favorites or
 * movie_recent_watch. fave is not stored; lists set it for display.
 */
public class MovieStreamsGetterSetter {

    private int num;
    private String name;
    private String stream_type;
    private int stream_id;
    private String stream_icon;
    /**
     * Both ratings are kept as text exactly as the row gives them.
     */
    private String rating;
    private String rating_5based;
    private String added;
    private int category_id;
    /**
     * Appended after a dot in the movie URL, so id 42 with mkv ends in 42.mkv.
     */
    private String container_extension;
    private int custom_sid;
    private String direct_source;
    /**
     * Not a constructor parameter, so it starts false as Java initialises booleans. Only setFave
     * changes it.
     */
    private boolean fave;

    public MovieStreamsGetterSetter(int num, String name, String stream_type, int stream_id, String stream_icon, String rating, String rating_5based, String added, int category_id, String container_extension, int custom_sid, String direct_source) {
        this.num = num;
        this.name = name;
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.rating = rating;
        this.rating_5based = rating_5based;
        this.added = added;
        this.category_id = category_id;
        this.container_extension = container_extension;
        this.custom_sid = custom_sid;
        this.direct_source = direct_source;
    }

    public int getNum() {
        return num;
    }

    /**
     * PlayerActivity uses this name to decide whether the movie is already in the recently watched
     * list.
     */
    public String getName() {
        return name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_5based() {
        return rating_5based;
    }

    public String getAdded() {
        return added;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public int getCustom_sid() {
        return custom_sid;
    }

    public String getDirect_source() {
        return direct_source;
    }

    public boolean isFave() {
        return fave;
    }

    public void setFave(boolean fave) {
        // Affects only this object in memory; nothing here writes it to a table.
        this.fave = fave;
    }
}
