/*
 * Holds mutable static state shared across the app: a background image key, unlocked category ids,
 * a file path, two blur radii, a Fetch instance, a TV flag and three lists of feedback reasons.
 * Any class can reassign these fields, so a value read here depends on what other code has set
 * beforehand.
 */
package com.garlalin.player.utility;

import com.garlalin.player.GetterSetter.FeedbackReason;
import com.garlalin.player.R;
import com.tonyodev.fetch2.Fetch;

import java.util.ArrayList;

public class Constants {

    public static String bgImage = "default";
    public static ArrayList<Integer> unlockedCategoriesList = new ArrayList<>();
    public static String FILEPATH = "";
    public static float BLUR_VIEW_RADIUS = 20f;
    public static float BLUR_VIEW_RADIUS2 = 10f;

    /**
     * Not assigned here, so it stays null until other code sets it.
     */
    public static Fetch fetch;

    /**
     * Stays false until other code sets it.
     */
    public static boolean isRunningOnTv = false;

    /**
     * Each FeedbackReason pairs a display label, a short code and a drawable. Codes such as
     * not_working and wrong_output appear in more than one list, so a code alone does not show
     * which list it came from.
     */
    public static ArrayList<FeedbackReason> EPISODES_REASONS_LIST = new ArrayList<FeedbackReason>() {{
        add(new FeedbackReason("Episode Not Working", "not_working", R.drawable.down));
        add(new FeedbackReason("Wrong Episode Output", "wrong_output", R.drawable.wrong_output));
        add(new FeedbackReason("Wrong Language", "wrong_language", R.drawable.wrong_lang));
        add(new FeedbackReason("Wrong Series Poster", "wrong_poster", R.drawable.wrong_poster));
        add(new FeedbackReason("Something else", "other", R.drawable.others));
    }};

    /**
     * Uses the same five codes as the episode list, with movie wording in the labels.
     */
    public static ArrayList<FeedbackReason> MOVIES_REASONS_LIST = new ArrayList<FeedbackReason>() {{
        add(new FeedbackReason("Movie Not Working", "not_working", R.drawable.down));
        add(new FeedbackReason("Wrong Movie Output", "wrong_output", R.drawable.wrong_output));
        add(new FeedbackReason("Wrong Language", "wrong_language", R.drawable.wrong_lang));
        add(new FeedbackReason("Wrong Movies Poster", "wrong_poster", R.drawable.wrong_poster));
        add(new FeedbackReason("Something else", "other", R.drawable.others));
    }};

    /**
     * Seven reasons, adding channel-only codes such as freeze, repeat and epg alongside the shared
     * ones.
     */
    public static ArrayList<FeedbackReason> CHANNELS_REASONS_LIST = new ArrayList<FeedbackReason>() {{
        add(new FeedbackReason("Channel Freeze Problem", "freeze", R.drawable.freeze));
        add(new FeedbackReason("Channel Down", "down", R.drawable.down));
        add(new FeedbackReason("Channel Repeat (Loop)", "repeat", R.drawable.repeat));
        add(new FeedbackReason("Wrong Channel Output", "wrong_output", R.drawable.wrong_output));
        add(new FeedbackReason("Wrong Channel Logo", "wrong_logo", R.drawable.wrong_poster));
        add(new FeedbackReason("Submit EPG Request", "epg", R.drawable.submit_req));
        add(new FeedbackReason("Something else", "other", R.drawable.others));
    }};
}
