/*
 * Implements DAO against a RoomDatabase with one insert adapter, one delete adapter and one shared
 * update statement, all built once in the constructor from the same database. Writes run between
 * beginTransaction, setTransactionSuccessful and endTransaction, so a thrown exception skips the
 * success mark and endTransaction rolls the write back. Reads borrow a pooled RoomSQLiteQuery,
 * open a cursor through DBUtil, map rows to ServerFile column by column, and close the cursor and
 * release the query in finally. Nullable text columns are checked with isNull first, so a NULL
 * comes back as null.
 */
package com.garlalin.player.roomdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garlalin.player.GetterSetter.ServerFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DAO_Impl implements DAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ServerFile> __insertionAdapterOfServerFile;

  private final EntityDeletionOrUpdateAdapter<ServerFile> __deletionAdapterOfServerFile;

  // Compiled once and reused by updateServerFileData, so each acquire must be paired with a
  // release before the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateServerFileData;

  public DAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerFile = new EntityInsertionAdapter<ServerFile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL, leaving the database to assign the key, while
        // any other id is inserted as given. OR ABORT makes a clash with an existing key throw
        // instead of replacing the row.
        return "INSERT OR ABORT INTO `ServerFile` (`id`,`countryName`,`ovpnUserName`,`ovpnUserPassword`,`filePath`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerFile value) {
        // Parameter indexes follow the column list above: 1 id, 2 countryName, 3 ovpnUserName, 4
        // ovpnUserPassword, 5 filePath.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so each nullable field binds NULL explicitly.
        if (value.getCountryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountryName());
        }
        if (value.getOvpnUserName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOvpnUserName());
        }
        if (value.getOvpnUserPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOvpnUserPassword());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
      }
    };
    this.__deletionAdapterOfServerFile = new EntityDeletionOrUpdateAdapter<ServerFile>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key alone; the other fields of the passed ServerFile are ignored, and
        // an id with no row deletes nothing and raises no error.
        return "DELETE FROM `ServerFile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerFile value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfUpdateServerFileData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ServerFile SET countryName = ?, ovpnUserName = ?, ovpnUserPassword = ?, filePath = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertServerFile(ServerFile serverFile) {
    // Room's guard against running this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      __insertionAdapterOfServerFile.insert(serverFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteServerFile(ServerFile serverFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, and this method drops that count.
      __deletionAdapterOfServerFile.handle(serverFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateServerFileData(int sId, String sCountryName, String sOvpnUsername,
      String sOvpnPassword, String sFilePath) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared update statement, which must go back through release in finally so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerFileData.acquire();
    int _argIndex = 1;
    if (sCountryName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sCountryName);
    }
    _argIndex = 2;
    if (sOvpnUsername == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sOvpnUsername);
    }
    _argIndex = 3;
    if (sOvpnPassword == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sOvpnPassword);
    }
    _argIndex = 4;
    if (sFilePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sFilePath);
    }
    // Index 5 is the WHERE id, matching the last ? in the query, while indexes 1 to 4 are the SET
    // values in order.
    _argIndex = 5;
    _stmt.bindLong(_argIndex, sId);
    __db.beginTransaction();
    try {
      // An id that matches no row changes nothing and reports no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is returned for reuse whether or not the
      // update threw.
      __preparedStmtOfUpdateServerFileData.release(_stmt);
    }
  }

  @Override
  public ServerFile getServerFileData(int sId) {
    final String _sql = "SELECT * FROM ServerFile WHERE id = ?";
    // Takes a pooled query sized for one argument, the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sId);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by column name and throws if the result lacks that column, so a
      // schema mismatch fails here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfOvpnUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "ovpnUserName");
      final int _cursorIndexOfOvpnUserPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "ovpnUserPassword");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final ServerFile _result;
      // Only the first row is mapped; when no row has this id the method returns null, so callers
      // must check for it.
      if (_cursor.moveToFirst()) {
        _result = new ServerFile();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _result.setCountryName(_tmpCountryName);
        final String _tmpOvpnUserName;
        if (_cursor.isNull(_cursorIndexOfOvpnUserName)) {
          _tmpOvpnUserName = null;
        } else {
          _tmpOvpnUserName = _cursor.getString(_cursorIndexOfOvpnUserName);
        }
        _result.setOvpnUserName(_tmpOvpnUserName);
        final String _tmpOvpnUserPassword;
        if (_cursor.isNull(_cursorIndexOfOvpnUserPassword)) {
          _tmpOvpnUserPassword = null;
        } else {
          _tmpOvpnUserPassword = _cursor.getString(_cursorIndexOfOvpnUserPassword);
        }
        _result.setOvpnUserPassword(_tmpOvpnUserPassword);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, closing the cursor and returning the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServerFile> getServerFiles() {
    final String _sql = "SELECT * FROM ServerFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfOvpnUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "ovpnUserName");
      final int _cursorIndexOfOvpnUserPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "ovpnUserPassword");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      // Sized from the row count, so an empty table yields an empty list, never null.
      final List<ServerFile> _result = new ArrayList<ServerFile>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once.
      while(_cursor.moveToNext()) {
        final ServerFile _item;
        _item = new ServerFile();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.setCountryName(_tmpCountryName);
        final String _tmpOvpnUserName;
        if (_cursor.isNull(_cursorIndexOfOvpnUserName)) {
          _tmpOvpnUserName = null;
        } else {
          _tmpOvpnUserName = _cursor.getString(_cursorIndexOfOvpnUserName);
        }
        _item.setOvpnUserName(_tmpOvpnUserName);
        final String _tmpOvpnUserPassword;
        if (_cursor.isNull(_cursorIndexOfOvpnUserPassword)) {
          _tmpOvpnUserPassword = null;
        } else {
          _tmpOvpnUserPassword = _cursor.getString(_cursorIndexOfOvpnUserPassword);
        }
        _item.setOvpnUserPassword(_tmpOvpnUserPassword);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns no type converters, because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
