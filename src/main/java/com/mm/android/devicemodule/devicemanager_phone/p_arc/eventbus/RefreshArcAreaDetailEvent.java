/*
 * Holds no fields; its only member is an empty no-argument constructor.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus;

public class RefreshArcAreaDetailEvent {

    public RefreshArcAreaDetailEvent() {

    }
}
