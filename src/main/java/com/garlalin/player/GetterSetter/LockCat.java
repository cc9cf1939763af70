package com.garlalin.player.GetterSetter;

/**
 * A category in the parental control list: its id (the LPTV_PREF key of its lock), its
 * name and whether it is locked.
 */
public class LockCat {

    /**
     * Kept as a String because it is used directly as the SharedPreferences key.
     */
    private String catId;
    private String catName;
    private boolean locked;

    public LockCat(String catId, String catName, boolean locked) {
        this.catId = catId;
        this.catName = catName;
        this.locked = locked;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Changes this object only; the stored preference is not touched here.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
