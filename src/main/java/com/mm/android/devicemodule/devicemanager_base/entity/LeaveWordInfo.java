package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One visitor message (leave word) file of a door station, or a grid cell around it: a date
 * header (first column; the first header of a date shows the date) or a hidden placeholder.
 */
public class LeaveWordInfo implements Parcelable {
	public String date;
	private String fileName;
	private String startTime;
	private String endTime;
	private long time;
	private String thumbnail;
	private String imagePath;
	private boolean header;
	private boolean firstHeader;
	private boolean placeholder;

	public LeaveWordInfo() {
	}

	protected LeaveWordInfo(Parcel in) {
		date = in.readString();
		fileName = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		time = in.readLong();
		thumbnail = in.readString();
		imagePath = in.readString();
		header = in.readByte() != 0;
		firstHeader = in.readByte() != 0;
		placeholder = in.readByte() != 0;
	}

	public static final Creator<LeaveWordInfo> CREATOR = new Creator<LeaveWordInfo>() {
		@Override
		public LeaveWordInfo createFromParcel(Parcel in) {
			return new LeaveWordInfo(in);
		}

		@Override
		public LeaveWordInfo[] newArray(int size) {
			return new LeaveWordInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeString(fileName);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeLong(time);
		dest.writeString(thumbnail);
		dest.writeString(imagePath);
		dest.writeByte((byte) (header ? 1 : 0));
		dest.writeByte((byte) (firstHeader ? 1 : 0));
		dest.writeByte((byte) (placeholder ? 1 : 0));
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** Start time "yyyy-MM-dd HH:mm:ss". */
	public String getDateTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/** Length of the message in seconds, as the list shows it. */
	public long getTime() {
		return time / 1000;
	}

	/** Length of the message in milliseconds (end stamp minus start stamp). */
	public void setTime(long time) {
		this.time = time;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/** Local copy of the thumbnail. */
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public boolean isDateItem() {
		return header;
	}

	public boolean isFirstColumn() {
		return header;
	}

	public void setFirstHeader(boolean firstHeader) {
		this.firstHeader = firstHeader;
	}

	public boolean isShowDate() {
		return firstHeader;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}

	public boolean isHidden() {
		return placeholder;
	}
}
