/*
 * Marks a method with an EventType that ClickEventAspect reports unchanged; runtime retention
 * keeps it readable through reflection.
 */
package com.mm.android.unifiedapimodule.evnetstatistics.aop;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType.EventType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PageLifeEvent {

    EventType eventType();
}
