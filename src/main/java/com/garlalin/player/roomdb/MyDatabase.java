/*
 * Room database holding only the ServerFile table at schema version 1, with dao() as its access
 * point.
 */
package com.garlalin.player.roomdb;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.garlalin.player.GetterSetter.ServerFile;

@Database(entities = {ServerFile.class}, exportSchema = false, version = 1)
public abstract class MyDatabase extends RoomDatabase {

    public abstract DAO dao();

}
