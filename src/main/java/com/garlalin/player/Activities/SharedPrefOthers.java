/*
 * Stores player, EPG, sorting and refresh settings in the same "shared_pref" file that
 * SharedPrefManager uses for login data, through a lazily created singleton. Every setter opens
 * its own editor, puts one key and applies it, so each call is a separate write and callers need
 * no particular order. String setters skip empty values, which leaves the earlier setting in
 * place, while the two time setters store longs without that check. Readers get the preferences
 * through getUserData and read the keys directly.
 */
package com.garlalin.player.Activities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefOthers {

    /**
     * Because the file name is the same as in SharedPrefManager, every key here shares one
     * namespace with the login keys and is wiped by SharedPrefManager.logout. A new key must not
     * reuse a login key name such as url or port.
     */
    private final static String Shared = "shared_pref";

    private static SharedPrefOthers mInstance;
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;

    /**
     * This singleton is separate from SharedPrefManager, but Android returns the same preferences
     * object for the same file name within a process, so values written through either are visible
     * to both.
     */
    public static synchronized SharedPrefOthers getLoginInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefOthers(context);
        }
        return mInstance;
    }

    private SharedPrefOthers(Context context) {
        sharedPrefs = context.getSharedPreferences(Shared, Context.MODE_PRIVATE);
    }


    /**
     * Returns the live preferences, not a snapshot, so reads reflect apply calls made earlier in
     * the process.
     */
    public SharedPreferences getUserData() {
        return sharedPrefs;
    }

    /**
     * The time is stored as a long under ExpiredTime with no check, so zero or negative values are
     * written as given.
     */
    public void SaveLiveTime(long refreshTime){

        editor = sharedPrefs.edit();
        editor.putLong("ExpiredTime",refreshTime);
        editor.apply();
    }

    /**
     * Works like SaveLiveTime but uses the key ExpiredTimeEPG, so the live and EPG timers are
     * tracked separately.
     */
    public void SaveEPGTime(long refreshTime){

        editor = sharedPrefs.edit();
        editor.putLong("ExpiredTimeEPG",refreshTime);
        editor.apply();
    }


    /**
     * Like every String setter below, the argument must be non-null, since equalsIgnoreCase is
     * called on it, and an empty string is ignored rather than clearing the key.
     */
    public void saveTimeFormat(String format) {

        editor = sharedPrefs.edit();

        if (!format.equalsIgnoreCase("")) {
            editor.putString("format", format);
        }


        editor.apply();
    }

    public void saveAutomationLiveVod(String automationLive) {

        editor = sharedPrefs.edit();

        if (!automationLive.equalsIgnoreCase("")) {
            editor.putString("automationLive", automationLive);
        }


        editor.apply();
    }

    public void saveAutomationEPG(String automationEPG) {

        editor = sharedPrefs.edit();

        if (!automationEPG.equalsIgnoreCase("")) {
            editor.putString("automationEPG", automationEPG);
        }


        editor.apply();
    }

    public void saveMultiScreen(String screen) {

        editor = sharedPrefs.edit();

        if (!screen.equalsIgnoreCase("")) {
            editor.putString("screen", screen);
        }


        editor.apply();
    }

    public void saveTimeLineEPG(String timeLineEPG) {

        editor = sharedPrefs.edit();

        if (!timeLineEPG.equalsIgnoreCase("")) {
            editor.putString("timeLineEPG", timeLineEPG);
        }


        editor.apply();
    }

    public void saveStreamFormat(String StreamFormat) {

        editor = sharedPrefs.edit();

        if (!StreamFormat.equalsIgnoreCase("")) {
            editor.putString("StreamFormat", StreamFormat);
        }


        editor.apply();
    }

    public void savePlayerLive(String liveValue) {

        editor = sharedPrefs.edit();

        if (!liveValue.equalsIgnoreCase("")) {
            editor.putString("liveValue", liveValue);
        }


        editor.apply();
    }

    public void savePlayerMovie(String movieValue) {

        editor = sharedPrefs.edit();

        if (!movieValue.equalsIgnoreCase("")) {
            editor.putString("movieValue", movieValue);
        }


        editor.apply();
    }

    public void savePlayerSeries(String seriesValue) {

        editor = sharedPrefs.edit();

        if (!seriesValue.equalsIgnoreCase("")) {
            editor.putString("seriesValue", seriesValue);
        }


        editor.apply();
    }

    public void savePlayerEPG(String epgValue) {

        editor = sharedPrefs.edit();

        if (!epgValue.equalsIgnoreCase("")) {
            editor.putString("epgValue", epgValue);
        }


        editor.apply();
    }
    public void savePlayerRecording(String recordingValue) {

        editor = sharedPrefs.edit();

        if (!recordingValue.equalsIgnoreCase("")) {
            editor.putString("recordingValue", recordingValue);
        }


        editor.apply();
    }
    /**
     * Despite the set prefix it stores a String like the others, under the key setTimeShiftEPG
     * with the prefix included.
     */
    public void setTimeShiftEPG(String setTimeShiftEPG) {

        editor = sharedPrefs.edit();

        if (!setTimeShiftEPG.equalsIgnoreCase("")) {
            editor.putString("setTimeShiftEPG", setTimeShiftEPG);
        }


        editor.apply();
    }

    /**
     * Stores under the generic key "path", so readers must use that exact name and no other
     * setting may take it.
     */
    public void setDirectory(String path) {

        editor = sharedPrefs.edit();

        if (!path.equalsIgnoreCase("")) {
            editor.putString("path", path);
        }


        editor.apply();
    }

    public void saveUserAgent(String userAgent) {

        editor = sharedPrefs.edit();

        if (!userAgent.equalsIgnoreCase("")) {
            editor.putString("userAgent", userAgent);
        }


        editor.apply();
    }

    /**
     * Each sort setter keeps its own key, so sorting one list type never changes another's stored
     * order.
     */
    public void setEpgSort(String epgSort) {

        editor = sharedPrefs.edit();

        if (!epgSort.equalsIgnoreCase("")) {
            editor.putString("epgSort", epgSort);
        }


        editor.apply();
    }
    public void setLiveSort(String liveSort) {

        editor = sharedPrefs.edit();

        if (!liveSort.equalsIgnoreCase("")) {
            editor.putString("liveSort", liveSort);
        }


        editor.apply();
    }
    public void setMovieSort(String movieSort) {

        editor = sharedPrefs.edit();

        if (!movieSort.equalsIgnoreCase("")) {
            editor.putString("movieSort", movieSort);
        }


        editor.apply();
    }

    public void setSeriesSort(String seriesSort) {

        editor = sharedPrefs.edit();

        if (!seriesSort.equalsIgnoreCase("")) {
            editor.putString("seriesSort", seriesSort);
        }


        editor.apply();
    }

    public void setEpisodeSort(String episodeSort) {

        editor = sharedPrefs.edit();

        if (!episodeSort.equalsIgnoreCase("")) {
            editor.putString("episodeSort", episodeSort);
        }


        editor.apply();
    }

    public void setSeriesCatSort(String seriesCatSort) {

        editor = sharedPrefs.edit();

        if (!seriesCatSort.equalsIgnoreCase("")) {
            editor.putString("seriesCatSort", seriesCatSort);
        }


        editor.apply();
    }
    /**
     * As with the other sort keys, an empty argument leaves the stored season order unchanged.
     */
    public void setSeasonSort(String seasonSort) {

        editor = sharedPrefs.edit();

        if (!seasonSort.equalsIgnoreCase("")) {
            editor.putString("seasonSort", seasonSort);
        }


        editor.apply();
    }
}
