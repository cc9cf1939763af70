package com.garlalin.player.GetterSetter;

/**
 * A season of a series, by its number.
 */
public class SeasonGetterSetter {

    private int ID;
    private int season;
    private int seriesID;

    /**
     * The values are stored as given; nothing here checks or derives them.
     */
    public SeasonGetterSetter(int ID, int season, int seriesID) {
        this.ID = ID;
        this.season = season;
        this.seriesID = seriesID;
    }

    public int getSeason() {
        return season;
    }
}
