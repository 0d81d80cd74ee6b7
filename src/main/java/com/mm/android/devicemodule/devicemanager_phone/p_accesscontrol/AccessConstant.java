/*
 * Empty interface that declares no constants and no methods.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

public interface AccessConstant {

}
