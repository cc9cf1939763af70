package com.garlalin.player.GetterSetter;

/**
 * A folder of the downloaded series tree: type 0 is a category, 1 a series, 2 a season;
 * parentId is the id of the folder above.
 */
public class SeriesPath {

    private int myId;
    /**
     * Points only upward: a folder holds no list of its children.
     */
    private int parentId;
    private String myPath;
    private String name;
    /**
     * 0 is a category, 1 a series and 2 a season; nothing here rejects other values.
     */
    private int type;

    public SeriesPath(int myId, int parentId, String myPath, String name, int type) {
        this.myId = myId;
        this.parentId = parentId;
        this.myPath = myPath;
        this.name = name;
        this.type = type;
    }

    public int getMyId() {
        return myId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getMyPath() {
        return myPath;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
