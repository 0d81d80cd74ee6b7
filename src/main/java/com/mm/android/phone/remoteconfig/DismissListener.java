/*
 * Forwards the popup's dismissal to the AlarmPopWindow listener, when one is set.
 */
package com.mm.android.phone.remoteconfig;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
	AlarmPopWindow alarmPopWindow;

	@Override
	public void onDismiss() {
		if (alarmPopWindow.callBack != null) {
			alarmPopWindow.callBack.onDismissed();
		}
	}

}
