package com.garlalin.player.roomdb

import android.content.Context
import androidx.room.Room

class DatabaseClient(var context : Context) {
    val myDatabase : MyDatabase

    companion object {
        /**
         * One client for the whole process, so every caller of getInstance shares one Room database.
         */
        private var mInstance: DatabaseClient? = null
        // create the instance if needed, then return it
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DatabaseClient? {
            if (mInstance == null) {
                mInstance = DatabaseClient(context)
            }
            return mInstance
        }
    }

    init {
        this.context = context
        // allowMainThreadQueries lets queries run on the UI thread, where they can block it.
        myDatabase = Room.databaseBuilder(context,MyDatabase::class.java,"lptv_db").allowMainThreadQueries().build()
    }

}
