/*
 * Finds which days of one month have recordings for a device channel and marks those days on a
 * calendar widget. Bundle data sets the device serial, channel, event type, permission flags and
 * the shown month. 200 ms later the query runs, but only for the cloud alarm and cloud
 * header-detect types, and only when a view or manage permission is held. Any other event type
 * does nothing. The reply is dropped if the `calendar` field's month has changed in the meantime.
 * Otherwise the per-day flags become a map of widget entries for the view.
 */
package com.mm.android.base.devicemain.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.base.devicemain.constract.RecordCalendarConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.Calendar;
import java.util.HashMap;

public class RecordCalendarPresenter<T extends RecordCalendarConstract.View> extends BasePresenter<T>
		implements RecordCalendarConstract.Presenter {

	private RecordInfo.RecordEventType eventType;
	private String channelIndex;
	private String deviceSnCode;
	private boolean hasLocalVideoRecordAuthority;
	private boolean hasVideoRecordAuthority;
	private boolean hasCloudRecordManageAuthority;
	private Calendar calendar;
	private boolean[] recordDays;

	private int schemeType;

	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);
		eventType = (RecordInfo.RecordEventType) bundle.getSerializable("TYPE");
		channelIndex = bundle.getString("CHANNEL_INDEX");
		deviceSnCode = bundle.getString("DEVICE_SNCODE");
		// A permission flag missing from the bundle defaults to true, so an absent key grants
		// access.
		hasLocalVideoRecordAuthority = bundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
		hasVideoRecordAuthority = bundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
		hasCloudRecordManageAuthority = bundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
		calendar = (Calendar) bundle.getSerializable("calendar");
		//延迟显示录像日期标记
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				queryRecordsIfAuthorized();
			}
		}, 200);
	}

	private void queryRecordsIfAuthorized() {
		// 只对云报警和云人头检测录像校验查看权限，无权限时提示用户
		if (eventType == RecordInfo.RecordEventType.CloudAlarmMsg || eventType == RecordInfo.RecordEventType.CloudHeaderDetect) {
			// Either permission is enough. With neither, a toast is shown and nothing is queried.
			if (hasVideoRecordAuthority || hasCloudRecordManageAuthority) {
				// Calendar.MONTH is zero-based, so March (2) is queried as month 3.
				queryMonthRecords(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
			} else {
				mView.get().showToastInfo(R.string.play_module_common_no_authority, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Shows a blocking wait dialog, then asks the record provider for per-day flags. The local
	 * handler hides the dialog on every reply, including stale and failed ones.
	 */
	public void queryMonthRecords(final int year, final int month) {
		mView.get().showProgressDialog(R.string.common_msg_wait, false);
		DHBaseHandler handler = new DHBaseHandler(mView) {
			@Override
			protected void handleBussiness(Message msg) {
				mView.get().hideProgressDialog();
				//由于点击太快，已经切换到其他月份了
				final int currentYear = calendar.get(Calendar.YEAR);
				final int currentMonth = calendar.get(Calendar.MONTH) + 1;
				// For example, a reply for month 4 that arrives after `calendar` moved to month 5
				// is ignored, so marks from one month never land on another.
				if (year != currentYear || month != currentMonth) {
					return;
				}
				//本月有录像
				if (msg.what == 1) {
					// A reply with what == 1 carries one boolean per day, with index 0 for day 1.
					// Other codes only close the dialog.
					recordDays = (boolean[]) msg.obj;
					boolean isDayMarkShown = false;
					for (boolean isMarked : recordDays) {
						if (isMarked) {
							isDayMarkShown = true;
							break;
						}
					}
					//本月所有日子都没有录像
					if (!isDayMarkShown) {
						mView.get().showToastInfo(R.string.play_module_media_play_no_record_here, Toast.LENGTH_SHORT);
					} else {
						showRecordSchemes();
					}
				}
			}
		};
		ProviderManager.getRecordProvider().queryMonthRecordDays(deviceSnCode, channelIndex, year, month, eventType, handler);
	}

	/**
	 * Builds one widget entry per true flag, taking year and month from the current `calendar`
	 * field. Flag index i becomes day i + 1, so a true flag at index 4 marks day 5. Entries are
	 * keyed by the entry's own toString.
	 */
	private void showRecordSchemes() {
		HashMap<String, com.haibin.calendarview.Calendar> schemes = new HashMap<>();
		int i = 0;
		for (boolean isDayMark : recordDays) {
			if (isDayMark) {
				com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
				calendar.setYear(this.calendar.get(Calendar.YEAR));
				calendar.setMonth(this.calendar.get(Calendar.MONTH) + 1);
				calendar.setDay(i + 1);
				calendar.setSchemeColor(mView.get().getContextInfo().getResources().getColor(R.color.color_common_btn_delete_bg_h));
				com.haibin.calendarview.Calendar.Scheme scheme = new com.haibin.calendarview.Calendar.Scheme();
				calendar.addScheme(scheme);
				// schemeType is not assigned anywhere in this class, so it keeps its default of 0.
				calendar.addScheme(schemeType, "");
				schemes.put(calendar.toString(), calendar);
			}
			i++;
		}
		mView.get().showRecordDays(schemes);
	}

	/**
	 * Main-looper handler used only for the delayed start in dispatchBundleData.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The super call passes a null view, yet every callback dereferences mView.get(), so a view
	 * must be attached before any query runs.
	 */
	protected RecordCalendarPresenter() {
		super(null);
	}
}
