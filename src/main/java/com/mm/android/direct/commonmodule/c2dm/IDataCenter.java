/*
 * Declares an empty interface with no methods; DeviceStateMessageCenter implements it.
 */
package com.mm.android.direct.commonmodule.c2dm;

public interface IDataCenter {
}
