package com.garlalin.player.GetterSetter;

/**
 * A live TV category as the provider lists it; ids 10000, 20000 and 30000 are the
 * app's own ALL, FAVOURITES and RECENTLY WATCHED entries.
 */
public class LiveCategoryGetterSetter {

    /**
     * Ids 10000, 20000 and 30000 stand for the app's own entries; provider ids must not use them.
     */
    private int category_id;
    private String category_name;
    private int parent_id;
    /**
     * EPGCategoryAdapter shows the count only when it is not 0.
     */
    private int count;
    /**
     * In EPGCategoryAdapter, "" hides the image box, text containing "svg" is loaded as SVG, and
     * anything else is loaded with Glide.
     */
    private String logo;

    public LiveCategoryGetterSetter(int category_id, String category_name, int parent_id, int count, String logo) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.parent_id = parent_id;
        this.count = count;
        this.logo = logo;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getCount() {
        return count;
    }

    public String getLogo() {
        return logo;
    }
}
