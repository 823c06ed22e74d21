/*
 * Implements MsgDao over the msgs table of a Room database. insert writes the whole list in one
 * transaction with INSERT OR REPLACE, so an existing id is overwritten rather than duplicated, and
 * any failure rolls back the batch. getAll runs "select * from msgs" and maps each column by name
 * into a new MsgItemBean, so column order does not matter but every named column must exist. Both
 * methods call assertNotMainThread, which Room enforces unless main-thread queries were allowed
 * when the database was built.
 */
package com.sollevia.daclouddual.main.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollevia.daclouddual.main.data.MsgItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MsgDaoImpl implements MsgDao {
    private final RoomDatabase database;

    /**
     * Holds one compiled INSERT OR REPLACE statement that is reused across inserts; Room binds and
     * executes it once per entity.
     */
    private final EntityInsertionAdapter insertAdapter;

    private final SharedSQLiteStatement deleteStatement;

    /**
     * Only creates the statement holders; no SQL runs until a DAO method is called.
     */
    public MsgDaoImpl(RoomDatabase vDatabase) {
        this.database = vDatabase;
        // The anonymous subclass supplies the SQL text and how to bind one MsgItemBean;
        // EntityInsertionAdapter does the looping over the list.
        this.insertAdapter = new EntityInsertionAdapter<MsgItemBean>(vDatabase) {

            @Override
            public String createQuery() {
                // Lists the 18 columns in the same order as bind indices 1 to 18 below. Adding or
                // reordering a column means changing this list, the placeholder count, and every
                // index in bind together.
                return "INSERT OR REPLACE INTO `msgs`(`id`,`push_by`,`msg_type`,"
                        + "`start_date`,`end_date`,`show_attr`,`click_trigger`,`click_trig_url`,"
                        + "`click_disappear`,`is_repeat`,`title`,`content`,"
                        + "`carrier`,`phone_model`,`apk_version`,`regid`,`create_time`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds each string field to its 1-based position, for example title to 11 and
            // update_time to 18. A null field goes through bindNull because bindString rejects
            // null.
            @Override
            public void bind(SupportSQLiteStatement vStatement, MsgItemBean vMsgItemBean) {
                // id is the NOT NULL primary key, so a bean with a null id makes the insert fail
                // and, through the transaction in insert, rolls back the whole batch.
                if(vMsgItemBean.id == null){
                    vStatement.bindNull(1);
                }else {
                    vStatement.bindString(1,vMsgItemBean.id);
                }
                if(vMsgItemBean.push_by == null){
                    vStatement.bindNull(2);
                }else {
                    vStatement.bindString(2,vMsgItemBean.push_by);
                }
                if(vMsgItemBean.msg_type == null){
                    vStatement.bindNull(3);
                }else {
                    vStatement.bindString(3,vMsgItemBean.msg_type);
                }
                if(vMsgItemBean.start_date == null){
                    vStatement.bindNull(4);
                }else {
                    vStatement.bindString(4,vMsgItemBean.start_date);
                }
                if(vMsgItemBean.end_date == null){
                    vStatement.bindNull(5);
                }else {
                    vStatement.bindString(5,vMsgItemBean.end_date);
                }
                if(vMsgItemBean.show_attr == null){
                    vStatement.bindNull(6);
                }else {
                    vStatement.bindString(6,vMsgItemBean.show_attr);
                }
                if(vMsgItemBean.click_trigger == null){
                    vStatement.bindNull(7);
                }else {
                    vStatement.bindString(7,vMsgItemBean.click_trigger);
                }
                if(vMsgItemBean.click_trig_url == null){
                    vStatement.bindNull(8);
                }else {
                    vStatement.bindString(8,vMsgItemBean.click_trig_url);
                }
                if(vMsgItemBean.click_disappear == null){
                    vStatement.bindNull(9);
                }else {
                    vStatement.bindString(9,vMsgItemBean.click_disappear);
                }
                if(vMsgItemBean.is_repeat == null){
                    vStatement.bindNull(10);
                }else {
                    vStatement.bindString(10,vMsgItemBean.is_repeat);
                }
                if(vMsgItemBean.title == null){
                    vStatement.bindNull(11);
                }else {
                    vStatement.bindString(11,vMsgItemBean.title);
                }
                if(vMsgItemBean.content == null){
                    vStatement.bindNull(12);
                }else {
                    vStatement.bindString(12,vMsgItemBean.content);
                }
                if(vMsgItemBean.carrier == null){
                    vStatement.bindNull(13);
                }else {
                    vStatement.bindString(13,vMsgItemBean.carrier);
                }
                if(vMsgItemBean.phone_model == null){
                    vStatement.bindNull(14);
                }else {
                    vStatement.bindString(14,vMsgItemBean.phone_model);
                }
                if(vMsgItemBean.apk_version == null){
                    vStatement.bindNull(15);
                }else {
                    vStatement.bindString(15,vMsgItemBean.apk_version);
                }
                if(vMsgItemBean.regid == null){
                    vStatement.bindNull(16);
                }else {
                    vStatement.bindString(16,vMsgItemBean.regid);
                }
                if(vMsgItemBean.create_time == null){
                    vStatement.bindNull(17);
                }else {
                    vStatement.bindString(17,vMsgItemBean.create_time);
                }
                if(vMsgItemBean.update_time == null){
                    vStatement.bindNull(18);
                }else {
                    vStatement.bindString(18,vMsgItemBean.update_time);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(vDatabase) {

            @Override
            public String createQuery() {
                final String _query = "delete from msgs where id like ?";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because no field needs a type converter; every column is stored as
     * TEXT.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Runs the batch in one transaction. setTransactionSuccessful is reached only if every row
     * inserts; otherwise endTransaction in finally rolls everything back. An empty list commits an
     * empty transaction.
     */
    @Override
    public void insert(List<MsgItemBean> vItemBeanList){
        // Checked before beginning the transaction, so a main-thread call fails without opening
        // one.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Inserts in list order. With OR REPLACE, a later duplicate id in the same list
            // replaces the earlier row.
            this.insertAdapter.insert(vItemBeanList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every row as a new list in cursor order; an empty table gives an empty list, never
     * null.
     */
    @Override
    public List<MsgItemBean> getAll(){
        final String _sql = "select * from msgs";
        // The query has no bind arguments, hence the count 0. The object comes from Room's pool
        // and is handed back by release in finally, so it must not be used after that.
        final RoomSQLiteQuery vStatement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotMainThread();
        final Cursor vCursor = DBUtil.query(this.database, vStatement, false);
        try {
            // Column indices are looked up by name once before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing, so the loop can use plain
            // indices.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(vCursor, "id");
            final int _cursorIndexOfPushBy = CursorUtil.getColumnIndexOrThrow(vCursor, "push_by");
            final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(vCursor, "msg_type");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(vCursor, "start_date");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(vCursor, "end_date");
            final int _cursorIndexOfShowAttr = CursorUtil.getColumnIndexOrThrow(vCursor, "show_attr");
            final int _cursorIndexOfClickTrigger = CursorUtil.getColumnIndexOrThrow(vCursor, "click_trigger");
            final int _cursorIndexOfClickTrigUrl = CursorUtil.getColumnIndexOrThrow(vCursor, "click_trig_url");
            final int _cursorIndexOfClickDisappear = CursorUtil.getColumnIndexOrThrow(vCursor, "click_disappear");
            final int _cursorIndexOfIsRepeat = CursorUtil.getColumnIndexOrThrow(vCursor, "is_repeat");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(vCursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(vCursor, "content");
            final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(vCursor, "carrier");
            final int _cursorIndexOfPhoneModel = CursorUtil.getColumnIndexOrThrow(vCursor, "phone_model");
            final int _cursorIndexOfApkVersion = CursorUtil.getColumnIndexOrThrow(vCursor, "apk_version");
            final int _cursorIndexOfRegid = CursorUtil.getColumnIndexOrThrow(vCursor, "regid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(vCursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(vCursor, "update_time");
            // getCount sizes the list up front so it does not have to grow during the loop.
            final List<MsgItemBean> _result = new ArrayList<MsgItemBean>(vCursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once; an empty
            // cursor skips the loop.
            while(vCursor.moveToNext()){
                final MsgItemBean msgItemBean = new MsgItemBean();
                // getString returns null for SQL NULL, so null fields written with bindNull come
                // back as null.
                msgItemBean.id = vCursor.getString(_cursorIndexOfId);
                msgItemBean.push_by = vCursor.getString(_cursorIndexOfPushBy);
                msgItemBean.msg_type = vCursor.getString(_cursorIndexOfMsgType);
                msgItemBean.start_date = vCursor.getString(_cursorIndexOfStartDate);
                msgItemBean.end_date = vCursor.getString(_cursorIndexOfEndDate);
                msgItemBean.show_attr = vCursor.getString(_cursorIndexOfShowAttr);
                msgItemBean.click_trigger = vCursor.getString(_cursorIndexOfClickTrigger);
                msgItemBean.click_trig_url = vCursor.getString(_cursorIndexOfClickTrigUrl);
                msgItemBean.click_disappear = vCursor.getString(_cursorIndexOfClickDisappear);
                msgItemBean.is_repeat = vCursor.getString(_cursorIndexOfIsRepeat);
                msgItemBean.title = vCursor.getString(_cursorIndexOfTitle);
                msgItemBean.content = vCursor.getString(_cursorIndexOfContent);
                msgItemBean.carrier = vCursor.getString(_cursorIndexOfCarrier);
                msgItemBean.phone_model = vCursor.getString(_cursorIndexOfPhoneModel);
                msgItemBean.apk_version = vCursor.getString(_cursorIndexOfApkVersion);
                msgItemBean.regid = vCursor.getString(_cursorIndexOfRegid);
                msgItemBean.create_time = vCursor.getString(_cursorIndexOfCreateTime);
                msgItemBean.update_time = vCursor.getString(_cursorIndexOfUpdateTime);
                _result.add(msgItemBean);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when a column lookup throws.
            vCursor.close();
            vStatement.release();
        }
    }
}
