/*
 * The constructor sets twelve fields, and none of them can change afterwards. Getters exist only
 * for the episode id, title, big cover, season, extension and duration. ID, the kinopoisk and tmdb
 * fields, movie_image, seriesID and description are stored but cannot be read from outside.
 * PlayerActivity copies the readable id, title, cover, season and extension into an
 * EpisodeGetterSetter before playing.
 */
package com.garlalin.player.GetterSetter;

/**
 * An episode as the season screen lists it: the fields of EpisodeGetterSetter plus the
 * description and the duration that the provider gives.
 */
public class EpisodeGetterSetter2 {

    private int ID;
    private int EpisodeID;
    private String title;
    private String kinopoisk_url;
    private int tmdb_id;
    private String cover_big;
    private String movie_image;
    private int season;
    private int seriesID;
    private String container_extension;
    private String description;
    /**
     * Kept as text exactly as given.
     */
    private String duration;

    public EpisodeGetterSetter2(int ID, int EpisodeID, String title, String kinopoisk_url, int tmdb_id, String cover_big, String movie_image, int season, int seriesID, String container_extension, String description, String duration) {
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
        this.description = description;
        this.duration = duration;
    }

    public int getEpisodeID() {
        return EpisodeID;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_big() {
        return cover_big;
    }

    public int getSeason() {
        return season;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getDuration() {
        return duration;
    }
}
