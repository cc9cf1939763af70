/*
 * Holds a downloaded movie's category id, stream id and local file path. All three are set once in
 * the constructor, and there are no setters.
 */
package com.garlalin.player.GetterSetter;

/**
 * A downloaded movie: one row of downloaded_movies.
 */
public class DownloadedMovies {

    private int category_id;
    private int stream_id;
    private String path;

    public DownloadedMovies(int category_id, int stream_id, String path) {
        this.category_id = category_id;
        this.stream_id = stream_id;
        this.path = path;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getPath() {
        return path;
    }
}
