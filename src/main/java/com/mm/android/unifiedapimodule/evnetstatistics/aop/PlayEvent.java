/*
 * Tags a method with a module name that ClickEventAspect matches, ignoring case, to choose which
 * argument it logs.
 */
package com.mm.android.unifiedapimodule.evnetstatistics.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PlayEvent {

    String module();
}
