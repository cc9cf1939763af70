/*
 * Holds a downloaded episode's category, stream, season and episode ids with its local file path.
 * All five are set once in the constructor and read through getters, with no setters.
 */
package com.garlalin.player.GetterSetter;

/**
 * A downloaded episode: one row of downloaded_series.
 */
public class DownloadedSeries {

    private int category_id;
    private int stream_id;
    private int season_id;
    private int episode_id;
    /**
     * Location of the downloaded file on the device.
     */
    private String path;

    public DownloadedSeries(int category_id, int stream_id, int season_id, int episode_id, String path) {
        this.category_id = category_id;
        this.stream_id = stream_id;
        this.season_id = season_id;
        this.episode_id = episode_id;
        this.path = path;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getStream_id() {
        return stream_id;
    }

    public int getSeason_id() {
        return season_id;
    }

    public int getEpisode_id() {
        return episode_id;
    }

    public String getPath() {
        return path;
    }
}
