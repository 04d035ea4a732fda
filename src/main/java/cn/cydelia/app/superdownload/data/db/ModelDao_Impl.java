/*
 * Stores ModelBean records in the SQLite table tb_model through Room and reads them back. The
 * constructor builds three statement adapters: insert-or-replace, delete by id, and update by id.
 * The insert, delete and update methods each run their adapter inside a transaction of their own.
 * The two read methods run plain SELECTs and map each cursor row into a new ModelBean, column by
 * column. Every operation goes through the one RoomDatabase given to the constructor. In each
 * adapter, the bind positions must match the placeholder order in its SQL text. ModelBean's ACL is
 * never written or read here; beans built from rows get it from their constructor.
 */
package cn.cydelia.app.superdownload.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.cydelia.app.superdownload.data.model.ModelBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ModelDao_Impl implements ModelDao {
  /**
   * Shared by all adapters and queries; every transaction begins and ends on this handle.
   */
  private final RoomDatabase db;

  /**
   * Writes with the insert-or-replace statement; used only by insert.
   */
  private final EntityInsertionAdapter<ModelBean> __insertionAdapterOfModelBean;

  /**
   * Binds only the id, so the other fields of the bean passed to delete do not matter.
   */
  private final EntityDeletionOrUpdateAdapter<ModelBean> __deletionAdapterOfModelBean;

  /**
   * Rewrites all eleven columns of the row whose id matches the bean's id.
   */
  private final EntityDeletionOrUpdateAdapter<ModelBean> __updateAdapterOfModelBean;

  public ModelDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfModelBean = new EntityInsertionAdapter<ModelBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0, the int default of a new bean, into NULL, so a fresh bean
        // does not write to a row keyed 0. Any other id replaces whatever row already has it.
        return "INSERT OR REPLACE INTO `tb_model` (`id`,`hash`,`searchCode`,`qualityCode`,`title`,`introduction`,`objectId`,`pageSize`,`showType`,`modelType`,`code`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModelBean value) {
        // Position 1 must stay id to line up with nullif(?, 0) in the SQL; the other positions
        // follow the column list in order.
        stmt.bindLong(1, value.getId());
        // Each String getter may return null; that case is bound as SQL NULL instead of being
        // passed to bindString.
        if (value.getHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHash());
        }
        if (value.getSearchCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSearchCode());
        }
        if (value.getQualityCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQualityCode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getIntroduction() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIntroduction());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getObjectId());
        }
        // The int fields cannot be null, so they are bound directly as longs.
        stmt.bindLong(8, value.getPageSize());
        stmt.bindLong(9, value.getShowType());
        stmt.bindLong(10, value.getModelType());
        stmt.bindLong(11, value.getCode());
      }
    };
    this.__deletionAdapterOfModelBean = new EntityDeletionOrUpdateAdapter<ModelBean>(__db) {
      @Override
      public String createQuery() {
        // If no row has this id, nothing is deleted and no error is raised.
        return "DELETE FROM `tb_model` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModelBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfModelBean = new EntityDeletionOrUpdateAdapter<ModelBean>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, as the SET value and in the WHERE clause. Both get the same value,
        // so the key never changes. OR REPLACE removes any other row that a uniqueness conflict
        // would collide with.
        return "UPDATE OR REPLACE `tb_model` SET `id` = ?,`hash` = ?,`searchCode` = ?,`qualityCode` = ?,`title` = ?,`introduction` = ?,`objectId` = ?,`pageSize` = ?,`showType` = ?,`modelType` = ?,`code` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModelBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHash());
        }
        if (value.getSearchCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSearchCode());
        }
        if (value.getQualityCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQualityCode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getIntroduction() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIntroduction());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getObjectId());
        }
        stmt.bindLong(8, value.getPageSize());
        stmt.bindLong(9, value.getShowType());
        stmt.bindLong(10, value.getModelType());
        stmt.bindLong(11, value.getCode());
        // This 12th placeholder is the WHERE id, bound from the same getter as position 1.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  @Override
  public long insert(ModelBean modelBean) {
    // Throws if the caller is inside a suspending Room transaction, where this blocking call would
    // run on the wrong connection.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the written row.
      long _result = __insertionAdapterOfModelBean.insertAndReturnId(modelBean);
      // Marks the transaction to commit. If anything above throws, this is skipped and
      // endTransaction rolls the write back.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure, so the transaction is always closed.
      db.endTransaction();
    }
  }

  @Override
  public void delete(ModelBean modelBean) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle runs the DELETE for this one bean; the affected-row count it returns is ignored.
      __deletionAdapterOfModelBean.handle(modelBean);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(ModelBean modelBean) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // An id with no matching row updates nothing, silently.
      __updateAdapterOfModelBean.handle(modelBean);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public ModelBean queryForHash(String hash) {
    // Uses plain SQL equality. Because NULL == NULL is not true in SQL, a null hash never matches
    // any row.
    final String _sql = "SELECT * FROM tb_model WHERE hash == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL and yields a null result, as the SQL note explains.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are resolved once by name, so SELECT * column order does not matter. A
      // missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfSearchCode = CursorUtil.getColumnIndexOrThrow(_cursor, "searchCode");
      final int _cursorIndexOfQualityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qualityCode");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
      final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
      final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "modelType");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final ModelBean _result;
      // Only the first row is read. If several rows share a hash, the rest are ignored, and with
      // no ORDER BY, which row comes first is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new ModelBean();
        // getInt returns 0 for a NULL column, while getString returns null.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setHash(_cursor.getString(_cursorIndexOfHash));
        _result.setSearchCode(_cursor.getString(_cursorIndexOfSearchCode));
        _result.setQualityCode(_cursor.getString(_cursorIndexOfQualityCode));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
        _result.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _result.setPageSize(_cursor.getInt(_cursorIndexOfPageSize));
        _result.setShowType(_cursor.getInt(_cursorIndexOfShowType));
        _result.setModelType(_cursor.getInt(_cursorIndexOfModelType));
        _result.setCode(_cursor.getInt(_cursorIndexOfCode));
      } else {
        // null, not an exception, signals that no row has this hash.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor first, then returns the query object to Room's pool; neither may be used
      // after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ModelBean> queryAll() {
    // Has no WHERE or ORDER BY, so every row comes back in whatever order SQLite yields.
    final String _sql = "SELECT * FROM tb_model";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfSearchCode = CursorUtil.getColumnIndexOrThrow(_cursor, "searchCode");
      final int _cursorIndexOfQualityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qualityCode");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
      final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
      final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "modelType");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      // Pre-sized to the row count. An empty table gives an empty list, never null.
      final List<ModelBean> _result = new ArrayList<ModelBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ModelBean _item;
        _item = new ModelBean();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setHash(_cursor.getString(_cursorIndexOfHash));
        _item.setSearchCode(_cursor.getString(_cursorIndexOfSearchCode));
        _item.setQualityCode(_cursor.getString(_cursorIndexOfQualityCode));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setIntroduction(_cursor.getString(_cursorIndexOfIntroduction));
        _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
        _item.setPageSize(_cursor.getInt(_cursorIndexOfPageSize));
        _item.setShowType(_cursor.getInt(_cursorIndexOfShowType));
        _item.setModelType(_cursor.getInt(_cursorIndexOfModelType));
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
