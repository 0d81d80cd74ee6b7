/*
 * A serializable set of public fields for one pushed alarm message, plus a few JavaBean-style
 * accessors. PushMsgManager writes the whole object as JSON into its data column. It also copies
 * the uid, channel, device id, belongType, alarm type, date, read flag and original text into
 * columns that the queries filter on. When reading, it rebuilds the object from the JSON and then
 * overwrites mMessageID and mMsgRead from their columns, so those two fields follow the row rather
 * than the stored JSON.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * One pushed alarm message as the message screens show it. mOriginalMsg is the push text as received,
 * mParseMsg the "::"-separated form the data centers build from it; PushMsgManager stores both.
 */
public class PushMsgHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    public String CandPath;
    public String ObjPath;
    public String OriPath;
    public String bigImage;
    public String mAge;
    public String mAlarmBoxIndex;
    public String mAlarmIndex;
    public String mAlarmType;
    public String mBeard;
    public String mCallID;
    public String mCandidates;
    public String mChannelName;
    public String mDataBaseName;
    public String mEventDetail;
    public String mGlasses;
    public String mMask;
    public String mMeans;
    public String mMode;
    public String mName;
    public String mParseMsg;
    /**
     * indexOfMessage matches this text exactly and takes the first row in datetime-then-id
     * descending order, so the same text pushed twice resolves to the newest row.
     */
    public String mOriginalMsg;
    public String mPartName;
    public String mSenseMethod;
    public String mSex;
    public String mSimle;
    public String mSolarDesc;
    public String mSolarDeviceId;
    public String mSolarName;
    public String mStrAlarmType;
    /**
     * Stored as text in the chnnum column and compared by exact string match. convertToMessage
     * parses it to an int and uses 0 when it is not a number.
     */
    public String mStrChnNum;
    /**
     * Queries sort on this text newest first and match a day with a "day%" LIKE prefix, so only
     * values that begin with yyyy-MM-dd are found by day and sort in time order.
     */
    public String mStrDateTime;
    public String mStrDevName;
    /**
     * queryDay returns an empty list when the caller's uid is null, so a holder stored with a null
     * uid is never found by day queries.
     */
    public String mStrUID;
    public String mTarget;
    public String objectType;
    public int similarity;
    public String smallImage;
    public String value;
    public int mDeviceId;
    public int mRealChannelNum;
    /**
     * The JSON is built before the insert, so the data column keeps the id the holder had then;
     * the real row id comes from the id column on every query.
     */
    public int mMessageID;
    public int mLockNum;
    public int mTcpPort = -1;
    /**
     * The device type the data centers file the message under; hasAlarmMessage looks for type 3.
     */
    public int mBelongType;
    public int mAreaNo;
    public int mZoneNo;
    public boolean mIsCloud;
    public boolean mIsBelong;
    public boolean isEncryptedStream;
    public boolean supportPass;
    /**
     * Stored as 1 or 0. markRead updates only the column, so a holder already loaded keeps its old
     * value until it is queried again.
     */
    public boolean mMsgRead;

    public int getmBelongType() {
        return mBelongType;
    }

    public String getmCandidates() {
        return mCandidates;
    }

    public int getmDeviceId() {
        return mDeviceId;
    }

    public String getmEventDetail() {
        return mEventDetail;
    }

    public int getmMessageID() {
        return mMessageID;
    }

    public String getmMode() {
        return mMode;
    }

    public String getmParseMsg() {
        return mParseMsg;
    }

    public String getmPartName() {
        return mPartName;
    }

    public int getmRealChannelNum() {
        return mRealChannelNum;
    }

    public String getmSenseMethod() {
        return mSenseMethod;
    }

    public String getmStrAlarmType() {
        return mStrAlarmType;
    }

    public String getmStrChnNum() {
        return mStrChnNum;
    }

    public String getmStrDateTime() {
        return mStrDateTime;
    }

    public String getmStrDevName() {
        return mStrDevName;
    }

    public String getmStrUID() {
        return mStrUID;
    }

    public int getmZoneNo() {
        return mZoneNo;
    }

    public boolean ismIsCloud() {
        return mIsCloud;
    }

    public boolean ismMsgRead() {
        return mMsgRead;
    }

    public void setmBelongType(int mBelongType) {
        this.mBelongType = mBelongType;
    }

    public void setmMsgRead(boolean mMsgRead) {
        this.mMsgRead = mMsgRead;
    }

    public void setmOriginalMsg(String mOriginalMsg) {
        this.mOriginalMsg = mOriginalMsg;
    }

    public void setmParseMsg(String mParseMsg) {
        this.mParseMsg = mParseMsg;
    }

    public void setmStrChnNum(String mStrChnNum) {
        this.mStrChnNum = mStrChnNum;
    }
}
