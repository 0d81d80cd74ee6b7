/*
 * Chooses and shows the pop-up window for soft-AP device adding. The extension on a nullable
 * Activity returns early on null. Otherwise it asks getSoftApPopType for a window type and passes
 * the activity and that type to a new PopWindowFactory. The type comes from a substring match on
 * the device type in the shared AddDeviceModel device info.
 */
package com.mm.android.deviceaddphone.ext

import android.app.Activity
import com.mm.android.deviceaddbase.model.AddDeviceModel
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory

fun Activity?.showSoftApPopWindow() {
    if (this == null) return
    PopWindowFactory().createPopWindow(this, getSoftApPopType(this))
}

/**
 * Branches are tested top to bottom, so the first key found in the model string decides the
 * result. A null activity or a match on any of the first ten keys gives OPTION4, the next three
 * keys give OPTION5, and anything else gives OPTION3.
 */
fun getSoftApPopType(activity: Activity?): PopWindowFactory.PopWindowType {
    if (activity == null) return PopWindowFactory.PopWindowType.OPTION4
    // orEmpty turns a null device type into an empty string, so the contains checks below never
    // see null.
    val model = AddDeviceModel.getSharedDeviceInfo().deviceType.orEmpty()
    return when {
        model.contains(AddDeviceModel.l26Suffix) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.c26Suffix) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.doorbellKey) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.bellRingKey) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.db11Model) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.db6iModel) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.ds11Model) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.ipcC26EModel) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.ipcL26Model) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.adc2wModel) -> PopWindowFactory.PopWindowType.OPTION4
        model.contains(AddDeviceModel.arc3000HModel) -> PopWindowFactory.PopWindowType.OPTION5
        model.contains(AddDeviceModel.ipcF46FpModel) -> PopWindowFactory.PopWindowType.OPTION5
        model.contains(AddDeviceModel.ipcF26FModel) -> PopWindowFactory.PopWindowType.OPTION5
        else -> PopWindowFactory.PopWindowType.OPTION3
    }
}
