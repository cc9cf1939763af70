/*
 * Opens the SQLite database through a RoomOpenHelper at schema version 1. On first creation it
 * builds the ServerFile table plus Room's master table with the identity hash, and on each open it
 * compares the live ServerFile table with the expected columns. The invalidation tracker watches
 * only ServerFile. clearAllTables empties it, and dao() hands out one shared DAO_Impl that is
 * created on first use.
 */
package com.garlalin.player.roomdb;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of MyDatabase, written by hand in the shape Room's processor generates (no
 * annotation processor runs in this build); the ServerFile table here must match the entity and
 * DAO_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDatabase_Impl extends MyDatabase {
  // volatile so that a DAO_Impl assigned inside the synchronized block is seen fully built by
  // threads that read the field in dao() without taking the lock.
  private volatile DAO _dAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) sets the schema version. The same hash is passed as both the identity hash and
    // the legacy hash, and it must equal the one written into room_master_table, or the helper
    // refuses to open the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column names and types here must agree with the TableInfo built in onValidateSchema, or
        // every open fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ServerFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `countryName` TEXT, `ovpnUserName` TEXT, `ovpnUserPassword` TEXT, `filePath` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps a single master row at the fixed id 42; the hash stored there is read back
        // and checked on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7dc37d4dfca5fabde7e054b2ea6f83a8')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration; the callbacks are told only after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `ServerFile`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set first because the invalidation tracker is then set up on this same
        // connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // There are no FTS tables here, so this drops nothing of this schema, but it keeps the
        // usual pre-migration step.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The Column arguments are name, type, notNull and primary-key position (1 for id, 0 for
        // the columns outside the key), with no default value.
        final HashMap<String, TableInfo.Column> _columnsServerFile = new HashMap<String, TableInfo.Column>(5);
        _columnsServerFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFile.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFile.put("ovpnUserName", new TableInfo.Column("ovpnUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFile.put("ovpnUserPassword", new TableInfo.Column("ovpnUserPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFile.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerFile = new TableInfo("ServerFile", _columnsServerFile, _foreignKeysServerFile, _indicesServerFile);
        // TableInfo.read describes the table as it really exists. equals compares columns, foreign
        // keys and indices, and a mismatch returns false with both descriptions, which stops the
        // database from opening.
        final TableInfo _existingServerFile = TableInfo.read(db, "ServerFile");
        if (!_infoServerFile.equals(_existingServerFile)) {
          return new RoomOpenHelper.ValidationResult(false, "ServerFile(com.garlalin.player.GetterSetter.ServerFile).\n"
                  + " Expected:\n" + _infoServerFile + "\n"
                  + " Found:\n" + _existingServerFile);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7dc37d4dfca5fabde7e054b2ea6f83a8", "7dc37d4dfca5fabde7e054b2ea6f83a8");
    // The name comes from the DatabaseConfiguration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only ServerFile is observed, since there are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ServerFile");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ServerFile`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so the checkpoint and cleanup happen even when the delete throws.
      // VACUUM cannot run inside a transaction, hence the check for a surrounding transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The key is the DAO interface and the value is the converter list that DAO_Impl reports.
    _typeConvertersMap.put(DAO.class, DAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public DAO dao() {
    // Double-checked locking: the fast path skips the lock once the field is set, and the second
    // null check inside the lock stops two threads from each creating a DAO_Impl.
    if (_dAO != null) {
      return _dAO;
    } else {
      synchronized (this) {
        if (_dAO == null) {
          _dAO = new DAO_Impl(this);
        }
        return _dAO;
      }
    }
  }
}
