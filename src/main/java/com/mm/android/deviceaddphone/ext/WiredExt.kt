package com.mm.android.deviceaddphone.ext

import android.app.Activity
import com.mm.android.deviceaddbase.model.AddDeviceModel
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory

fun Activity?.showWiredPopWindow() {
    if (this == null) return
    PopWindowFactory().createPopWindow(this, getWiredPopType(this))
}

fun getWiredPopType(activity: Activity?):PopWindowFactory.PopWindowType {
    if(activity == null) return PopWindowFactory.PopWindowType.OPTION4
    val model = AddDeviceModel.getAddDeviceInfo().deviceType.orEmpty()
    // The first substring match wins. The three listed models map to OPTION6 and ARC5402 to
    // OPTION11. Any other or null type gets OPTION2, and a null activity gets OPTION4.
    return when {
        model.contains(AddDeviceModel.ARC3000H) -> PopWindowFactory.PopWindowType.OPTION6
        model.contains(AddDeviceModel.IPC_F26F) -> PopWindowFactory.PopWindowType.OPTION6
        model.contains(AddDeviceModel.IPC_F46FP) -> PopWindowFactory.PopWindowType.OPTION6
        model.contains(AddDeviceModel.ARC5402) -> PopWindowFactory.PopWindowType.OPTION11
        else -> PopWindowFactory.PopWindowType.OPTION2
    }
}
