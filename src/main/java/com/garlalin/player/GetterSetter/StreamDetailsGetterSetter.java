package com.garlalin.player.GetterSetter;

/**
 * One programme of a channel's EPG: title, description, date and time, and its length
 * in minutes when it is airing now (0 otherwise).
 */
public class StreamDetailsGetterSetter {

    private int stream_id;
    private String title;
    private String description;
    /**
     * Date and time are kept as separate strings, as given.
     */
    private String date;
    private String time;
    /**
     * Minutes of length only for the programme airing now, else 0; the sign is not checked.
     */
    private int diff;

    public StreamDetailsGetterSetter(int stream_id, String title, String description, String date, String time, int diff) {
        this.stream_id = stream_id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.time = time;
        this.diff = diff;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getDiff() {
        return diff;
    }
}
