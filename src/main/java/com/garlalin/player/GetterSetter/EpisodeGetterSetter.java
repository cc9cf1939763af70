/*
 * An immutable episode record. The constructor sets all ten fields and getters read them, with no
 * setters. ID has no getter, so code outside this class carries the table key but cannot read it.
 * PlayerActivity both reads these from EpisodeAdapter's list and builds them from
 * EpisodeGetterSetter2 items to store as recently watched.
 */
package com.garlalin.player.GetterSetter;

/**
 * An episode of a series: one row of Episode_Table (recently watched episodes). ID is
 * the table's own key, -1 for an episode that comes from the provider and is not stored.
 */
public class EpisodeGetterSetter {

    private int ID;
    private int EpisodeID;
    private String title;
    private String kinopoisk_url;
    private int tmdb_id;
    private String cover_big;
    private String movie_image;
    private int season;
    private int seriesID;
    /**
     * The file extension put after the dot in the playback URL, so with episode id 7 and mkv the
     * URL ends in 7.mkv.
     */
    private String container_extension;

    public EpisodeGetterSetter(int ID, int EpisodeID, String title, String kinopoisk_url, int tmdb_id, String cover_big, String movie_image, int season, int seriesID, String container_extension) {
        this.ID = ID;
        this.EpisodeID = EpisodeID;
        this.title = title;
        this.kinopoisk_url = kinopoisk_url;
        this.tmdb_id = tmdb_id;
        this.cover_big = cover_big;
        this.movie_image = movie_image;
        this.season = season;
        this.seriesID = seriesID;
        this.container_extension = container_extension;
    }

    public int getEpisodeID() {
        return EpisodeID;
    }

    public String getTitle() {
        return title;
    }

    public String getKinopoisk_url() {
        return kinopoisk_url;
    }

    public int getTmdb_id() {
        return tmdb_id;
    }

    public String getCover_big() {
        return cover_big;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public int getSeason() {
        return season;
    }

    public int getSeriesID() {
        return seriesID;
    }

    public String getContainer_extension() {
        return container_extension;
    }
}
