/*
 * Room entity for one stored VPN server. Room builds rows through the no-argument constructor and
 * fills them through the setters; the five-argument constructor is for app code, and @Ignore keeps
 * Room from choosing it.
 */
package com.garlalin.player.GetterSetter;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A VPN server: its country, the path of its .ovpn file and the credentials for it. An id of 0
 * means not stored yet; the database assigns one on insert.
 */
@Entity
public class ServerFile {

    /**
     * With autoGenerate, an insert that carries id 0 gets the next id from the database, matching
     * the AUTOINCREMENT column in MyDatabase_Impl.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Each field maps to a column of the same name, so renaming or adding one also needs the
     * CREATE TABLE and the schema check in MyDatabase_Impl changed.
     */
    private String countryName;
    private String ovpnUserName;
    private String ovpnUserPassword;
    private String filePath;

    public ServerFile() {
    }

    @Ignore
    public ServerFile(int id, String countryName, String ovpnUserName, String ovpnUserPassword, String filePath) {
        this.id = id;
        this.countryName = countryName;
        this.ovpnUserName = ovpnUserName;
        this.ovpnUserPassword = ovpnUserPassword;
        this.filePath = filePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getOvpnUserName() {
        return ovpnUserName;
    }

    public void setOvpnUserName(String ovpnUserName) {
        this.ovpnUserName = ovpnUserName;
    }

    public String getOvpnUserPassword() {
        return ovpnUserPassword;
    }

    public void setOvpnUserPassword(String ovpnUserPassword) {
        this.ovpnUserPassword = ovpnUserPassword;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
