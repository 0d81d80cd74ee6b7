/*
 * Chooses and shows the pop-up window for the wired adding path. It uses the same null-activity
 * guard and device-type substring matching as the soft-AP and Wi-Fi helpers, with its own mapping.
 */
package com.mm.android.deviceaddphone.ext

import android.app.Activity
import com.mm.android.deviceaddbase.model.AddDeviceModel
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory

fun Activity?.showWiredPopWindow() {
    if (this == null) return
    PopWindowFactory().createPopWindow(this, getWiredPopType(this))
}

/**
 * Branches run in order, so a model containing one of the first three keys gets OPTION6 even if it
 * also contains arc5402Model. Only otherwise can arc5402Model give OPTION11, and anything else
 * gives OPTION2.
 */
fun getWiredPopType(activity: Activity?):PopWindowFactory.PopWindowType {
    if(activity == null) return PopWindowFactory.PopWindowType.OPTION4
    val model = AddDeviceModel.getSharedDeviceInfo().deviceType.orEmpty()
    return when {
        model.contains(AddDeviceModel.arc3000HModel) -> PopWindowFactory.PopWindowType.OPTION6
        model.contains(AddDeviceModel.ipcF26FModel) -> PopWindowFactory.PopWindowType.OPTION6
        model.contains(AddDeviceModel.ipcF46FpModel) -> PopWindowFactory.PopWindowType.OPTION6
        model.contains(AddDeviceModel.arc5402Model) -> PopWindowFactory.PopWindowType.OPTION11
        else -> PopWindowFactory.PopWindowType.OPTION2
    }
}
