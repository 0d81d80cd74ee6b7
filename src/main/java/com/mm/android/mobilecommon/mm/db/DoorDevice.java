/*
 * Adds door-station data to Device: two int flags and two room-number strings, with plain getters
 * and setters, which stay 0 and null until set.
 */
package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;

/** A door station (type 1): adds the room it calls, push subscription and sound-only mode. */
public class DoorDevice extends Device {
    /**
     * Fixed so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int subscribe;
    private int soundOnly;
    private String mRoomNo;
    private String mShowRoomNo;

    public DoorDevice() {
        // Runs after Device's constructor, so type is 1 whatever that constructor set.
        setType(1);
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public int getSoundOnly() {
        return soundOnly;
    }

    public void setSoundOnly(int soundOnly) {
        this.soundOnly = soundOnly;
    }

    public String getmRoomNo() {
        return mRoomNo;
    }

    public void setmRoomNo(String roomNo) {
        mRoomNo = roomNo;
    }

    public String getmShowRoomNo() {
        return mShowRoomNo;
    }

    public void setmShowRoomNo(String showRoomNo) {
        mShowRoomNo = showRoomNo;
    }
}
