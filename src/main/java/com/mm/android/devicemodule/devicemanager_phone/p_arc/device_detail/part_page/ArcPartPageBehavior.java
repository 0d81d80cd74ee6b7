/*
 * Declares no methods, so implementing it adds no required behaviour.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

public interface ArcPartPageBehavior {
}
