package com.mm.android.mobilecommon.multiple.annotation;

import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a presenter field that AbstractMultiPresenterActivity creates and attaches. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectPresenter {
}
