/*
 * Keeps the state of one alarm part screen: the parent device, the part entity, its detailed
 * ArcPartInfo and an optional area list. These are filled from the launching Intent or a saved
 * Bundle, and toBundle writes the first three back under the same keys. Remote work reports
 * through DHBaseHandler callbacks, where what 1 carries the result in obj and any other value is
 * treated as a BusinessException. Most setters only change the cached partInfo and redraw it, with
 * no model call. loadPartInfo, modifyPartName and checkDefenceSetting do nothing unless device is
 * set, and each shows a wait dialog before its request.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IArcPartModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class ArcPartPresenter<T extends ArcPartConstract.View, M extends IArcPartModel> extends BasePresenter<T>
		implements ArcPartConstract.Presenter {

	protected M model;

	private DeviceEntity device;
	private AlarmPartEntity partEntity;
	private ArcPartInfo partInfo;
	/**
	 * Areas supplied by the launching Intent; toBundle and dispatchBundleData leave it out, so a
	 * restore through dispatchBundleData does not refill it.
	 */
	private ArrayList<AreaRoomBean> areaRooms = null;

	private Context context;

	public ArcPartPresenter(T view, Context context) {
		super(view);
		// Whatever M a subclass names, the model built here is an ArcPartModel; the cast to M is
		// unchecked.
		model = (M) new ArcPartModel();
		this.context = context;
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if (intent != null) {
			// The raw ArrayList cast is unchecked; the elements are only used as AreaRoomBean
			// later, in checkDefenceSetting.
			this.areaRooms = (ArrayList) intent.getSerializableExtra("allAreaDatas");
			device = (DeviceEntity) intent.getSerializableExtra("device");
			partEntity = (AlarmPartEntity) intent.getSerializableExtra("device_part");
			LogUtil.d("ArcPartPresenter", "mPartSn:" + partEntity + "--mDevice:"+ device);
			partInfo = (ArcPartInfo)intent.getSerializableExtra("ArcPartInfo");
			// device is read without a null check, so the Intent must carry "device"; its caps
			// JSON string is parsed into DeviceCaps for the view.
			mView.get().showPartCaps(Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class));
		}
	}

	@Override
	public void dispatchBundleData(Bundle savedState) {
		super.dispatchBundleData(savedState);
		if (savedState != null) {
			device = (DeviceEntity) savedState.getSerializable("device");
			partEntity = (AlarmPartEntity) savedState.getSerializable("device_part");
			partInfo = (ArcPartInfo)savedState.getSerializable("ArcPartInfo");
		}
	}

	public void loadPartInfo() {
		// Besides device, partEntity must be set, since its serial is read below without a check.
		if (device != null) {
			mView.get().showProgressDialog(R.string.common_msg_wait,false);

			String sn = device.getSN();
			String userName = device.getUserName();
			String password = device.getRealPwd();

			LogUtil.d("ArcPartPresenter", "mPartSn:" + partEntity + "--sn:"+ sn + "--userName:"+ userName);
			DHBaseHandler handler = new DHBaseHandler(mView) {

				@Override
				protected void handleBussiness(Message msg) {

					// Controls are re-enabled and the dialog hidden before the branch, so both
					// outcomes clear the busy state.
					mView.get().setPartEnabled(true);
					mView.get().hideProgressDialog();

					if (msg.what == 1) {
						// An ArcPartInfo arriving with what 1 replaces the cached one, so later
						// setters edit the fresh copy.
						partInfo = (ArcPartInfo) msg.obj;
						mView.get().showPartInfo(partInfo);
					} else {
						BusinessException exceptoj = (BusinessException) msg.obj;
						mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exceptoj, context), Toast.LENGTH_SHORT);
					}
				}
			};
			model.addArcPart(sn, userName, password, partEntity.getSn(), handler);
		}
	}

	public String getPartName() {
		if (partEntity != null)
			return partEntity.getName();
		return "";
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);
		bundle.putSerializable("device_part", partEntity);
		bundle.putSerializable("ArcPartInfo", partInfo);
		return bundle;
	}

	/**
	 * Updates both the entity and the info so they agree, with no model call; the view is redrawn
	 * even if partInfo is null.
	 */
	public void renamePart(String name) {
		if (this.partEntity != null) {
			this.partEntity.setName(name);
		}
		if (this.partInfo != null) {
			this.partInfo.setName(name);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setDuration(int duration) {
		if (this.partInfo != null) {
			this.partInfo.setDuration(duration);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setVolumeAndBeep(int volume, boolean enable) {
		if (this.partInfo != null) {
			this.partInfo.setVolume(volume);
			this.partInfo.setBeepIndication(enable);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setDelayEnable(boolean enable) {
		if (this.partInfo != null) {
			this.partInfo.setDelayEnable(enable);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setBellEnable(boolean enable) {
		if (this.partInfo != null) {
			// Stored as a one-element list that replaces any earlier one: true gives [-1], false
			// gives [-2].
			List bellEnable = new ArrayList();
			if(enable)
				bellEnable.add(Integer.valueOf(-1));
			else {
				bellEnable.add(Integer.valueOf(-2));
			}
			this.partInfo.setBellEnable(bellEnable);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setRecordEnable(boolean enable) {
		// Unlike most setters here, this one does not redraw the view.
		if (this.partInfo != null) {
			this.partInfo.setRecordEnable(enable);
		}
	}

	public void setArmProfile(boolean enable) {
		if (this.partInfo != null) {
			// true gives ["AtHome"] and false gives ["Outdoor"], replacing any earlier list.
			List armProfile = new ArrayList();
			if(enable)
				armProfile.add("AtHome");
			else
				armProfile.add("Outdoor");
			this.partInfo.setArmProfile(armProfile);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setLedIndication(boolean enable) {
		if (this.partInfo != null) {
			this.partInfo.setLedIndication(enable);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setRssi(int rssi) {
		if (this.partInfo != null) {
			this.partInfo.setRssi(rssi);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setFullDayAlarm(boolean enable) {
		if (this.partInfo != null) {
			this.partInfo.setFullDayAlarm(enable);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setDelays(int disableDelay, int enableDelay) {
		if (this.partInfo != null) {
			this.partInfo.setDisableDelay(disableDelay);
			this.partInfo.setEnableDelay(enableDelay);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setExtAlarmEnable(boolean enable) {
		if (this.partInfo != null) {
			this.partInfo.setExtAlarmEnable(enable);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setSensitivity(int sensitivity) {
		if (this.partInfo != null) {
			this.partInfo.setSensitivity(sensitivity);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void setSubSystem(int subSystems) {
		if (this.partInfo != null) {
			// The single value becomes a one-element list, e.g. 3 gives [3], replacing any earlier
			// one; the view is not redrawn.
			List subSys = new ArrayList();
			subSys.add(Integer.valueOf(subSystems));
			this.partInfo.setSubSystems(subSys);
		}
	}

	public void setSosEnable(boolean enable) {
		if (this.partInfo != null) {
			this.partInfo.setSosEnable(enable);
		}
		this.mView.get().showPartInfo(this.partInfo);
	}

	public void showPartEntity() {
		mView.get().showAlarmPart(partEntity);
	}

	public void showPartModel() {
		if (this.partEntity != null) {
			mView.get().showPartMessage(this.partEntity.getType(), this.partEntity.getModel());
		}
	}

	public void modifyPartName(final String newName) {
		if (device != null) {
			String sn = device.getSN();
			String userName = device.getUserName();
			String realPwd = device.getRealPwd();

			mView.get().showProgressDialog(R.string.common_msg_wait,false);
			DHBaseHandler handler = new DHBaseHandler(mView) {
				@Override
				protected void handleBussiness(Message msg) {
					mView.get().setPartEnabled(true);
					mView.get().hideProgressDialog();

					if (msg.what == 1) {
						Boolean result = (Boolean) msg.obj;
						LogUtil.d("ArcPartPresenter", "modifyArcPartName result:" + msg.obj);
						// A true result hands the view the device converted by toDevice, the new
						// name and the part serial; the cached entity and info keep their old name
						// here, since only renamePart changes it.
						if (result.booleanValue())
							mView.get().showPartBinding(device.toDevice(), newName, partEntity.getSn());
						else
							mView.get().showToastInfo(R.string.emap_save_failed);
					} else {
						BusinessException exceptoj = (BusinessException) msg.obj;
						mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exceptoj, context), Toast.LENGTH_SHORT);
					}
				}
			};
			// Like loadPartInfo, this reads partEntity's serial without a check.
			this.model.addArcPartWithName(sn, userName, realPwd, this.partEntity.getSn(), newName, handler);
		}
	}

	public void checkDefenceSetting() {
		if (device == null) return;
		mView.get().showProgressDialog(R.string.common_msg_wait,false);
		final DHBaseHandler handler = new DHBaseHandler(mView) {
			@Override
			protected void handleBussiness(Message msg) {
				mView.get().hideProgressDialog();

				if (msg.what == 1) {
					List result = (List) msg.obj;
					// A null or empty list counts as a failed configuration read, not as an
					// absence of armed areas.
					if (result != null && result.size() > 0) {
						List<AreaRoomBean> defenceAreas = new ArrayList();
						for (AreaRoomBean areaBean : (List<AreaRoomBean>)result) {
							// An area matches when enabled and its mode is p1 or T in any case;
							// e.g. enabled "P1", disabled "T" and enabled "x" give one match, so
							// the warning toast is shown instead of showPartEmpty.
							if (areaBean.isEnable() && ("p1".equalsIgnoreCase(areaBean.getMode())
									|| "T".equalsIgnoreCase(areaBean.getMode())))
								defenceAreas.add(areaBean);
						}
						if(defenceAreas.size() > 0)
							mView.get().showToastInfo(R.string.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
						else
							mView.get().showPartEmpty();
					} else {
						mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
					}
				} else {
					BusinessException exceptoj = (BusinessException) msg.obj;
					mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exceptoj, context), Toast.LENGTH_SHORT);
				}
			}
		};
		// Cached Intent areas are posted to the same handler with what 1, so they pass the
		// identical filter without a network call; an empty cached list is fetched again like a
		// missing one.
		if (this.areaRooms != null && this.areaRooms.size() != 0) {
			handler.obtainMessage(1, this.areaRooms).sendToTarget();
		} else {
			BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
				@Override
				public void doTask() throws BusinessException {
					String realPwd = device.getRealPwd();
					ArrayList<AreaRoomBean> areas = ProviderManager.getSaasService().getAreaRooms(device.getSN(),
							device.getUserName(), realPwd, 30000);
					// The fetched list is not saved in areaRooms, so each call without Intent
					// areas fetches again.
					handler.obtainMessage(1, areas).sendToTarget();
				}
			};
			new RxThread().createThread(task);
		}
	}
}
