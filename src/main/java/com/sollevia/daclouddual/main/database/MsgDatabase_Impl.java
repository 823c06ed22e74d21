/*
 * Supplies the concrete MsgDatabase. createOpenHelper builds the SQLite helper whose callbacks
 * create, drop, validate and open the single msgs table at schema version 1. msgDao lazily creates
 * one MsgDaoImpl that all callers share. The invalidation tracker watches msgs, clearAllTables
 * empties it, and getRequiredTypeConverters reports that the DAO needs no converters. Room's open
 * helper runs createAllTables and onValidateSchema when the file is new, and onOpen on every open.
 */
package com.sollevia.daclouddual.main.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MsgDatabase_Impl extends MsgDatabase{
    /**
     * volatile so that the unlocked null check in msgDao sees a fully constructed instance.
     */
    private volatile MsgDao daoInstance;
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final RoomOpenHelper callback = new RoomOpenHelper(config,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // IF EXISTS lets the drop succeed even when the table is already gone.
                        _db.execSQL("DROP TABLE IF EXISTS `msgs`");

                    }

                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // The column list and the NOT NULL on id must match the TableInfo in
                        // onValidateSchema exactly, or opening the database fails.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `msgs` (`id` TEXT NOT NULL, `push_by` TEXT, "
                                + "`msg_type` TEXT, `start_date` TEXT, `end_date` TEXT, "
                                + "`show_attr` TEXT, `click_trigger` TEXT, `click_trig_url` TEXT, `click_disappear` TEXT, "
                                + "`is_repeat` TEXT, `title` TEXT, `content` TEXT, "
                                + "`carrier` TEXT, `phone_model` TEXT, `apk_version` TEXT, `regid` TEXT, `create_time` TEXT, `update_time` TEXT,"
                                + " PRIMARY KEY(`id`))");
                        // room_master_table stores a schema identity hash. Room compares it with
                        // the identity hash passed to RoomOpenHelper below each time it opens, so
                        // the two literals must stay equal.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                                + "identity_hash TEXT)");
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
                                + " VALUES(42, '35a52a27e2da1fa41c47647748327d40')");
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // The opened connection is stored and the invalidation tracker set up
                        // before any user callback runs, so callbacks see a fully initialized
                        // database.
                        mDatabase = _db;
                        internalInitInvalidationTracker(_db);
                        // The loop is guarded because mCallbacks may be null.
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onOpen(_db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onCreate(_db);
                            }
                        }
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        // Builds the expected msgs layout: 18 TEXT columns, with only id NOT NULL
                        // and at primary-key position 1, and no foreign keys or indices. It
                        // compares this with what TableInfo.read finds; any difference returns a
                        // failed result with both descriptions, and Room then refuses to open the
                        // database.
                        final HashMap<String, TableInfo.Column> _columnsMsgs = new HashMap<String, TableInfo.Column>(18);
                        _columnsMsgs.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                        _columnsMsgs.put("push_by", new TableInfo.Column("push_by", "TEXT", false, 0));
                        _columnsMsgs.put("msg_type", new TableInfo.Column("msg_type", "TEXT", false, 0));
                        _columnsMsgs.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0));
                        _columnsMsgs.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0));
                        _columnsMsgs.put("show_attr", new TableInfo.Column("show_attr", "TEXT", false, 0));
                        _columnsMsgs.put("click_trigger", new TableInfo.Column("click_trigger", "TEXT", false, 0));
                        _columnsMsgs.put("click_trig_url", new TableInfo.Column("click_trig_url", "TEXT", false, 0));
                        _columnsMsgs.put("click_disappear", new TableInfo.Column("click_disappear", "TEXT", false, 0));
                        _columnsMsgs.put("is_repeat", new TableInfo.Column("is_repeat", "TEXT", false, 0));
                        _columnsMsgs.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                        _columnsMsgs.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                        _columnsMsgs.put("carrier", new TableInfo.Column("carrier", "TEXT", false, 0));
                        _columnsMsgs.put("phone_model", new TableInfo.Column("phone_model", "TEXT", false, 0));
                        _columnsMsgs.put("apk_version", new TableInfo.Column("apk_version", "TEXT", false, 0));
                        _columnsMsgs.put("regid", new TableInfo.Column("regid", "TEXT", false, 0));
                        _columnsMsgs.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0));
                        _columnsMsgs.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysMsgs = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesMsgs = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoMsgs = new TableInfo("msgs", _columnsMsgs, _foreignKeysMsgs, _indicesMsgs);
                        final TableInfo _existingMsgs = TableInfo.read(_db, "msgs");
                        if (!_infoMsgs.equals(_existingMsgs)) {
                            return new RoomOpenHelper.ValidationResult(false, "msgs(com.sollevia.daclouddual.main.data.MsgItemBean).\n"
                                    + " Expected:\n" + _infoMsgs + "\n"
                                    + " Found:\n" + _existingMsgs);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                        // Removes any FTS sync triggers before a migration begins.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                    }
                }, "35a52a27e2da1fa41c47647748327d40", "129cc4e82ee78d8c0678bd2af8648036");
        // The file name and SQLite implementation both come from the builder's configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so the tracker needs only the table name msgs;
        // observers of msgs are notified after writes to it.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "msgs");
    }

    /**
     * Deletes all rows in one transaction, then in finally forces a full WAL checkpoint and runs
     * VACUUM to shrink the file. VACUUM is skipped while an outer transaction is still open,
     * because SQLite rejects it inside a transaction.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `msgs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps MsgDao to its empty converter list, so Room has no type converters to supply.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MsgDao.class, MsgDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Double-checked locking: the fast path returns the cached DAO without a lock, and the
     * synchronized recheck makes two threads racing on the first call share a single MsgDaoImpl.
     */
    @Override
    public MsgDao msgDao() {
        if (daoInstance != null) {
            return daoInstance;
        }
        synchronized (this) {
            if (daoInstance== null) {
                daoInstance = new MsgDaoImpl(this);
            }
            return daoInstance;
        }
    }
}
