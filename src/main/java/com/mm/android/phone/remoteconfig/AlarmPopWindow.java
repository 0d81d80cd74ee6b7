/*
 * Shows a device's alarm-output channels as rows in a popup, and sends the user's changes to the
 * device through the AlarmOutModule singleton. Each row has either an on/off switch or an
 * auto/manual/off trigger-mode choice. The constructor registers this object as the module's
 * callback, so query answers arrive in onAlarmOutStates or onAlarmOutModes. Those methods store
 * the reported array, write it to the AlarmChannelManager store and build one row per stored
 * channel. A click copies the confirmed array into the pending one, changes a single entry and
 * sends the whole pending array. The control callbacks then either adopt the pending values or
 * roll them back.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.alarmout.AlarmOutModule;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmPopWindow implements AlarmOutModule.AlarmOutCallBack {
	/**
	 * Listener told when a query answer arrives; package-private so DismissListener can reach it
	 * when the popup closes.
	 */
	AlarmOutCallBack callBack;
	private Device device;
	private PopupWindow popupWindow;
	private LinearLayout container;
	private int deviceId;
	private Context context;
	/**
	 * Each confirmed array and its pending array have the same length and are allocated together
	 * in the matching query callback; pending entries are clones, so editing them leaves the
	 * confirmed values untouched.
	 */
	private ALARM_CONTROL[] alarmControls;// 保存当前的所有报警状态
	private ALARM_CONTROL[] pendingAlarmControls;// 保存待设置报警状态
	private TRIGGER_MODE_CONTROL[] trigerControls;// 保存当前的所有报警触发模式
	private TRIGGER_MODE_CONTROL[] pendingTrigerControls;// 保存待设置的所有报警触发模式
	/**
	 * Must be set before a control answer arrives, because onAlarmOutControls flips this view's
	 * image.
	 */
	private ImageView lastSwitchView;// 保存点击的上个开关按钮

	public AlarmPopWindow(Context context) {
		this.context = context;
		// Answers to the queries and controls sent through the module come back to this object's
		// callback methods.
		AlarmOutModule.getInstance().setCallBack(this);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 改变报警开关状态 0 off, 1 on
	 */
	private void toggleAlarmState(ImageView v, int position) {
		lastSwitchView = v;
		// Read before the reset below; pending and confirmed values match except while a request
		// is waiting for its answer.
		short state = pendingAlarmControls[position].state;
		// 待设置值初始化
		for (int i = 0; i < pendingAlarmControls.length; i++) {
			pendingAlarmControls[i] = CloneUtils.clone(alarmControls[i]);
		}
		// Example: state 1 is sent as 0 and state 0 as 1; any other value is sent unchanged.
		switch (state) {
		case 0:
			pendingAlarmControls[position].state = 1;
			break;
		case 1:
			pendingAlarmControls[position].state = 0;
			break;
		default:
			break;
		}
		// The whole array is sent, not just the changed channel; the answer arrives in
		// onAlarmOutControls.
		AlarmOutModule.getInstance().controlAlarmOut(device, pendingAlarmControls);
	}

	/**
	 * 设置报警输出触发模式（Auto manual)
	 * 
	 * @param position
	 * @param mode
	 *            2 = auto, 1 = manual, 0 = off;
	 */
	private void setTriggerMode(int position, int mode) {
		// Same reset as for switches: only the chosen channel's mode differs from the confirmed
		// modes.
		for (int i = 0; i < pendingTrigerControls.length; i++) {
			pendingTrigerControls[i] = CloneUtils.clone(trigerControls[i]);
		}
		pendingTrigerControls[position].mode = (short) mode;
		// The answer arrives in onAlarmOutTriggerModes.
		AlarmOutModule.getInstance().setAlarmTriggerMode(device, pendingTrigerControls);
	}

	/**
	 * 显示提示消息对话框
	 */
	private void showMessageDialog(String message, boolean singleButton) {
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
		// The dialog cannot be cancelled; its confirm button also closes the popup.
		builder.setMessage(message).setCancelable(false);
		builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				AlarmPopWindow.this.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * The listener is told first, whatever the result; on success with no channels the popup
	 * closes with a toast instead of showing rows.
	 */
	@Override
	public void onAlarmOutStates(int result, ALARM_CONTROL[] channels) {
		if (callBack != null) {
			callBack.onResultReceived();
		}
		if (result == 0) {
			if (channels.length > 0) {
				List<AlarmChannel> channelList = new ArrayList<AlarmChannel>();
				alarmControls = channels;
				pendingAlarmControls = new ALARM_CONTROL[alarmControls.length];

				for (int i = 0; i < alarmControls.length; i++) {
					pendingAlarmControls[i] = CloneUtils.clone(alarmControls[i]);
					AlarmChannel channel = new AlarmChannel();
					channel.setNum(alarmControls[i].index);
					channel.setState(alarmControls[i].state);
					channelList.add(channel);
				}

				// Channels are written to the per-device store and read back, so the rows follow
				// the store's list; each row's position is then used as an index into the pending
				// array.
				AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, channelList, context.getString(R.string.remote_alarm_out));
				List<AlarmChannel> list = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
				if (list != null) {

					for (int i = 0; i < list.size(); i++) {
						final int position = i;
						final RelativeLayout itemView = (RelativeLayout) View.inflate(context,
								com.mm.android.direct.cspssplus.R.layout.alarm_item, null);
						TextView in_name = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_alarm_name);
						in_name.setText(context.getResources().getString(R.string.alarm_out));
						in_name.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
						TextView out_num = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_alarm_num);
						out_num.setText(list.get(i).getNum() + "");

						final ImageView switchView = (ImageView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_push_icon);
						switchView.setVisibility(View.VISIBLE);
						// The drawable id is also kept as the tag, because onAlarmOutControls
						// reads the tag to pick the image to swap to.
						if (list.get(i).getState() == 1) {
							switchView.setTag(R.drawable.common_body_switchon_n);
							switchView.setImageResource(R.drawable.common_body_switchon_n);
						} else {
							switchView.setTag(R.drawable.common_body_switchoff_n);
							switchView.setImageResource(R.drawable.common_body_switchoff_n);
						}
						switchView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toggleAlarmState((ImageView) v, position);
							}
						});
						// Tapping anywhere on the row toggles the same channel as tapping the
						// switch itself.
						itemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ImageView switchView = (ImageView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_push_icon);
								toggleAlarmState(switchView, position);
							}
						});

						if (container != null) {
							container.addView(itemView);
						}
					}
				}
			} else {
				dismiss();
				Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
			}
		} else if (result == -2147483623) {
			showMessageDialog(ErrorHelper.getErrorMessage(result, context), true);
		} else {
			showMessageDialog(ErrorHelper.getErrorMessage(20003, context), true);
		}
	}

	@Override
	public void onAlarmOutControls(int result, ALARM_CONTROL[] channels) {
		// Answers arriving after the popup has closed are ignored, leaving both arrays unchanged.
		if (popupWindow != null && popupWindow.isShowing()) {
			if (result != 0) {
				// 设置失败
				Toast.makeText(context, ErrorHelper.getErrorMessage(20004, context), Toast.LENGTH_SHORT).show();
				// On failure the pending entries are reset to the confirmed ones and the switch
				// image is left as it was.
				for (int i = 0; i < alarmControls.length; i++) {
					pendingAlarmControls[i] = CloneUtils.clone(alarmControls[i]);
				}
			} else {
				// 设置成功
				switch ((Integer) lastSwitchView.getTag()) {
				case R.drawable.common_body_switchoff_n:
					lastSwitchView.setTag(R.drawable.common_body_switchon_n);
					lastSwitchView.setImageResource(R.drawable.common_body_switchon_n);
					break;
				case R.drawable.common_body_switchon_n:
					lastSwitchView.setTag(R.drawable.common_body_switchoff_n);
					lastSwitchView.setImageResource(R.drawable.common_body_switchoff_n);
					break;
				default:
					break;
				}

				// Pending values become confirmed, so the next toggle starts from them.
				for (int i = 0; i < pendingAlarmControls.length; i++) {
					alarmControls[i] = CloneUtils.clone(pendingAlarmControls[i]);
				}
			}
		}

	}

	@Override
	public void onAlarmOutModes(int result, TRIGGER_MODE_CONTROL[] channels) {
		// For this result code the trigger-mode answer is dropped and a state query is sent
		// instead; its answer arrives in onAlarmOutStates and builds on/off switch rows, and the
		// listener is told only then.
		if (result == -2147483569) {
			AlarmOutModule.getInstance().queryAlarmOutState(device);
			return;
		}
		if (callBack != null) {
			callBack.onResultReceived();
		}
		if (result == 0) {
			if (channels.length > 0) {
				List<AlarmChannel> channelList = new ArrayList<AlarmChannel>();
				trigerControls = channels;
				pendingTrigerControls = new TRIGGER_MODE_CONTROL[trigerControls.length];

				for (int i = 0; i < trigerControls.length; i++) {
					pendingTrigerControls[i] = CloneUtils.clone(trigerControls[i]);
					AlarmChannel channel = new AlarmChannel();
					channel.setNum(trigerControls[i].index);
					// The mode goes into the channel's state field: 2 auto, 1 manual, 0 off, as
					// setTriggerMode uses them.
					channel.setState(trigerControls[i].mode);
					channelList.add(channel);
				}
				AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, channelList, context.getString(R.string.remote_alarm_out));
				List<AlarmChannel> list = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);

				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						final int position = i;
						final View itemView = View.inflate(context, com.mm.android.direct.cspssplus.R.layout.alarm_item, null);
						TextView in_name = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_alarm_name);
						in_name.setText(context.getResources().getString(R.string.alarm_out));
						in_name.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
						TextView out_num = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_alarm_num);
						out_num.setText(list.get(i).getNum() + "");

						final TextView auto = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_alarm_trigger_auto);
						final TextView manual = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_alarm_trigger_manual);
						final TextView off = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.device_alarm_trigger_off);

						auto.setVisibility(View.VISIBLE);
						manual.setVisibility(View.VISIBLE);
						off.setVisibility(View.VISIBLE);
						// A mode other than 0, 1 or 2 leaves none of the three choices selected.
						if (list.get(i).getState() == 2) {
							auto.setSelected(true);
							manual.setSelected(false);
							off.setSelected(false);
						} else if (list.get(i).getState() == 1) {
							auto.setSelected(false);
							manual.setSelected(true);
							off.setSelected(false);
						} else if (list.get(i).getState() == 0) {
							auto.setSelected(false);
							manual.setSelected(false);
							off.setSelected(true);
						}
						auto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The selection is shown at once, before the device answers.
								auto.setSelected(true);
								manual.setSelected(false);
								off.setSelected(false);
								setTriggerMode(position, 2);
							}
						});
						manual.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auto.setSelected(false);
								manual.setSelected(true);
								off.setSelected(false);
								setTriggerMode(position, 1);
							}
						});
						off.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								auto.setSelected(false);
								manual.setSelected(false);
								off.setSelected(true);
								setTriggerMode(position, 0);
							}
						});

						if (container != null) {
							container.addView(itemView);
						}
					}
				}
			} else {
				dismiss();
				Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
			}
		} else if (result == -2147483623) {
			showMessageDialog(ErrorHelper.getErrorMessage(result, context), true);
		} else {
			showMessageDialog(ErrorHelper.getErrorMessage(20003, context), true);
		}
	}

	@Override
	public void onAlarmOutTriggerModes(int result, TRIGGER_MODE_CONTROL[] channels) {
		if (popupWindow != null && popupWindow.isShowing()) {
			if (result != 0) {
				// 设置失败
				Toast.makeText(context, ErrorHelper.getErrorMessage(20004, context), Toast.LENGTH_SHORT).show();
				// On failure both arrays are reloaded entry by entry from the modes the device
				// returned, up to the length of trigerControls.
				for (int i = 0; i < trigerControls.length; i++) {
					trigerControls[i] = CloneUtils.clone(channels[i]);
					pendingTrigerControls[i] = CloneUtils.clone(channels[i]);
				}
			} else {
				// On success the pending modes become confirmed.
				for (int i = 0; i < pendingTrigerControls.length; i++) {
					trigerControls[i] = CloneUtils.clone(pendingTrigerControls[i]);
				}
			}
		}

	}

	/**
	 * Left empty: this popup does not show alarm-box outputs.
	 */
	@Override
	public void onAlarmboxAlarmOuts(int result, ArrayList<AlarmboxAlarmOutInfo> lists) {

	}

	/**
	 * Left empty: this popup does not show horns.
	 */
	@Override
	public void onAlarmHorns(int result, ArrayList<AlarmHornInfo> lists) {

	}

	/**
	 * 回调接口
	 */
	public interface AlarmOutCallBack {
		/**
		 * Called by DismissListener when the popup closes.
		 */
		public void onDismissed();

		/**
		 * Called when a state or trigger-mode query answer arrives, before any rows are built.
		 */
		public void onResultReceived();
	}

}
