/*
 * Opens the app's database through Room with the single table tb_model. Its key id
 * auto-increments; hash, searchCode, qualityCode, title, introduction and objectId are text;
 * pageSize, showType, modelType and code are non-null integers. Room calls createOpenHelper to
 * build the helper, createInvalidationTracker to watch tb_model, and getModelDao for the one DAO
 * kept here.
 */
package cn.cydelia.app.superdownload.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * The class Room's annotation processor would generate for AppDataBase: it opens the database
 * with table tb_model, as ModelDao_Impl reads and writes it, and hands out ModelDao_Impl.
 */
@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  private volatile ModelDao _modelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version Room compares with the opened file's version when deciding whether
    // to create or migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_model` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `searchCode` TEXT, `qualityCode` TEXT, `title` TEXT, `introduction` TEXT, `objectId` TEXT, `pageSize` INTEGER NOT NULL, `showType` INTEGER NOT NULL, `modelType` INTEGER NOT NULL, `code` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_model`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored in Room's mDatabase before the invalidation tracker is set
        // up on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "5d0b4f1e8e4c2a3b9f6d7c1a2e3f4b5c", "5d0b4f1e8e4c2a3b9f6d7c1a2e3f4b5c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "tb_model");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread. The delete runs in one transaction that is ended
    // in finally, so a failure is rolled back.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_model`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ModelDao getModelDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the check
    // inside synchronized keeps two threads from each building a ModelDao_Impl.
    if (_modelDao != null) {
      return _modelDao;
    }
    synchronized (this) {
      if (_modelDao == null) {
        _modelDao = new ModelDao_Impl(this);
      }
      return _modelDao;
    }
  }
}
