/*
 * Builds a request that extends ArcDeviceReq with area and mode settings: a profile, a mode, a
 * list of room ids, an area name and an arm operation. Every constructor first passes method, uuid
 * and id to the superclass, then fills only the fields its own parameters name, leaving the rest
 * null until a setter is called. Setters replace values without any checks.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.util.List;

public class ArcDeviceAreaModeReq extends ArcDeviceReq {

    private String profile;
    private String mode;
    private List<Integer> roomIds;
    private String areaName;
    private String armOperate;

    public ArcDeviceAreaModeReq(String method, String uuid, String id) {
        super(method, uuid, id);
    }


    public ArcDeviceAreaModeReq(String method, String uuid, String id, String profile, String mode) {
        super(method, uuid, id);
        this.profile = profile;
        this.mode = mode;
    }

    public ArcDeviceAreaModeReq(String method, String uuid, String id, String profile, String mode, List<Integer> rooms) {
        super(method, uuid, id);
        this.profile = profile;
        this.mode = mode;
        this.roomIds = rooms;
    }

    /**
     * Here the String armOperate comes before the room list, while the next constructor takes a
     * String after the list; a call passing two bare null literals in those positions matches both
     * constructors and fails to compile, so pass typed variables or casts.
     */
    public ArcDeviceAreaModeReq(String method, String uuid, String id, String profile, String mode, String armOperate, List<Integer> rooms) {
        super(method, uuid, id);
        this.profile = profile;
        this.mode = mode;
        this.roomIds = rooms;
        this.armOperate = armOperate;
    }

    public ArcDeviceAreaModeReq(String method, String uuid, String id, String profile, String mode, List<Integer> rooms, String areaName) {
        super(method, uuid, id);
        this.profile = profile;
        this.mode = mode;
        this.roomIds = rooms;
        this.areaName = areaName;
    }

    public ArcDeviceAreaModeReq(String method, String uuid, String id, String profile, String mode, String armOperate, List<Integer> rooms, String areaName) {
        super(method, uuid, id);
        this.profile = profile;
        this.mode = mode;
        this.armOperate = armOperate;
        this.roomIds = rooms;
        this.areaName = areaName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<Integer> getRoomIds() {
        return roomIds;
    }

    /**
     * Keeps the given list reference, not a copy, so edits to the caller's list also change this
     * request's room ids.
     */
    public void setRoomIds(List<Integer> roomIds) {
        this.roomIds = roomIds;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getArmOperate() {
        return armOperate;
    }

    public void setArmOperate(String armOperate) {
        this.armOperate = armOperate;
    }
}
