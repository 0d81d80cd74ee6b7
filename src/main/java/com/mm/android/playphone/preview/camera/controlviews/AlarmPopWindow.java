/*
 * Shows a popup that lists a device's alarm outputs and lets the user switch each one on or off,
 * or set its trigger mode. The work goes through the shared AlarmOutModule, and results come back
 * through this class's callback methods. The usual order is: construct (which registers the
 * callback), loadDevice, optionally setDarkMode, then showPopWindow, which asks for trigger modes
 * first. onAlarmOutModes either builds mode rows or falls back to a state query that ends in
 * onAlarmOutStates. Each change edits a working copy of the confirmed array and sends it. The
 * result callback then either commits the copy or restores it from the confirmed values.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmout.AlarmOutModule;

import java.util.ArrayList;
import java.util.List;

public class AlarmPopWindow implements AlarmOutModule.AlarmOutCallBack {

    private PopupWindow popupWindow;

    private View popupView;

    /**
     * Owner's listener. It is cleared after the first dismissal, so it has to be set again before
     * each showing if the owner wants events.
     */
    private AlarmOutCallBack callBack;

    private Context context;

    /**
     * Raw id as passed in, cloud offset included. It is also the key under which channels are
     * stored in AlarmChannelManager.
     */
    private int deviceId;
    private Device device;

    /**
     * Last on/off states confirmed by the device. The Copy array is the working set sent with a
     * change and reconciled when the result arrives.
     */
    private ALARM_CONTROL[] alarmControls;

    private ALARM_CONTROL[] alarmControlsCopy;

    /**
     * Last trigger modes confirmed by the device. The Copy array plays the same working-set role
     * as alarmControlsCopy.
     */
    private TRIGGER_MODE_CONTROL[] triggerControls;

    private TRIGGER_MODE_CONTROL[] triggerControlsCopy;

    private LinearLayout alarmLayout;
    /**
     * Switch icon of the row last tapped. onAlarmOutControls flips this icon when the device
     * confirms the change.
     */
    private ImageView switchView;

    /**
     * Created lazily and set to null again on dismissal, so the next wait message builds a fresh
     * dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Read while inflating the popup and building rows, so it must be set before showPopWindow to
     * take effect.
     */
    private boolean darkMode;

    /**
     * onLoadStart fires whenever a query result arrives, successful or not, before any rows are
     * built. onDismissed fires once when the popup closes.
     */
    public interface AlarmOutCallBack {
        void onLoadStart();

        void onDismissed();
    }

    public void setCallBack(AlarmOutCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Registers this object as the callback of the shared AlarmOutModule instance.
     * unregisterCallBack and registerCallBack clear and restore that registration.
     */
    public AlarmPopWindow(Context context) {
        this.context = context;
        AlarmOutModule.getInstance().setCallBack(this);
    }

    /**
     * For ids at or above DeviceEntity.CLOUD_DEVICE_BASE, the base is subtracted and the device is
     * looked up in the account's DeviceDao. The entity is then converted and given its real
     * password. For example, CLOUD_DEVICE_BASE + 5 looks up entity 5. Lower ids are read from the
     * local DeviceManager. If the cloud lookup finds nothing, device keeps whatever value it had
     * before.
     */
    public void loadDevice(int deviceId) {
        this.deviceId = deviceId;
        // ids from 1000000 upward refer to remote (cloud) devices
        if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceDao dao = DeviceDao.getInstance(context , ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceById = dao.getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            if (null != deviceById) {
                String code = deviceById.getRealPwd();
                device = deviceById.toDevice();
                device.setPassWord(code);
            }
        } else
            device = DeviceManager.instance().getDeviceByID(this.deviceId);
    }

    /**
     * Returns false without showing anything when context is null. When device is null it returns
     * false too, but only after the empty popup has already been shown, so no query is sent.
     * Otherwise it returns true once the mode query is sent, and the rows are filled in later by
     * the callbacks.
     */
    public boolean showPopWindow(View parent, int width, int height, int xOff, int yOff) {

        if (context == null) {
            return false;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        popupView = inflater.inflate(R.layout.play_preview_alarmout,
                null);

        alarmLayout = (LinearLayout) popupView.findViewById(R.id.alarm_layout);

        ScrollView alarmOutContain = (ScrollView) popupView.findViewById(R.id.alarm_out_contain);

        TextView device_alarm_name = (TextView) popupView.findViewById(R.id.alarm_out_title);
        // Both branches use the same page background and title text color. Only the title's
        // background differs between the modes.
        if (darkMode) {
            alarmOutContain.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_bg));
            device_alarm_name.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
            device_alarm_name.setBackgroundColor(context.getResources().getColor(R.color.color_common_search_bar_default_bg));
        }else{
            alarmOutContain.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_bg));
            device_alarm_name.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
            device_alarm_name.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_bg));
        }
        popupWindow = new PopupWindow(popupView, width, height);
        // A non-null background together with setFocusable(true) lets a touch outside the popup,
        // or the Back key, dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(parent, xOff, yOff);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (callBack != null) {
                    callBack.onDismissed();
                    // Cleared so onDismissed is delivered only once, and so later onLoadStart
                    // calls reach nobody until setCallBack is called again.
                    callBack = null;
                }
            }
        });
        if (device == null)
            return false;

        // Trigger modes are queried first. If the device does not support them, onAlarmOutModes
        // switches to the plain state query.
        AlarmOutModule.getInstance().queryAlarmOutMode(device);
        return true;
    }

    public void dismissPopWindow() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public void unregisterCallBack() {
        AlarmOutModule.getInstance().setCallBack(null);
    }

    public void registerCallBack() {
        AlarmOutModule.getInstance().setCallBack(this);
    }

    /**
     * Reads the target's current state from the copy, then resets the whole copy from the
     * confirmed controls so that only this one entry differs. Example: if index 2 is 1, the array
     * sent has index 2 set to 0 and every other entry as last confirmed. A state other than 0 or 1
     * is sent unchanged.
     */
    private void toggleAlarmOut(ImageView imageView, int index) {
        switchView = imageView;
        int alarmState = alarmControlsCopy[index].state;

        for (int i = 0; i < alarmControlsCopy.length; ++i) {
            alarmControlsCopy[i] = CloneUtils.clone(alarmControls[i]);
        }

        switch (alarmState) {
            case 0:
                alarmControlsCopy[index].state = 1;
                break;
            case 1:
                alarmControlsCopy[index].state = 0;
                break;
        }

        showWaitDialog(context.getString(R.string.common_msg_wait), false);

        AlarmOutModule.getInstance().controlAlarmOut(device, alarmControlsCopy);
    }

    /**
     * Resets the copy from the confirmed modes, then changes only the chosen entry. Per the row
     * buttons, mode 2 is auto, 1 is manual and 0 is off. The whole array is sent, and
     * onAlarmOutTriggerModes settles it.
     */
    private void setTriggerMode(int index, int triggerMode){
        for(int i= 0 ; i < triggerControlsCopy.length; ++i){
            triggerControlsCopy[i] = CloneUtils.clone(triggerControls[i]);
        }

        triggerControlsCopy[index].mode = (short) triggerMode;

        showWaitDialog(context.getString(R.string.common_msg_wait), false);

        AlarmOutModule.getInstance().setAlarmTriggerMode(device, triggerControlsCopy);
    }

    /**
     * The alert cannot be cancelled, and its confirm button also closes the popup, so any load
     * failure ends the session.
     */
    private void showAlertDialog(String message,
                                 boolean cancelOnTouchOutside) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
                context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.common_confirm,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog,
                                                int which) {
                                dismissPopWindow();
                            }
                        }).show();
    }

    /**
     * While the dialog is already showing, this returns without updating the message. Otherwise it
     * reuses or creates the dialog, shows it with no dimming, and then swaps in the common
     * progress layout, which must happen after show().
     */
    public void showWaitDialog(String message, boolean cancelable) {

        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        } else if (progressDialog.isShowing()) {
            return;
        } else {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
        progressDialog.getWindow().setDimAmount(0.0f);
        progressDialog.setContentView(R.layout.common_progressdialog_layout);
    }

    public void dismissWaitDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * On success with zero outputs, closes the popup and shows a toast. Otherwise it stores the
     * controls, clones the working copy, and saves each index/state pair as AlarmChannel records
     * under deviceId. It then builds one switch row per stored channel. Row position i is used as
     * the index into the control arrays, so rows match outputs only while the stored list has the
     * same order and length as controls.
     */
    @Override
    public void onAlarmOutStates(int nError, ALARM_CONTROL[] controls) {
        if (callBack != null) {
            callBack.onLoadStart();
        }
        if (nError == 0) {
            if (controls.length <= 0) {
                popupWindow.dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            List<AlarmChannel> states = new ArrayList<AlarmChannel>();
            alarmControls = controls;
            alarmControlsCopy = new ALARM_CONTROL[alarmControls.length];

            for (int i = 0; i < alarmControls.length; ++i) {
                alarmControlsCopy[i] = CloneUtils.clone(alarmControls[i]);

                AlarmChannel temp = new AlarmChannel();
                temp.setNum(alarmControls[i].index);
                temp.setState(alarmControls[i].state);
                states.add(temp);
            }
            AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId,
                    states, context.getString(R.string.remote_alarm_out));

            List<AlarmChannel> alarmChannelList = AlarmChannelManager
                    .instance().getAlarmChannelsByDev(deviceId);
            if (null != alarmChannelList) {
                for (int i = 0; i < alarmChannelList.size(); ++i) {
                    final RelativeLayout alarmOutLayout = (RelativeLayout)View.inflate(context, R.layout.alarmout_item, null);

                    TextView textView = (TextView) alarmOutLayout
                            .findViewById(R.id.device_alarm_name);
                    textView.setText(context.getResources().getString(R.string.alarm_out));

                    TextView numView = (TextView) alarmOutLayout
                            .findViewById(R.id.device_alarm_num);
                    if (darkMode) {
                        textView.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                        numView.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.color_common_button_text));
                        numView.setTextColor(context.getResources().getColor(R.color.color_common_button_text));
                    }
                    String numString = ":"
                            + alarmChannelList.get(i).getNum();
                    numView.setText(numString);
                    final int index = i;
                    ImageView alarmSwitch = (ImageView) alarmOutLayout
                            .findViewById(R.id.device_push_icon);
                    alarmSwitch.setVisibility(View.VISIBLE);
                    if (alarmChannelList.get(i).getState() == 1) {
                        // The tag holds the shown drawable id, which lets onAlarmOutControls tell
                        // which icon is on screen and swap it to the other one.
                        alarmSwitch.setTag(R.drawable.common_body_switchon_n);
                        alarmSwitch.setImageResource(R.drawable.common_body_switchon_n);
                    } else {
                        alarmSwitch.setTag(R.drawable.common_body_switchoff_n);
                        alarmSwitch.setImageResource(R.drawable.common_body_switchoff_n);
                    }
                    alarmSwitch.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toggleAlarmOut((ImageView) v, index);
                        }
                    });

                    // Tapping anywhere on the row has the same effect as tapping the switch icon
                    // itself.
                    alarmOutLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView switchView = (ImageView) alarmOutLayout.findViewById(R.id.device_push_icon);
                            toggleAlarmOut(switchView, index);
                        }
                    });

                    if(alarmLayout != null){
                        alarmLayout.addView(alarmOutLayout);
                    }
                }
            }
        } else {
            // This one error code gets its own text from the error provider. Every other failure
            // shows the text for code 60004.
            if (nError == -2147483623) {
                showAlertDialog(ProviderManager.getErrorCodeProvider().getErrorMessage(context, nError, ""), true);
            } else {
                showAlertDialog(ProviderManager.getErrorCodeProvider().getErrorMessage(context,
                        60004, ""), true);
            }
            return;
        }
    }

    /**
     * The wait dialog is closed first, so it goes away even if the popup is already gone. In that
     * case the arrays stay unreconciled, but the next toggle resets the copy from alarmControls
     * anyway. On success the icon is flipped and the copy is committed. On failure the copy is
     * restored, and the icon is left alone because it was never changed.
     */
    @Override
    public void onAlarmOutControls(int nError, ALARM_CONTROL[] controls) {
        dismissWaitDialog();
        if ((null == popupWindow) || (!popupWindow.isShowing())) {
            return;
        }
        if (nError == 0) {

            // Every row's switch gets a drawable-id tag when it is built, so the cast holds for
            // any switch that was tapped.
            int tag = (Integer)(switchView.getTag());
            if(tag == R.drawable.common_body_switchoff_n){
                switchView.setTag(R.drawable.common_body_switchon_n);
                switchView.setImageResource(R.drawable.common_body_switchon_n);
            }else if(tag == R.drawable.common_body_switchon_n){
                switchView.setTag(R.drawable.common_body_switchoff_n);
                switchView.setImageResource(R.drawable.common_body_switchoff_n);
            }

            for (int i = 0; i < alarmControlsCopy.length; ++i) {
                alarmControls[i] = CloneUtils.clone(alarmControlsCopy[i]);
            }
        } else {
            Toast.makeText(
                    context,
                    ProviderManager.getErrorCodeProvider().getErrorMessage(context,
                            60005, ""),
                    Toast.LENGTH_SHORT).show();

            for (int i = 0; i < alarmControls.length; ++i) {
                alarmControlsCopy[i] = CloneUtils.clone(alarmControls[i]);
            }
        }
    }

    @Override
    public void onAlarmboxAlarmOuts(int code, ArrayList<AlarmboxAlarmOutInfo> alarmboxAlarmOutInfos) {

    }

    @Override
    public void onAlarmHorns(int code, ArrayList<AlarmHornInfo> alarmHornInfos) {

    }

    /**
     * Works like onAlarmOutStates, but each row gets auto, manual and off buttons for modes 2, 1
     * and 0. The device's modes are stored as the AlarmChannel state values. A tap selects its
     * button at once, before the device answers, and onAlarmOutTriggerModes re-selects from the
     * confirmed modes if the change fails.
     */
    @Override
    public void onAlarmOutModes(int nError, TRIGGER_MODE_CONTROL[] controls) {
        // trigger modes unsupported by the device: fall back to querying alarm out states
        if(nError == -2147483569){
            AlarmOutModule.getInstance().queryAlarmOutState(device);
            return;
        }
        // In the fallback path above this is skipped here, and onLoadStart is delivered later by
        // onAlarmOutStates instead.
        if (callBack != null) {
            callBack.onLoadStart();
        }
        if (nError == 0) {
            if (controls.length <= 0) {
                popupWindow.dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            List<AlarmChannel> states = new ArrayList<AlarmChannel>();
            triggerControls = controls;
            triggerControlsCopy = new TRIGGER_MODE_CONTROL[triggerControls.length];

            for (int i = 0; i < triggerControls.length; ++i) {
                triggerControlsCopy[i] = CloneUtils.clone(triggerControls[i]);

                AlarmChannel temp = new AlarmChannel();
                temp.setNum(triggerControls[i].index);
                temp.setState(triggerControls[i].mode);
                states.add(temp);
            }
            AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId,
                    states, context.getString(R.string.remote_alarm_out));

            List<AlarmChannel> alarmChannelList = AlarmChannelManager
                    .instance().getAlarmChannelsByDev(deviceId);
            if (null != alarmChannelList) {
                for (int i = 0; i < alarmChannelList.size(); ++i) {
                    View alarmOutLayout = View.inflate(context, R.layout.alarmout_item, null);

                    TextView textView = (TextView) alarmOutLayout
                            .findViewById(R.id.device_alarm_name);
                    textView.setText(context.getResources().getString(R.string.alarm_out));
                    if (darkMode) {

                        textView.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.color_common_button_text));
                    }
                    TextView numView = (TextView) alarmOutLayout
                            .findViewById(R.id.device_alarm_num);
                    String numString = ":"
                            + alarmChannelList.get(i).getNum();
                    numView.setText(numString);
                    if (darkMode) {
                        numView.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    } else {
                        numView.setTextColor(context.getResources().getColor(R.color.color_common_button_text));
                    }

                    TextView triggerModeAuto = (TextView) alarmOutLayout
                            .findViewById(R.id.device_alarm_trigger_auto);
                    TextView triggerModeManual = (TextView) alarmOutLayout
                            .findViewById(R.id.device_alarm_trigger_manual);
                    TextView triggerModeOff = (TextView) alarmOutLayout
                            .findViewById(R.id.device_alarm_trigger_off);
                    triggerModeAuto.setVisibility(View.VISIBLE);
                    triggerModeManual.setVisibility(View.VISIBLE);
                    triggerModeOff.setVisibility(View.VISIBLE);

                    // A stored state outside 0 to 2 leaves all three buttons unselected.
                    if(alarmChannelList.get(i).getState() == 2){
                        triggerModeAuto.setSelected(true);
                        triggerModeManual.setSelected(false);
                        triggerModeOff.setSelected(false);
                    } else if(alarmChannelList.get(i).getState() == 1){
                        triggerModeAuto.setSelected(false);
                        triggerModeManual.setSelected(true);
                        triggerModeOff.setSelected(false);
                    } else if(alarmChannelList.get(i).getState() == 0){
                        triggerModeAuto.setSelected(false);
                        triggerModeManual.setSelected(false);
                        triggerModeOff.setSelected(true);
                    }

                    final int index = i;
                    // The selection changes immediately. The device result later confirms it or
                    // causes it to be reverted.
                    triggerModeAuto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            triggerModeAuto.setSelected(true);
                            triggerModeManual.setSelected(false);
                            triggerModeOff.setSelected(false);

                            setTriggerMode(index, 2);
                        }
                    });

                    triggerModeManual.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            triggerModeAuto.setSelected(false);
                            triggerModeManual.setSelected(true);
                            triggerModeOff.setSelected(false);

                            setTriggerMode(index, 1);
                        }
                    });
                    triggerModeOff.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            triggerModeAuto.setSelected(false);
                            triggerModeManual.setSelected(false);
                            triggerModeOff.setSelected(true);

                            setTriggerMode(index, 0);
                        }
                    });

                    if(alarmLayout != null){
                        alarmLayout.addView(alarmOutLayout);
                    }
                }
            }
        } else {
            if (nError == -2147483623) {
                showAlertDialog(ProviderManager.getErrorCodeProvider().getErrorMessage(context, nError, ""), true);
            } else {
                showAlertDialog(ProviderManager.getErrorCodeProvider().getErrorMessage(context,
                        60004, ""), true);
            }
            return;
        }
    }

    @Override
    public void onAlarmOutTriggerModes(int nError, TRIGGER_MODE_CONTROL[] controls) {
        // On success the Copy becomes the confirmed modes. On failure (controls is the rejected
        // Copy) the Copy and the buttons go back to the confirmed modes.
        dismissWaitDialog();
        // A result that arrives after dismissal is dropped. The copy may then stay edited, but
        // setTriggerMode rebuilds it from triggerControls before the next send.
        if ((null == popupWindow) || (!popupWindow.isShowing())) {
            return;
        }
        if (nError == 0) {
            for (int i = 0; i < triggerControlsCopy.length; ++i) {
                triggerControls[i] = CloneUtils.clone(triggerControlsCopy[i]);
            }
        } else {
            Toast.makeText(
                    context,
                    ProviderManager.getErrorCodeProvider().getErrorMessage(context,
                            60005, ""),
                    Toast.LENGTH_SHORT).show();

            for (int i = 0; i < triggerControls.length; ++i) {
                triggerControlsCopy[i] = CloneUtils.clone(triggerControls[i]);
            }
            // Rows are matched to modes by position, and the loop stops at whichever is shorter:
            // the rows or the controls.
            for (int i = 0; alarmLayout != null && i < alarmLayout.getChildCount() && i < triggerControls.length; ++i) {
                View row = alarmLayout.getChildAt(i);
                int mode = triggerControls[i].mode;
                row.findViewById(R.id.device_alarm_trigger_auto).setSelected(mode == 2);
                row.findViewById(R.id.device_alarm_trigger_manual).setSelected(mode == 1);
                row.findViewById(R.id.device_alarm_trigger_off).setSelected(mode == 0);
            }
        }
    }

    /**
     * Takes effect only for views built afterwards, so it must be called before showPopWindow.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

}
