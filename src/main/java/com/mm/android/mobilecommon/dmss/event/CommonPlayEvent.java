/*
 * Playback-side event carrying an action string and an optional Bundle, delivered by notifyEvent
 * through the default greenrobot EventBus with no sticky option.
 */
package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class CommonPlayEvent extends BaseEvent{

    public static  String MESSAGE_DATE_CHANGE_ACTION ="";

    public static  String  CLOUD_PWD_MODIFY_ACTION = "cloud_pwd_modify_action";


    Bundle bundle ;

    /**
     * Without a bundle, getBundle returns null.
     */
    public CommonPlayEvent(String eventAction) {
        super(eventAction);
    }

    public CommonPlayEvent(String eventAction , Bundle bundle) {
        super(eventAction);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 发送事件
     */
    public void notifyEvent(){
        EventBus.getDefault().post(this);
    }

}
