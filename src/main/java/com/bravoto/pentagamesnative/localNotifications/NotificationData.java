/*
 * Carries one notification's id, texts, delay, repeat period and base schedule time, and flattens
 * them into a Parcel so Scheduler can put them in an alarm intent's bundle. Only the schedule time
 * can change after construction.
 */
package com.bravoto.pentagamesnative.localNotifications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Класс для хранения данных о локальном уведомлении
 */
public class NotificationData implements Parcelable {

	private int _id = 0;
	private String _title = "";
	private String _desc = "";
	private long _delaySec = 0;
	/**
	 * Zero means a one-shot notification; hasRepetition tests exactly this.
	 */
	private long _repeatAfterSec = 0;
	private long _scheduleTimeMillis = 0;

	public NotificationData(int id, String title, String desc, long delaySec, long repeatAfterSec, long scheduleTimeMillis) {
		_id = id;
		_title = title;
		_desc = desc;
		_delaySec = delaySec;
		_repeatAfterSec = repeatAfterSec;
		_scheduleTimeMillis = scheduleTimeMillis;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one side alone misaligns
	 * every later field.
	 */
	protected NotificationData(Parcel in) {
		_id = in.readInt();
		_title = in.readString();
		_desc = in.readString();
		_delaySec = in.readLong();
		_repeatAfterSec = in.readLong();
		_scheduleTimeMillis = in.readLong();
	}
	
	public boolean hasRepetition(){
		return getRepeatAfterSec() != 0; 
	}
	
	/**
	 * Example: schedule 10000 ms and delay 5 s give 15000 ms.
	 */
	public long getFirstFireTimeMillis(){
		return getScheduleTimeMillis() + getDelaySec() * 1000;
	}

	public void setScheduleTimeMillis(long scheduleTimeMillis) {
		_scheduleTimeMillis = scheduleTimeMillis;
	}
	
	public long getScheduleTimeMillis(){
		return _scheduleTimeMillis; 
	}	

	public int getID() {
		return _id;
	}

	public String getTitle() {
		return _title;
	}

	public String getDesc() {
		return _desc;
	}

	public long getDelaySec() {
		return _delaySec;
	}

	public long getRepeatAfterSec() {
		return _repeatAfterSec;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(_title);
		dest.writeString(_desc);
		dest.writeLong(_delaySec);
		dest.writeLong(_repeatAfterSec);
		dest.writeLong(_scheduleTimeMillis);
	}

	/**
	 * Bundle.getParcelable uses this creator to rebuild the object on the receiving side.
	 */
	public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
		@Override
		public NotificationData createFromParcel(Parcel in) {
			return new NotificationData(in);
		}

		@Override
		public NotificationData[] newArray(int size) {
			return new NotificationData[size];
		}
	};


}
