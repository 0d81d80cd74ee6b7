/*
 * Holds one row of a device tree: links to the rest of the tree (parent id, level, parent and
 * child flags, expanded), display data, an optional Device or GatewayInfo and a selection state.
 * Rows are made by one of three constructors and then adjusted through setters; the class stores
 * values and applies no rules between them. The tree shape lives only in the parent ids and
 * levels, so code that builds the list must keep each child's parent equal to its device row's id.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;

/**
 * A row of a device tree: a device (level 0, has children) or one of its channels or gateway
 * parts (level 1, parent = the device's id). Cloud ids are shifted by 1000000.
 */
public class ListElement implements Serializable {
    /**
     * The three selection states. Each new row starts at NO_SELECTED, and only setSelectState
     * changes it.
     */
    public enum SELECT_STATE {
        ALL_SELECTED, NO_SELECTED, HALF_SELECTED
    }

    private int id;
    private int num;
    private String name;
    private boolean mhasParent;
    private boolean mhasChild;
    /**
     * The id of the parent row, matched against another row's getId. parentName has no setter, so
     * only the 12- and 13-argument constructors set it.
     */
    private int parent;
    private String parentName;
    private int level;
    private boolean expanded;
    /**
     * isOnline and isFavorite are ints rather than booleans; this class gives their values no
     * meaning.
     */
    private int isOnline;
    private int isFavorite;
    /**
     * groupId has a getter but no setter, so it keeps the constructor's value, or 0 for the other
     * two constructors.
     */
    private int groupId;
    private int deviceType;
    private boolean gateWay;
    private GatewayInfo gatewayInfo;
    private boolean shared;
    /**
     * Null unless setDevice is called; no constructor sets it.
     */
    private Device device;
    private SELECT_STATE selectState = SELECT_STATE.NO_SELECTED;
    /** A zero channel's preview number; -1 for an ordinary channel (the callers test against -1). */
    public int previewNum = -1;

    /**
     * Leaves ints at 0, strings and objects null, flags false, selectState NO_SELECTED and
     * previewNum -1.
     */
    public ListElement() {
    }

    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent,
                       String parentName, int level, boolean expanded, int isOnline, int isFavorite, int groupId) {
        // Passes deviceType 0, so a row built this way reports type 0 until setDeviceType is
        // called.
        this(id, num, name, mhasParent, mhasChild, parent, parentName, level, expanded, isOnline, isFavorite, groupId, 0);
    }

    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent,
                       String parentName, int level, boolean expanded, int isOnline, int isFavorite, int groupId,
                       int deviceType) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = expanded;
        this.isOnline = isOnline;
        this.isFavorite = isFavorite;
        this.groupId = groupId;
        this.deviceType = deviceType;
    }

    /** A gateway part (camera or USB part of an alarm gateway) under the device parent. */
    public ListElement(int id, int parent, boolean mhasParent, boolean mhasChild, int level, boolean expanded,
                       GatewayInfo gatewayInfo, boolean gateWay) {
        // This form leaves num, parentName, isOnline, isFavorite, groupId and deviceType at 0 or
        // null; only the gateway fields and the tree links are filled.
        this.id = id;
        this.parent = parent;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.level = level;
        this.expanded = expanded;
        this.gatewayInfo = gatewayInfo;
        this.gateWay = gateWay;
        // The name is read once here. If the gateway's name changes later, this row keeps the old
        // one, and a null gatewayInfo gives a null name.
        this.name = gatewayInfo == null ? null : gatewayInfo.getName();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMhasParent() {
        return mhasParent;
    }

    public void setMhasParent(boolean mhasParent) {
        this.mhasParent = mhasParent;
    }

    public boolean isMhasChild() {
        return mhasChild;
    }

    public void setMhasChild(boolean mhasChild) {
        this.mhasChild = mhasChild;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getParentName() {
        return parentName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isGateWay() {
        return gateWay;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public SELECT_STATE getSelectState() {
        return selectState;
    }

    public void setSelectState(SELECT_STATE selectState) {
        this.selectState = selectState;
    }

    public int getPreviewNum() {
        return previewNum;
    }

    /**
     * previewNum is also public, so it can be written without this setter.
     */
    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }
}
