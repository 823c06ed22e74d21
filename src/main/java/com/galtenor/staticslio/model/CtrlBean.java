/*
 * Holds one control entry whose eight values are all set by the single constructor and read
 * through getters. toContentValues copies them into a ContentValues for a database write. Unlike
 * the BaseBean subclasses, it fills ContentValues by hand rather than through annotations.
 */
package com.galtenor.staticslio.model;

import android.content.ContentValues;

public class CtrlBean {
	private long validTime;
	private long startTime;
	private long intervalTime;
	private String bn;
	private String updateTime;
	private int funId;
	private int network;
	// 默认优先级为零
	private int priority = 0;

	/**
	 * The duration argument is stored as validTime, and startTime comes sixth in the argument
	 * list, not second as in the field order.
	 */
	public CtrlBean(long duration, long intervalTime, String bn,
			String updateTime, int funid, long startTime, int network,
			int priority) {
		this.validTime = duration;
		this.startTime = startTime;
		this.intervalTime = intervalTime;
		this.bn = bn;
		this.updateTime = updateTime;
		this.funId = funid;
		this.network = network;
		this.priority = priority;
	}

	/**
	 * Keys differ from field names: validTime goes under duration, funId under funid and startTime
	 * under startime. With no getter for startTime, this method and toString are the only places
	 * that read it.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("bn", bn);
		cv.put("duration", validTime);
		cv.put("funid", funId);
		cv.put("intervaltime", intervalTime);
		cv.put("startime", startTime);
		cv.put("updatetime", updateTime);
		cv.put("updatetime", updateTime);
		cv.put("network", network);
		cv.put("priority", priority);
		return cv;
	}

	public long getValidTime() {
		return validTime;
	}

	public long getIntervalTime() {
		return intervalTime;
	}

	public String getBn() {
		return bn;
	}

	public int getFunId() {
		return funId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getNetwork() {
		return network;
	}

	public int getPriority() {
		return priority;
	}

	@Override
	public String toString() {
		return "CtrlBean [mFunID=" + funId + ", mStartTime=" + startTime
				+ ", mValidTime=" + validTime + ", mIntervalTime="
				+ intervalTime + ", mNetWork=" + network + ", mBn=" + bn
				+ ", mUpdateTime=" + updateTime + ", mPriority=" + priority
				+ "]";
	}
}
