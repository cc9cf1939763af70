package com.garlalin.player.GetterSetter;

/**
 * A reason offered in the feedback dialog: the text shown, the value sent and its icon.
 */
public class FeedbackReason {

    private String title;
    /**
     * value is what is sent and title what is shown, so rewording title leaves value unchanged.
     */
    private String value;
    /**
     * An int resource id of the icon.
     */
    private int imgId;

    public FeedbackReason(String title, String value, int imgId) {
        this.title = title;
        this.value = value;
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getImgId() {
        return imgId;
    }
}
