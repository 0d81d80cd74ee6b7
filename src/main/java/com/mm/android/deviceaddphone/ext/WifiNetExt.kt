/*
 * Chooses and shows the pop-up window for the Wi-Fi network adding path. A model containing
 * arc5402Model gets OPTION5, any other model gets OPTION1, and a null activity shows nothing.
 */
package com.mm.android.deviceaddphone.ext

import android.app.Activity
import com.mm.android.deviceaddbase.model.AddDeviceModel
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory

fun Activity?.showWifiNetPopWindow() {
    if (this == null) return
    PopWindowFactory().createPopWindow(this, getWifiNetPopType(this))
}

/**
 * A null activity returns OPTION4 here, but showWifiNetPopWindow never calls this with null.
 */
fun getWifiNetPopType(activity: Activity?):PopWindowFactory.PopWindowType {
    if(activity == null) return PopWindowFactory.PopWindowType.OPTION4
    val model = AddDeviceModel.getSharedDeviceInfo().deviceType.orEmpty()
    return when {
        model.contains(AddDeviceModel.arc5402Model) -> PopWindowFactory.PopWindowType.OPTION5
        else -> PopWindowFactory.PopWindowType.OPTION1
    }
}
