/*
 * Declares an empty class with no fields or methods.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.color;

public class Color_module {
}
