package com.mm.android.mobilecommon.multiple.abs;

/** Base of the models an AbstractPresenter creates for itself. */
public abstract class AbstractModel {
}
