/*
 * A live channel record. The constructor sets every stored column once, and fave is the only field
 * that can change later. PlayerActivity reads these from the live adapters' static lists and
 * stores the played channel as recently watched, matched by name.
 */
package com.garlalin.player.GetterSetter;

/**
 * A live channel: one row of live_streams, EPG_Streams, live_favorites or
 * live_recent_watch. fave is not stored; lists set it for display.
 */
public class LiveStreamGetterSetter {

    private int num;
    private String name;
    private String stream_type;
    private int stream_id;
    private String stream_icon;
    private String added;
    private int category_id;
    private String tv_archive;
    private int custom_sid;
    private String epg_channel_id;
    private String tv_archive_duration;
    private String direct_source;
    /**
     * Not a constructor parameter, so it starts false as Java initialises booleans. Only setFave
     * changes it.
     */
    private boolean fave;

    public LiveStreamGetterSetter(int num, String name, String stream_type, int stream_id, String stream_icon, String added, int category_id, String tv_archive, int custom_sid, String epg_channel_id, String tv_archive_duration, String direct_source) {
        this.num = num;
        this.name = name;
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.added = added;
        this.category_id = category_id;
        this.tv_archive = tv_archive;
        this.custom_sid = custom_sid;
        this.epg_channel_id = epg_channel_id;
        this.tv_archive_duration = tv_archive_duration;
        this.direct_source = direct_source;
    }

    public int getNum() {
        return num;
    }

    /**
     * PlayerActivity uses this name to decide whether the channel is already in the recently
     * watched list.
     */
    public String getName() {
        return name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getAdded() {
        return added;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getTv_archive() {
        return tv_archive;
    }

    public int getCustom_sid() {
        return custom_sid;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getTv_archive_duration() {
        return tv_archive_duration;
    }

    public String getDirect_source() {
        return direct_source;
    }

    public boolean isFave() {
        return fave;
    }

    public void setFave(boolean fave) {
        // Affects only this object in memory; nothing here writes it to a table.
        this.fave = fave;
    }
}
