/*
 * Room DAO over the ServerFile table: insert and delete whole entities, update four columns by id,
 * and read one row by id or every row.
 */
package com.garlalin.player.roomdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.garlalin.player.GetterSetter.ServerFile;

import java.util.List;

@Dao
public interface DAO {

    @Insert
    void insertServerFile(ServerFile serverFile);

    @Delete
    void deleteServerFile(ServerFile serverFile);

    /**
     * Matches on id only, and an id with no row changes nothing.
     */
    @Query("UPDATE ServerFile SET countryName = :sCountryName, ovpnUserName = :sOvpnUsername, ovpnUserPassword = :sOvpnPassword, filePath = :sFilePath WHERE id = :sId")
    void updateServerFileData(int sId, String sCountryName, String sOvpnUsername, String sOvpnPassword, String sFilePath);

    @Query("SELECT * FROM ServerFile WHERE id = :sId")
    ServerFile getServerFileData(int sId);

    @Query("SELECT * FROM ServerFile")
    List<ServerFile> getServerFiles();
}
