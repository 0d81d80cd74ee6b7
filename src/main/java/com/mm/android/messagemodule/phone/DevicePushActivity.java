/*
 * Shows a list of devices the user can subscribe to for alarm push notifications, and opens or
 * toggles the subscription for each one. onCreate turns the "type" extra into the cloud and local
 * flags. loadPushDevices fills the shared pushDevices list with section header rows (negative
 * ids), cloud devices (ids offset by DeviceEntity.CLOUD_DEVICE_BASE) and local devices, and
 * myAdapter renders that list. Tapping a row logs into the device on a worker thread and starts a
 * detail activity, while the switch on a door or alarm box row subscribes or cancels directly
 * through PushHelper. A switch carrying a cloud id goes through sendPushId and
 * applyMotionDetectAbility, whose results arrive in onSendPushIdResult and
 * setChannelAbilityStatusResult, and each successful change reloads pushDevices and refreshes the
 * adapter.
 */
package com.mm.android.messagemodule.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.company.NetSDK.INetSDK;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PushDevice;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.push.PushConfigServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for alarm subscription. You can subscribe a device in this Activity.
 * 告警订阅配置界面
 */
@SuppressLint("UseValueOf")
public class DevicePushActivity extends BaseMvpActivity implements
		SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener, SendPushIdTask.SendPushIdListener {
	// All the devices you can subscribe
	private List<PushDevice> pushDevices;
	// Whether the cloud devices will display in the Activity
	private boolean showCloudDevices = true;
	// Whether the local devices will display in the Activity
	private boolean showLocalDevices = true;
	// Which device lists to show: 0 local, 1 cloud, 2 both
	private int pushType;
	/**
	 * Passed unchanged as the "uid" extra to both detail activities in openPushConfig.
	 */
	private String uid;
	@SuppressWarnings("unused")
	private int selectedPosition = 0;
	/**
	 * Created in initTitleAndList. It reads pushDevices by reference, so every change to that list
	 * must be followed by notifyDataSetChanged on the UI thread.
	 */
	private myAdapter listAdapter;
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted to it from
	 * worker threads run on the UI thread.
	 */
	private Handler handler = new Handler();
	private ImageView titleRightImage = null;
	// selected device entity
	private DeviceEntity selectedEntity;
	/**
	 * Kept so that showRepushDialog can dismiss a dialog that is still showing before it builds a
	 * new one.
	 */
	private ChooseAlertDialog repushDialog;

	/**
	 * The four init hooks are left empty; all setup for this screen happens in onCreate.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initLayout() {
	}

	/*
	 * Load the subscription status of devices from local database.
	 */
	private void loadPushDevices() {
		// Clears and reuses the same list object, so the adapter, which holds no copy of its own,
		// sees the new rows after notifyDataSetChanged.
		if (pushDevices == null) {
			pushDevices = new ArrayList<PushDevice>();
		} else {
			pushDevices.clear();
		}

		List<Integer> list = new ArrayList<Integer>();
		// Section header rows use the ids -1 (cloud devices) and -2 (local devices)
		if (OEMMoudle.instance().isNeedCloudAccount() && pushType != 0) {
			// The cloud header row (id -1) is added only when a cloud account is needed and
			// pushType is not 0.
			PushDevice tempDeviceCloud = new PushDevice();
			tempDeviceCloud.setDeviceId(-1);
			pushDevices.add(tempDeviceCloud);
		}

		// Cloud rows need a non-empty cloud token as well as showCloudDevices; without a token
		// only the header row appears.
		if (!TextUtils.isEmpty(ProviderManager.getCloudProvider().getCloudToken())
				&& showCloudDevices) {
			// Get the subscription information of the cloud devices
			List<DeviceEntity> lts = DeviceDao.getInstance(this,
					ProviderManager.getAccountCustomProvider().getUsername(3)).getALLPreviewDeviceList();
			for (DeviceEntity d : lts) {
				// Only entities whose getDevPlatform() is 2 and whose getIsShared() is not 1 are
				// listed.
				if ((d.getDevPlatform() == 2)
						&& (d.getIsShared() != 1)) {
					PushDevice device = new PushDevice();
					// The subscription state is stored as a string on the entity, and only "1"
					// counts as subscribed.
					if ("1".equals(d.getAlarmSunscription())) {
						list.add(d.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
						device.setChecked(true);
					} else {
						device.setChecked(false);
					}
					// The offset keeps cloud ids apart from local ids. For example, an entity with
					// id 7 becomes 7 + CLOUD_DEVICE_BASE here, and openPushConfig and loginDevice
					// subtract the base again to get back 7.
					device.setDeviceId(d.getId()
							+ DeviceEntity.CLOUD_DEVICE_BASE);
					device.setDeviceName(d.getDeviceName());
					// channelNum holds the device type, not a channel count. The adapter and the
					// click handler branch on it: 0 is a row that opens a detail screen, 1 is a
					// door switch, and 2 or 3 is an alarm box switch.
					device.setChannelNum(d.toDevice().getType());
					// With enabled set to false, the adapter does not put the row's label text
					// into the prompt view, even when the row is checked.
					device.setEnabled(false);
					device.setDevice(d.toDevice());
					pushDevices.add(device);
				}
			}
		}

		// The local header (id -2) is added only when a cloud account is needed. Otherwise local
		// devices are forced on, so even pushType 1 lists them.
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			PushDevice tempDeviceLocal = new PushDevice();
			tempDeviceLocal.setDeviceId(-2);
			pushDevices.add(tempDeviceLocal);
		} else {
			showLocalDevices = true;
		}

		if (showLocalDevices) {

			List<Device> allDevices = new ArrayList<Device>();

			// The list fetched with 0 is skipped for newer accounts. The lists fetched with 1, 2
			// and 3 are always appended, in that order.
			boolean isNewerAccount = ProviderManager.getAppProvider().isNewerAccount();
			if (!isNewerAccount) {
				List<Device> previewDevices = DeviceManager.instance()
						.getAllDevice(0);
				allDevices.addAll(previewDevices);
			}

			List<Device> doorDevices = DeviceManager.instance().getAllDevice(
					1);
			allDevices.addAll(doorDevices);
			List<Device> alarmBoxDevices = DeviceManager.instance().getAllDevice(
					2);
			allDevices.addAll(alarmBoxDevices);
			List<Device> otherAlarmBoxDevices = DeviceManager.instance().getAllDevice(
					3);
			allDevices.addAll(otherAlarmBoxDevices);

			for (Device d : allDevices) {
				PushDevice device = new PushDevice();
				// Local subscription state comes from PushManager, keyed by the plain device id
				// with no offset.
				if (PushManager.instance().isDeviceSubscribed(d.getId())) {
					list.add(d.getId());
					device.setChecked(true);
				} else {
					device.setChecked(false);
				}
				device.setDeviceId(d.getId());
				device.setDeviceName(d.getDeviceName());
				device.setChannelNum(d.getType());
				device.setEnabled(false);
				device.setDevice(d);
				pushDevices.add(device);
			}
		}
	}

	/*
	 * Find the device specified by its id.
	 */
	private PushDevice findPushDevice(int id) {
		// Linear search that returns the first row with a matching id, or null. The header ids -1
		// and -2 can match too.
		for (int i = 0; i < pushDevices.size(); i++) {
			if (pushDevices.get(i).getDeviceId() == id) {
				return pushDevices.get(i);
			}
		}
		return null;
	}

	/**
	 * Receives the result of applyMotionDetectAbility. Only error code 20000 is handled as
	 * success; any other code shows the failure toast.
	 */
	@Override
	public void setChannelAbilityStatusResult(
			int error,
			String errorMsg,
			HashMap<Integer, HashMap<String, Boolean>> abilities) {
		LogHelper.i("info", "setChannelAbilityStatusResult=" + error, null);
		hideProgressDialog();
		if (error == 20000) {
			final HashMap<Integer, HashMap<String, Boolean>> data = abilities;
			// The database writes run on a new thread, and the results reach the UI through
			// runOnUiThread and handler.post.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Ends up true if any ability on any channel is true. For example, {0:
					// {"motionDetect": true}} stores ["motionDetect"] for channel 0 and sets the
					// subscription to "1"; an all-false map sets "0".
					boolean enabled = false;
					for (Map.Entry<Integer, HashMap<String, Boolean>> entry : data
							.entrySet()) {
						List<String> filteredList = new ArrayList<String>();
						HashMap<String, Boolean> abilities = entry.getValue();
						Set<Map.Entry<String, Boolean>> set = abilities.entrySet();
						for (Map.Entry<String, Boolean> each : set) {
							if (each.getValue()) {
								filteredList.add(each.getKey());
								enabled = true;
							}
						}
						// Each channel key gets only the names of its abilities that are true; an
						// empty list is stored when none are.
						ChannelDao.getInstance(getBaseContext(),
								ProviderManager.getAccountCustomProvider().getUsername(
										3)).updateChannelAlarm(
								selectedEntity.getSN(), entry.getKey(),
								filteredList);
					}
					// selectedEntity is the entity chosen in toggleDoorPush, and it must still be
					// set when this callback runs.
					selectedEntity.setAlarmSunscription(enabled ? "1" : "0");
					final boolean enabledFinal = enabled;
					runOnUiThread(new Runnable() {
						public void run() {
							if (enabledFinal) {
								showToastInfo(R.string.push_push_success,
										AppDefine.TOAST_COMPLETE_CODE);
							} else {
								showToastInfo(R.string.push_cancel_push,
										AppDefine.TOAST_COMPLETE_CODE);
							}
						}
					});
					DeviceDao.getInstance(getBaseContext(),
							ProviderManager.getAccountCustomProvider().getUsername(
									3)).updateDevice(
							selectedEntity);

					// Reloads only after updateDevice, so the cloud row rereads the new
					// subscription string from DeviceDao.
					handler.post(new Runnable() {
						public void run() {
							loadPushDevices();
							listAdapter.notifyDataSetChanged();
						}
					});
				}
			}).start();

		} else {
			showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Confirming the dialog registers for push again and leaves the user on this screen.
	 */
	private ChooseAlertDialog.OnClickListener onCheckRepushClick = new ChooseAlertDialog.OnClickListener() {
		@Override
		public void onClick(ChooseAlertDialog dialog, int which) {
			dialog.dismiss();
			ProviderManager.getPushProvider().registerPush(getBaseContext());
		}
	};

	/**
	 * Cancelling the dialog closes the whole activity, because subscriptions cannot work without
	 * push registration.
	 */
	private ChooseAlertDialog.OnClickListener OnNoCheckRepushClick = new ChooseAlertDialog.OnClickListener() {
		@Override
		public void onClick(ChooseAlertDialog dialog, int which) {
			dialog.dismiss();
			finish();
		}
	};

	private ChooseAlertDialog.OnCheckChangedListener onCheckChangedClick = new ChooseAlertDialog.OnCheckChangedListener() {
		@Override
		public void onCheckChanged(ChooseAlertDialog dialog, boolean isChecked) {
			// The check state is not used
		}
	};

	/**
	 * Here error code 1 means the push id was sent. It is marked as sent so later toggles skip
	 * sendPushId, and then the flow continues into applyMotionDetectAbility with the progress
	 * dialog still open.
	 */
	@Override
	public void onSendPushIdResult(int error) {
		LogHelper.i("info", "onSendPushIdResult=" + error, null);
		if (error == 1) {
			ProviderManager.getPushProvider().setPushIdSent(true);
			applyMotionDetectAbility();
		} else {
			hideProgressDialog();
			showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_module_device_manager);
		// The "type" extra defaults to 0. Any value other than 0, 1 or 2 keeps both flags at their
		// initial value of true.
		pushType = getIntent().getIntExtra("type", 0);
		if (pushType == 0) {
			showCloudDevices = false;
			showLocalDevices = true;
		} else if (pushType == 1) {
			showCloudDevices = true;
			showLocalDevices = false;
		} else if (pushType == 2) {
			showCloudDevices = true;
			showLocalDevices = true;
		}
		// The data is loaded before the adapter is created, so the first layout pass already has
		// rows; getCount also copes with a null list by returning 0.
		loadPushDevices();
		initTitleAndList(getContentView(DevicePushActivity.this));

		// The repush prompt appears only when push is not registered and at least one device
		// exists. It is posted 200 ms later so it runs after onCreate has returned.
		if (!(ProviderManager.getPushProvider().isPushRegistered(getBaseContext()))
				&& DeviceManager.instance().getAllDeviceCount() != 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showRepushDialog();
				}
			}, 200);
		}
	}

	/**
	 * Returns the first child of android.R.id.content, which is the root view inflated by
	 * setContentView.
	 */
	public View getContentView(Activity activity) {
		ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
		view = (ViewGroup) view.getChildAt(0);
		return view;
	}

	private void showRepushDialog() {
		// Dismissing the earlier instance prevents two repush dialogs from stacking.
		if (repushDialog != null && repushDialog.isShowing()) {
			repushDialog.dismiss();
			repushDialog = null;
		}

		// The dialog cannot be cancelled, so only its two buttons close it: confirm registers
		// push, and cancel finishes the activity.
		repushDialog = new ChooseAlertDialog.Builder(DevicePushActivity.this)
				.setCancelable(false)
				.setMessage(R.string.alarm_repush_content_other)
				.setPositiveButton(R.string.common_confirm, onCheckRepushClick)
				.setNegativeButton(R.string.common_cancel, OnNoCheckRepushClick)
				.setCheckMessage(R.string.alarm_repush_content_other)
				.setIsCheckMode(true)
				.setChecked(true)
				.setCheckText(R.string.alarm_repush_tag, onCheckChangedClick)
				.show();
	}

	/*
	 * Initialize the title bar data and list.
	 */
	private void initTitleAndList(View view) {
		ImageView backView = (ImageView) view.findViewById(R.id.title_left_image);
		backView.setVisibility(View.VISIBLE);
		backView.setBackgroundResource(R.drawable.title_btn_back);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
		titleRightImage.setVisibility(View.INVISIBLE);
		TextView nameView = (TextView) view.findViewById(R.id.title_center);
		nameView.setText(R.string.alarmbox_alarm_check);
		View refreshView = view.findViewById(R.id.title_rightex_image2);
		refreshView.setVisibility(View.GONE);

		// The ArrayAdapter gets no items of its own; getCount and getView are overridden to read
		// pushDevices instead.
		listAdapter = new myAdapter(this, R.layout.message_module_device_push_item);
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.device_listview);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {

				// The row's device id is read back from the hint that getView puts on descView.
				// For example, the cloud header has the hint "-1", so id is -1 and the click is
				// ignored.
				final int id = Integer.parseInt(((TextView) itemView
						.findViewById(R.id.device_push_desc)).getHint()
						.toString());

				if (id < 0) {
					return;
				} else if (id >= DeviceEntity.CLOUD_DEVICE_BASE) {
					DeviceEntity entity = DeviceDao.getInstance(DevicePushActivity.this,
							ProviderManager.getAccountCustomProvider().getUsername(
									3))
							.getDeviceById(id - DeviceEntity.CLOUD_DEVICE_BASE);
					// A cloud entity on platform 2 opens its config screen directly, with handle 0
					// and an alarm input count of 0; other platforms log in first.
					if (entity.getDevPlatform() == 2) {
						// pushDevices is indexed with position-1, so the list view's positions are
						// expected to run one ahead of the adapter's rows. Only rows of type 0
						// react to a tap, since door and alarm box rows work through their
						// switches.
						if (pushDevices.get(position-1).getChannelNum() == 0) {
							openPushConfig(0, 0, id, false);
						}
					} else {
						if (pushDevices.get(position-1).getChannelNum() == 0) {
							// Show the detail of device
							showProgressDialogFragment(DevicePushActivity.this,getString(R.string.common_msg_wait));
							// The login and the SDK query block, so they run on a worker thread,
							// and openPushConfig starts the activity from that thread.
							new Thread() {
								public void run() {
									long id2 = loginDevice(id, false);
									if (id2 != 0) {
										// If the IO state query fails, the alarm input count falls
										// back to 0.
										Integer alarmInNum = new Integer(0);
										if (!INetSDK.QueryIOControlState(id2,
												1, null,
												alarmInNum, 5000)) {
											alarmInNum = 0;
										}
										boolean isSupportEventSchedule = isEventScheduleSupported(id2);
										openPushConfig(id2, alarmInNum, id,isSupportEventSchedule);
									}
									// The login is released whether or not it succeeded, and the
									// progress dialog is then hidden on the UI thread.
									LoginManager.instance().release(
											String.valueOf(id));
									handler.post(new Runnable() {
										@Override
										public void run() {
											hideProgressDialogFragment();
										}
									});
								}
							}.start();
						}
					}
				} else {
					// Local devices follow the same login, query, open and release sequence with
					// their plain id.
					if (pushDevices.get(position-1).getChannelNum() == 0) {
						showProgressDialogFragment(DevicePushActivity.this,getString(R.string.common_msg_wait));
						new Thread() {
							public void run() {
								long id2 = loginDevice(id, false);
								if (id2 != 0) {
									Integer alarmInNum = new Integer(0);
									if (!INetSDK.QueryIOControlState(id2,
											1, null,
											alarmInNum, 5000)) {
										alarmInNum = 0;
									}
									boolean isSupportEventSchedule = isEventScheduleSupported(id2);
									openPushConfig(id2, alarmInNum, id,isSupportEventSchedule);
								}
								LoginManager.instance().release(
										String.valueOf(id));
								handler.post(new Runnable() {
									@Override
									public void run() {
										hideProgressDialogFragment();
									}
								});
							}
						}.start();
					}
				}
			}
		});

		// The search bar and swipe-to-refresh are turned off on this screen; the list changes only
		// through loadPushDevices.
		View v = findViewById(R.id.alarm_device_search_layout);
		v.setVisibility(View.GONE);
		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.devicemanager_refresh_layout);
		refreshLayout.setEnabled(false);
	}

	/**
	 * True when the device has a VTO and exactly one channel, and sent as "isDirectVTO". The
	 * lookup by id must find a device.
	 */
	private boolean isVtoSingleChannel(int id) {
		Device d = DeviceManager.instance().getDeviceByID(id);
		boolean isUnitDoor = d.isHasVTO() && (d.getChannelCount() == 1);
		return isUnitDoor;
	}

	/**
	 * Reads the event-schedule flag from the pusher capabilities, so the login handle must still
	 * be held when this is called.
	 */
	public boolean isEventScheduleSupported(long loginHandle) {
		return PushConfigServer.instance().getPusherCaps(loginHandle).bPushEventSchedule;
	}

	/*
	 * Show the subscription details of a device.
	 */
	@SuppressWarnings("static-access")
	private void openPushConfig(long loginHandle, int alarmInNum, int id,boolean support) {
		// Cloud ids open PushCloudConfigActivity, and local ids open PushConfigActivity, which
		// also gets isDirectVTO and supportPushEventSchedule. Both use request code 0, and
		// onActivityResult handles their return.
		if (id >= DeviceEntity.CLOUD_DEVICE_BASE) {
			DeviceEntity entity = DeviceDao.getInstance(this,
					ProviderManager.getAccountCustomProvider().getUsername(
							3))
					.getDeviceById(
							id - DeviceEntity.CLOUD_DEVICE_BASE);
			Intent pushConfig = new Intent();
			pushConfig.putExtra("isDirectVTO", false);
			pushConfig.putExtra("name", entity.getDeviceName());
			// Adds the base back on, so the extra equals the row id the click handler passed in.
			pushConfig.putExtra("deviceId",
					entity.getId()
							+ DeviceEntity.CLOUD_DEVICE_BASE);
			pushConfig.putExtra("uid", uid);
			pushConfig.putExtra("alarmInCount", alarmInNum);
			pushConfig.setClass(this, PushCloudConfigActivity.class);
			startActivityForResult(pushConfig, 0);
		} else {
			Device device = DeviceManager.instance().getDeviceByID(
					id);
			Intent pushConfig = new Intent();
			pushConfig.putExtra("isDirectVTO",
					isVtoSingleChannel(device.getId()));
			pushConfig.putExtra("name", device.getDeviceName());
			pushConfig.putExtra("deviceId", device.getId());
			pushConfig.putExtra("uid", uid);
			pushConfig.putExtra("alarmInCount", alarmInNum);
			pushConfig.putExtra("supportPushEventSchedule",support);
			pushConfig.setClass(this, PushConfigActivity.class);
			startActivityForResult(pushConfig, 0);
		}
	}

	/**
	 * Returns the login handle, or 0 on failure. On failure it posts UI work: with checkAction it
	 * sets an error label on the matching row, otherwise it shows a toast for handle.errorCode and
	 * hides the progress dialog. Both calls in this class pass false, and the caller releases the
	 * login by String.valueOf(id).
	 */
	private long loginDevice(final int id, final boolean checkAction) {
		if (id >= DeviceEntity.CLOUD_DEVICE_BASE) {
			// Strips the offset. For example, a row id of CLOUD_DEVICE_BASE + 7 becomes DeviceDao
			// id 7.
			int realDevId = id - DeviceEntity.CLOUD_DEVICE_BASE;
			DeviceEntity device = DeviceDao.getInstance(this,
					ProviderManager.getAccountCustomProvider().getUsername(
							3))
					.getDeviceById(realDevId);
			final LoginHandle handle = LoginModule.instance().getLoginCloudHandle(
					device,
					ProviderManager.getCloudProvider().getCloudToken());
			long loginHandle = handle.handle;
			if (loginHandle == 0) {
				LogHelper.i("info", "login devcie failed:" + id, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (checkAction) {
							PushDevice pushDevice = findPushDevice(id);
							if (pushDevice != null)
								pushDevice.setLabel(ProviderManager
										.getPushProvider().getErrorMessage(
												INetSDK.GetLastError(),
												DevicePushActivity.this));
						} else {
							showToastInfo(ProviderManager.getPushProvider()
									.getErrorMessage(handle.errorCode,
											DevicePushActivity.this), Toast.LENGTH_SHORT);
							hideProgressDialogFragment();
						}
					}
				});
			}
			return loginHandle;
		} else {
			Device device = DeviceManager.instance().getDeviceByID(id);
			final LoginHandle handle = LoginModule.instance().getLoginHandle(device);
			long loginHandle = handle.handle;
			if (loginHandle == 0) {
				LogHelper.d("DevicePushFragment", "login devcie failed:" + id, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (checkAction) {
							PushDevice pushDevice = findPushDevice(id);
							if (pushDevice != null)
								pushDevice.setLabel(ProviderManager
										.getPushProvider().getErrorMessage(
												INetSDK.GetLastError(),
												DevicePushActivity.this));
						} else {
							showToastInfo(ProviderManager.getPushProvider()
									.getErrorMessage(handle.errorCode,
											DevicePushActivity.this), Toast.LENGTH_SHORT);
							hideProgressDialogFragment();
						}
					}
				});
			}
			return loginHandle;
		}
	}

	/*
	 * (non-javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		System.gc();
		// Only a push cancel, a push success and RESULT_OK refresh the list. The data is reloaded
		// only when the result carries a device id.
		if (resultCode == AppDefine.IntentCode.PUSH_CANLCE_RESUIL_CODE
				|| resultCode == AppDefine.IntentCode.PUSH_SUCCESS_RESUIL_CODE
				|| resultCode == RESULT_OK) {
			// A missing "deviceId" gives -1, which skips the reload but still redraws the current
			// rows.
			int devId = intent.getIntExtra("deviceId", -1);
			if (devId != -1) {
				loadPushDevices();
			}
			listAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/*
	 * Send push id to server for subscribe motion detection of a cloud device.
	 */
	private void sendPushId() {
		// Sends the sender id, push id, language and time offset, with this activity as the
		// listener, so the result comes back through onSendPushIdResult.
		new SendPushIdTask(OEMMoudle.instance().getSenderID(), ProviderManager.getPushProvider()
				.getPushId(getBaseContext()), ProviderManager.getPushProvider().getLanguage(),
				TimeUtils.getTimeOffset(), this).execute("");
	}

	/*
	 * Button on list item for direct VTO
	 */
	class DoorClicker implements View.OnClickListener {
		/**
		 * The tag is the row's device id, set in getView. The switch's selected state is the
		 * current subscription, so its negation is the requested state.
		 */
		@Override
		public void onClick(View v) {
			toggleDoorPush(!v.isSelected(), (Integer) v.getTag(), v);
		}
	}

	/*
	 * Button on list item for alarm box.
	 */
	class AlarmBoxClicker implements View.OnClickListener {
		/**
		 * Unlike DoorClicker, the tag here is the adapter position, which indexes pushDevices
		 * directly. The list must therefore not change between drawing the row and the click.
		 */
		@Override
		public void onClick(View v) {
			toggleAlarmBoxPush(!v.isSelected(),(Integer) v.getTag(),v);
		}
	}

	/*
	 * Turn on/off alarm box subscription.
	 */
	private void toggleAlarmBoxPush(final boolean status,final int position,
			View v) {
		showProgressDialog(R.string.common_msg_connecting, false);
		new Thread(new Runnable() {
			public void run() {
				// The cast relies on the adapter attaching AlarmBoxClicker only to rows of type 2
				// or 3.
				final AlarmBoxDevice device = (AlarmBoxDevice) pushDevices.get(position).getDevice();
				LoginHandle handle = LoginModule.instance().getLoginHandle(device);
				if(handle.handle == 0){
					showToastInfo(ProviderManager.getPushProvider().getErrorMessage(handle.errorCode, getBaseContext()), Toast.LENGTH_SHORT);
				}
				final boolean result;
				if (status) {
					result = pushAlarmBoxEvents(device,handle.handle);
				} else {
					result = cancelAlarmBoxPush(device,handle.handle);
				}
				// The dialog is hidden from the worker thread. The list is reloaded only on
				// success, because the failure path has already shown its toast inside the push
				// helpers.
				hideProgressDialog();
				if (result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadPushDevices();
							listAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}).start();

	}

	/*
	 * Push events to push server.
	 */
	public boolean pushAlarmBoxEvents(AlarmBoxDevice device,long loginHandle) {
		// Get push id
		String pushID = ProviderManager.getPushProvider().getPushId(getBaseContext());
		// Without a push id nothing is sent and no toast is shown.
		if (TextUtils.isEmpty(pushID)) {
			return false;
		}
		// Build alarm event map
		HashMap<String, ArrayList<Integer>> channelResetEvents = buildAlarmEventMap();
		// Subscribes to every event in buildAlarmEventMap. Success or failure is then written to
		// the device's alarm flag and saved, so a failed subscribe also clears the stored flag.
		boolean push = PushHelper.getInstance().startPushAlarmCfg(loginHandle, pushID,
				getPackageName().replace("", "_") + "_alarmbox", 500654080L,
				channelResetEvents, device.getUid(), device.getDeviceName(), 2);
		// Record the subscription status after pushed successfully.

		if (push) {
			device.setAlarm(true);
			DeviceManager.instance().updateDevice(device);
			showToastInfo(R.string.push_push_success,
					AppDefine.TOAST_COMPLETE_CODE);
			return true;
		} else {
			device.setAlarm(false);
			DeviceManager.instance().updateDevice(device);
			showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
			return false;
		}

	}

	/*
	 * Build alarm event map with the indexes 0 to 79 for each alarm event type.
	 */
	public static HashMap<String, ArrayList<Integer>> buildAlarmEventMap() {
        // Each of the eleven event names maps to the same list of indexes 0 to 79, so a change to
        // one entry's list would show up in all of them.
        final HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        final ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < 80; i++) {
            indexes.add(i);
        }
        if (indexes.size() > 0) {
            map.put("AlarmLocal", indexes);
            map.put("RCEmergencyCall", indexes);
            map.put("WireLessDevLowPower", indexes);
            map.put("SensorAbnormal", indexes);
            map.put("ModuleLost", indexes);
            map.put("PartsSelfCheck", indexes);
            map.put("AreaAlarm", indexes);
            map.put("SystemTamper", indexes);
            map.put("ZoneModuleLost", indexes);
            map.put("ACLoss", indexes);
            map.put("LowSystemBattery", indexes);
        }
        return map;
    }

	/*
	 * Cancel alarm box subscription.
	 */
	public boolean cancelAlarmBoxPush(AlarmBoxDevice device,long loginHandle) {
		// Get push id
		String pushID = ProviderManager.getPushProvider().getPushId(getBaseContext());
		if (TextUtils.isEmpty(pushID)) {
			return false;
		}
		// Cancel the subscription of the device
		boolean push = PushHelper.getInstance().startPushAlarmCfg(loginHandle, pushID,
				getPackageName().replace("", "_") + "_alarmbox", 1000L,
				new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), 2);

		LoginManager.instance().release(String.valueOf(device.getId()));
		// Record the subscription status after pushed successfully.
		if (!push) {
			showToastInfo(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
			return false;
		}
		device.setAlarm(false);
		DeviceManager.instance().updateDevice(device);
		showToastInfo(R.string.push_cancel_push,
				AppDefine.TOAST_COMPLETE_CODE);
		return true;
	}

	/**
	 * positon is the device id from DoorClicker. An id above CLOUD_DEVICE_BASE takes the cloud
	 * path, which ignores status; applyMotionDetectAbility instead derives the new state from the
	 * entity's current subscription.
	 */
	private void toggleDoorPush(final boolean status, final int positon,
			View v) {
		Device device;
		if (positon > DeviceEntity.CLOUD_DEVICE_BASE) {
			selectedEntity = DeviceDao.getInstance(getBaseContext(),
					ProviderManager.getAccountCustomProvider().getUsername(
							3)).getDeviceById(positon
					- DeviceEntity.CLOUD_DEVICE_BASE);
			if (selectedEntity != null) {
				// Send push id to server
				showProgressDialog(getString(R.string.common_msg_wait), false);
				// An empty push id stops the flow here, and the dialog is hidden again.
				String push = ProviderManager.getPushProvider().getPushId(getBaseContext());
				if (TextUtils.isEmpty(push)) {
					hideProgressDialog();
					return;
				}
				boolean isSent = ProviderManager.getPushProvider().isPushIdSent();
				// The push id is sent only once; after onSendPushIdResult marks it as sent, later
				// toggles go straight to the ability request.
				if (!isSent) {
					sendPushId();
				} else {
					applyMotionDetectAbility();
				}
			}

		} else {
			// Local door device
			device = DeviceManager.instance().getDeviceByID(positon);
			// The cast requires the local device stored under this id to be a DoorDevice.
			final DoorDevice door = (DoorDevice) device;
			if (status) {
				showProgressDialog(R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					public void run() {
						boolean result = subscribeDoorPush(door);
						hideProgressDialog();
						if (result) {
							// Subscribe Success
							door.setSubscribe(1);
							DeviceManager.instance().updateDevice(
									door);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
		
									loadPushDevices();
									listAdapter.notifyDataSetChanged();
									showToastInfo(
											R.string.push_push_success,
											AppDefine.TOAST_COMPLETE_CODE);
								}
							});
						}
					}
				}).start();
			} else {
				showProgressDialog(R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					public void run() {
						boolean result = unsubscribeDoorPush(door);
						hideProgressDialog();
						if (result) {
							// Unsubscribe success
							door.setSubscribe(0);
							DeviceManager.instance().updateDevice(
									door);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
		
									loadPushDevices();
									listAdapter.notifyDataSetChanged();
									showToastInfo(
											R.string.push_cancel_push,
											AppDefine.TOAST_COMPLETE_CODE);
		
								}
							});
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Logs in, needs a push id, sends the push config, then releases the login. A failed login
	 * returns false after showing its error, before any push call is made.
	 */
	private boolean subscribeDoorPush(Device device) {
		final LoginHandle handle = LoginModule.instance().getLoginHandle(device);
		long loginHandle = handle.handle;
		if (loginHandle == 0) {
			showToastInfo(ProviderManager.getPushProvider().getErrorMessage(handle.errorCode, this), Toast.LENGTH_SHORT);
			return false;
		}
		String pushId = ProviderManager.getPushProvider().getPushId(getBaseContext());
		if (TextUtils.isEmpty(pushId)) {
			return false;
		}
		DoorDevice door = (DoorDevice) device;
		boolean pushSuccess = false;
		// A door with no room number gets the default push list; otherwise the list is built from
		// its room number.
		if (door.getmRoomNo() == null || door.getmRoomNo().equals("")) {
			pushSuccess = PushHelper.getInstance().startPushAlarmCfg(loginHandle,
					pushId, getPackageName(), 500654080L,
					PushHelper.getInstance().createDefaultPushList(), device.getUid(),
					device.getDeviceName(), 1);
		} else {
			pushSuccess = PushHelper.getInstance().startPushAlarmCfg(loginHandle,
					pushId, getPackageName(), 500654080L,
					PushHelper.getInstance().createPushList(door.getmRoomNo()), device
							.getUid(), device.getDeviceName(),
					1);
		}
		LoginManager.instance().release(String.valueOf(device.getId()));
		if (pushSuccess) {
			return true;

		} else {
			showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
			return false;
		}
	}

	/**
	 * Same login and push id checks as subscribeDoorPush, but it sends an empty event map to
	 * cancel.
	 */
	private boolean unsubscribeDoorPush(Device device) {
		final LoginHandle handle = LoginModule.instance().getLoginHandle(device);
		long loginHandle = handle.handle;
		if (loginHandle == 0) {
			showToastInfo(ProviderManager.getPushProvider().getErrorMessage(handle.errorCode, this), Toast.LENGTH_SHORT);
			return false;
		}
		String pushId = ProviderManager.getPushProvider().getPushId(getBaseContext());
		if (TextUtils.isEmpty(pushId)) {
			return false;
		}
		boolean pushSuccess = PushHelper.getInstance().startPushAlarmCfg(loginHandle, pushId,
				getPackageName(), 1000L, new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), 1);
		LoginManager.instance().release(String.valueOf(device.getId()));
		if(pushSuccess){
			return true;
		} else {
			showToastInfo(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
			return false;
		}
	}

	/*
	 * Apply for motion detect ability
	 */
	private void applyMotionDetectAbility() {
		// Acts only on a selected entity whose platform is 2. It requests the opposite of the
		// current state on channel 0: a subscription of "1" sends motionDetect false, and anything
		// else sends true. The result arrives in setChannelAbilityStatusResult.
		if (selectedEntity != null &&
				selectedEntity.getDevPlatform() == 2) {
			HashMap<Integer, HashMap<String, Boolean>> abilities = new HashMap<Integer, HashMap<String, Boolean>>();
			HashMap<String, Boolean> motionDetect = new HashMap<String, Boolean>();
			motionDetect.put("motionDetect", !selectedEntity.getAlarmSunscription()
					.equals("1"));
			abilities.put(0, motionDetect);
			DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this,
					selectedEntity.getSN(), abilities);
		}
	}

	/*
	 * Adapter for displaying all devices you can subscribe.
	 */
	private class myAdapter extends ArrayAdapter<Object> {
		private LayoutInflater inflater;
		private int layoutRes;

		public myAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
			inflater = LayoutInflater.from(context);
			this.layoutRes = layoutResId;
		}

		@Override
		public int getCount() {
			// Counts the header rows as well, so the count is the full size of pushDevices.
			return pushDevices == null ? 0 : pushDevices.size();
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View contentView;
			// Inflates a row and its holder once; recycled rows get their holder back from the
			// view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				contentView = inflater.inflate(layoutRes, null);
				holder.logoView = (ImageView) contentView
						.findViewById(R.id.device_push_logo);
				holder.descView = (TextView) contentView
						.findViewById(R.id.device_push_desc);
				holder.descView.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				holder.promptView = (TextView) contentView
						.findViewById(R.id.device_push_prompt);
				holder.stateView = (TextView) contentView
						.findViewById(R.id.device_push_state);
				holder.iconView = (ImageView) contentView
						.findViewById(R.id.device_push_icon);
				holder.switchView = (ImageView) contentView
						.findViewById(R.id.device_push_switch);
				holder.lineView = contentView.findViewById(R.id.line);
				holder.mainView = contentView.findViewById(R.id.main);
				contentView.setTag(holder);
			} else {
				contentView = convertView;
				holder = (ViewHolder) contentView.getTag();
			}

			// These visibilities are reset on every bind because rows are recycled, and the
			// branches below change them per row type.
			holder.switchView.setVisibility(View.GONE);
			holder.promptView.setVisibility(View.GONE);
			holder.stateView.setVisibility(View.VISIBLE);

			PushDevice ce = pushDevices.get(position);
			int id = ce.getDeviceId();

			// Header rows show only a section title and keep their id in the hint, so the click
			// handler can ignore them.
			if (id == -1) {
				holder.stateView.setVisibility(View.INVISIBLE);
				holder.logoView.setVisibility(View.GONE);
				holder.descView.setHint(String.valueOf(id));
				holder.descView.setText(R.string.cloud_device);
				holder.descView.setTextSize(14);
				holder.iconView.setVisibility(View.GONE);
				holder.descView
						.setTextColor(getResources().getColor(
								R.color.color_common_level2_text));
				holder.mainView
						.setBackgroundResource(R.color.color_common_all_page_bg);
				holder.lineView.setVisibility(View.GONE);
			} else if (id == -2) {
				holder.stateView.setVisibility(View.INVISIBLE);
				holder.logoView.setVisibility(View.GONE);
				holder.descView.setHint(String.valueOf(id));
				holder.descView.setText(R.string.local_device);
				holder.descView.setTextSize(14);
				holder.iconView.setVisibility(View.GONE);
				holder.descView
						.setTextColor(getResources().getColor(
								R.color.color_common_level2_text));
				holder.mainView
						.setBackgroundResource(R.color.color_common_all_page_bg);
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.GONE);
				holder.logoView.setVisibility(View.VISIBLE);
				String deviceName = ce.getDeviceName();
				// The hint carries the row id that onItemClick parses back with Integer.parseInt.
				holder.descView.setHint(String.valueOf(id));
				holder.descView.setTextSize(18);
				holder.descView
						.setTextColor(getResources().getColor(
								R.color.color_common_all_tabbar_text_n));
				holder.descView.setText(deviceName);
				// Rows of type 0 show an arrow and open a detail screen. Unchecked rows show the
				// closed state, and checked rows hide the state text.
				if (ce.getChannelNum() == 0) {
					holder.mainView
							.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
					holder.logoView
							.setImageResource(R.drawable.common_list_livepreview_n);
					holder.iconView
							.setImageResource(R.drawable.devicemanager_arrow_select);
					holder.iconView.setVisibility(View.VISIBLE);
					if (!ce.isChecked()) {
						holder.stateView.setText(R.string.push_closed);
					} else {
						holder.stateView.setVisibility(View.INVISIBLE);
						if (ce.isEnabled()) {
							holder.promptView.setText(ce.getLabel());
						} else {
							holder.promptView.setVisibility(View.GONE);
						}
					}

				} else if (ce.getChannelNum() == 1) {
					holder.mainView
							.setBackgroundResource(R.color.color_common_all_page_bg);
					holder.logoView
							.setImageResource(R.drawable.common_list_vto_n);
					holder.iconView.setVisibility(View.GONE);
					holder.stateView.setVisibility(View.INVISIBLE);
					holder.switchView.setVisibility(View.VISIBLE);
					// The device id is stored as the tag, which DoorClicker passes on to
					// toggleDoorPush.
					holder.switchView.setTag(ce.getDeviceId());
					holder.switchView.setOnClickListener(new DoorClicker());
					Device de = ce.getDevice();
					// A DoorDevice shows its subscribe flag (1 is on); any other device on this
					// row shows isAlarm.
					if (de instanceof DoorDevice) {
						if (((DoorDevice) de).getSubscribe() == 1) {
							holder.switchView.setSelected(true);
						} else {
							holder.switchView.setSelected(false);
						}
					} else {
						if (de.isAlarm()) {
							holder.switchView.setSelected(true);
						} else {
							holder.switchView.setSelected(false);
						}
					}
				} else if (ce.getChannelNum() == 2) {
					holder.mainView
							.setBackgroundResource(R.color.color_common_all_page_bg);
					holder.logoView
							.setImageResource(R.drawable.common_list_alrambox_n);
					holder.iconView.setVisibility(View.GONE);
					holder.stateView.setVisibility(View.INVISIBLE);
					holder.switchView.setVisibility(View.VISIBLE);
					holder.switchView.setOnClickListener(new AlarmBoxClicker());
					// Alarm box switches store the position, which AlarmBoxClicker uses to index
					// pushDevices.
					holder.switchView.setTag(position);
					Device de = ce.getDevice();
					if (de instanceof AlarmBoxDevice) {
						if (((AlarmBoxDevice) de).isAlarm()) {
							holder.switchView.setSelected(true);
						} else {
							holder.switchView.setSelected(false);
						}
					}
				} else if (ce.getChannelNum() == 3) {
					holder.mainView
							.setBackgroundResource(R.color.color_common_all_page_bg);
					holder.logoView
							.setImageResource(R.drawable.common_list_alrambox_n);
					holder.iconView.setVisibility(View.GONE);
					holder.stateView.setVisibility(View.INVISIBLE);
					holder.switchView.setVisibility(View.VISIBLE);
					holder.switchView.setOnClickListener(new AlarmBoxClicker());
					holder.switchView.setTag(position);
					Device de = ce.getDevice();
					if (de instanceof AlarmBoxDevice) {
						if (((AlarmBoxDevice) de).isAlarm()) {
							holder.switchView.setSelected(true);
						} else {
							holder.switchView.setSelected(false);
						}
					}
				}
			}
			return contentView;
		}

		class ViewHolder {
			ImageView logoView;
			TextView descView;
			TextView promptView;
			TextView stateView;
			ImageView iconView;
			ImageView switchView;
			View lineView;
			View mainView;
		}
	}

	/*
	 * (non-javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Hides any progress dialog left by a pending login before the activity is destroyed.
		hideProgressDialogFragment();
		super.onDestroy();
	}
}
