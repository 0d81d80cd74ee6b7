/*
 * Carries one door-open record between Android components as a Parcelable. writeToParcel writes
 * its thirteen fields, and the Parcel constructor, which CREATOR calls on unpacking, reads them
 * back in the same order.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One door-open record of an access-control device. type 0 is a record, -1 the row that opens
 * the full record list.
 */
public class AccessControlOpenRecord implements Parcelable {
	public int type;
	public String recordTime;
	public String date;
	public String time;
	public boolean showDate;
	public boolean openStatus;
	public String cardName;
	public String userId;
	public int openMethod;
	public int errorCode;
	public float currentTemperature;
	public int temperatureUnit;
	public boolean overTemperature;

	public AccessControlOpenRecord(int type) {
		this.type = type;
	}

	/**
	 * Reads in exactly the order writeToParcel writes, because a Parcel has no field names; a
	 * field added or moved in one place but not the other shifts every later value.
	 */
	protected AccessControlOpenRecord(Parcel in) {
		type = in.readInt();
		recordTime = in.readString();
		date = in.readString();
		time = in.readString();
		// Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
		// as true.
		showDate = in.readByte() != 0;
		openStatus = in.readByte() != 0;
		cardName = in.readString();
		userId = in.readString();
		openMethod = in.readInt();
		errorCode = in.readInt();
		currentTemperature = in.readFloat();
		temperatureUnit = in.readInt();
		overTemperature = in.readByte() != 0;
	}

	public static final Creator<AccessControlOpenRecord> CREATOR = new Creator<AccessControlOpenRecord>() {
		@Override
		public AccessControlOpenRecord createFromParcel(Parcel in) {
			return new AccessControlOpenRecord(in);
		}

		@Override
		public AccessControlOpenRecord[] newArray(int size) {
			return new AccessControlOpenRecord[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the record holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(recordTime);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeByte((byte) (showDate ? 1 : 0));
		dest.writeByte((byte) (openStatus ? 1 : 0));
		dest.writeString(cardName);
		dest.writeString(userId);
		dest.writeInt(openMethod);
		dest.writeInt(errorCode);
		dest.writeFloat(currentTemperature);
		dest.writeInt(temperatureUnit);
		dest.writeByte((byte) (overTemperature ? 1 : 0));
	}
}
