/*
 * Holds a generic stored record loaded from a Cursor row. loadFromCursor copies in the seven known
 * columns and toContentValues2 writes the same seven back. The class has no @TableName or
 * @ColumnName, so the inherited reflective toContentValues returns an empty set and
 * toContentValues2 is the conversion to use. Its accessor pairs differ from the other beans:
 * getDataOption and setDataOption read and write opcode, while getState and setState use the
 * dataOption field.
 */
package com.galtenor.staticslio.model;

import android.content.ContentValues;
import android.database.Cursor;

public class CursorBean extends BaseBean {
	public String recordId;// 记录id
	private String data;
	private int funId;
	public String ownerTag;
	private boolean recordLoaded = false;
	public boolean pinned = false;
	public String kind;
	public String sourceTag;
	public String channel = "-1";
	public boolean isOld = false;
	public String timeStamp;
	public String extraInfo;
	public int network = 0;

	/**
	 * Starts at 3 until a cursor row or setDataOption replaces it.
	 */
	private int opcode = 3;
	private BaseBean next;// 指向下一个bean
	private int dataOption = 0;
	private int retryCount = 0;

	@Override
	public int getDataOption() {
		return opcode;
	}

	@Override
	public void setLastTime(long l) {
	}

	/**
	 * 将cursor中的数据加载进bean中
	 */
	public void loadFromCursor(Cursor record) {
		// A null cursor changes nothing, recordLoaded included. Each column is read only when
		// getColumnIndex finds it, so absent columns keep their current values. Values come from
		// the cursor's current row, so the cursor must already be positioned.
		if (record != null) {
			int columnIndex = -1;
			if (-1 != (columnIndex = record.getColumnIndex("funid"))) {
				funId = record.getInt(columnIndex);
			}
			if (-1 != (columnIndex = record.getColumnIndex("id"))) {
				this.recordId = record.getString(columnIndex);
			}
			if (-1 != (columnIndex = record.getColumnIndex("network"))) {
				this.network = record.getInt(columnIndex);
			}
			if (-1 != (columnIndex = record.getColumnIndex("data"))) {
				this.data = record.getString(columnIndex);
			}
			if (-1 != (columnIndex = record.getColumnIndex("opcode"))) {
				this.opcode = record.getInt(columnIndex);
			}
			if (-1 != (columnIndex = record.getColumnIndex("time"))) {
				this.timeStamp = record.getString(columnIndex);
			}
			if (-1 != (columnIndex = record.getColumnIndex("isold"))) {
				// Only 1 reads as true; 0, 2 or any other value gives false.
				this.isOld = record.getInt(columnIndex) == 1;
			}
			setRecordLoaded(true);
		}
	}

	@Override
	public void setNext(BaseBean next) {
		this.next = next;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	public void setRecordLoaded(boolean recordLoaded) {
		this.recordLoaded = recordLoaded;
	}

	@Override
	public int getState() {
		return dataOption;
	}

	@Override
	public void setDataOption(int dataOption) {
		this.opcode = dataOption;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setState(int state) {
		this.dataOption = state;
	}

	public BaseBean getNext() {
		return next;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getData() {
		return data;
	}

	public void setFunId(int funId) {
		this.funId = funId;
	}

	/**
	 * The type code is the funid column value, not a fixed report code.
	 */
	public int getTypeCode() {
		return funId;
	}

	public ContentValues toContentValues2() {
		ContentValues cv = new ContentValues();
		cv.put("funid", funId);
		cv.put("isold", isOld);
		cv.put("time", timeStamp);
		cv.put("id", recordId);
		cv.put("opcode", opcode);
		cv.put("network", network);
		cv.put("data", data);
		return cv;
	}
}
