package com.mm.android.deviceaddphone.ext

import android.app.Activity
import com.mm.android.deviceaddbase.model.AddDeviceModel
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory

fun Activity?.showSoftApPopWindow() {
    if (this == null) return
    PopWindowFactory().createPopWindow(this, getSoftApPopType(this))
}

/**
 * Chooses the soft-AP popup option from the current add-device type. A null activity yields
 * OPTION4, the same result as the doorbell-style models listed below.
 */
fun getSoftApPopType(activity: Activity?): PopWindowFactory.PopWindowType {
    if (activity == null) return PopWindowFactory.PopWindowType.OPTION4
    val model = AddDeviceModel.getAddDeviceInfo().deviceType.orEmpty()
    // These are substring checks, tried top to bottom, and the first match wins. A type containing
    // two keys gets the earlier branch. A null or unmatched type falls through to OPTION3.
    return when {
        model.contains(AddDeviceModel.L26) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.C26) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.DOORBELL) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.BELLRING) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.DB) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.DB6I) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.DS) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.CODE_IPC_C26E) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.CODE_IPC_L26) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.CODE_ADC2W) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.ARC3000H) -> PopWindowFactory.PopWindowType.OPTION5
        model.contains(AddDeviceModel.IPC_F46FP) -> PopWindowFactory.PopWindowType.OPTION5
        model.contains(AddDeviceModel.IPC_F26F) -> PopWindowFactory.PopWindowType.OPTION5
        else -> PopWindowFactory.PopWindowType.OPTION3
    }
}
