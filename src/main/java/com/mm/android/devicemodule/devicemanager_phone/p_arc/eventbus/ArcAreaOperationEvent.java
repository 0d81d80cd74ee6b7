/*
 * Carries one hub area and its operation code, both set once in the constructor, to event
 * subscribers. Each getter pair returns the same two fields under two names.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

/**
 * An area of an alarm hub was created (0), renamed (1) or deleted (-1).
 */
public class ArcAreaOperationEvent {

    private AreaRoomBean area;
    private int operationType;

    public ArcAreaOperationEvent(AreaRoomBean area, int operationType) {
        this.area = area;
        this.operationType = operationType;
    }

    public AreaRoomBean getArea() {
        return area;
    }

    public int getOperationType() {
        return operationType;
    }

    /**
     * Same field as getArea; either name can be used.
     */
    public AreaRoomBean getAreaRoomBean() {
        return area;
    }

    public int getOperateType() {
        return operationType;
    }
}
