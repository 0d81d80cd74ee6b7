/*
 * A test screen that inserts a fake alarm push message, or deletes stored push messages, for the
 * first device that DeviceManager.getAllDevice(0) returns. The insert button stamps the current
 * time and passes that device to sendAnalogAlarmMessage. That method fills a PushMsgHolder with
 * placeholder values and a "::"-joined parse string, then hands it to PushMsgManager. The clear
 * button deletes messages by the same device's UID. When the device list is empty, both buttons
 * show a toast and do nothing else.
 */
package com.mm.android.phone.me.checkTool;

import android.view.View;
import android.widget.Toast;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnalogMsgInsertActivity extends BaseMvpActivity implements View.OnClickListener {

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.analog_msg_insert_layout);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.analog_msg_insert).setOnClickListener(this);
        findViewById(R.id.analog_msg_clear).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.analog_msg_insert) {
            // The arrival time is formatted as yyyy-MM-dd HH:mm:ss in the default locale and time
            // zone, and the same string appears in both mStrDateTime and the parse string.
            String messageTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Only element 0 of the list is ever used, so every fake message belongs to whichever
            // device the manager lists first.
            List<Device> mDeviceInfoArrayList = DeviceManager.instance().getAllDevice(0);
            if (mDeviceInfoArrayList.size() > 0) {
                String type = "FaceComparision";

                sendAnalogAlarmMessage(mDeviceInfoArrayList.get(0),messageTime,type);
            } else {
                showToast("#请先添加任意CCTV设备", Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.analog_msg_clear) {
            List<Device> mDeviceInfoArrayList = DeviceManager.instance().getAllDevice(0);
            if (mDeviceInfoArrayList.size() > 0) {
                Device  device=mDeviceInfoArrayList.get(0);
                // Deletion is keyed by the same UID that the insert path stores in mStrUID, so
                // this removes the fake messages for that first device.
                PushMsgManager.getInstance().deletePushMsgByUid(device.getUid());
            } else {
                showToast("#请先添加任意CCTV设备", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 插入一个模拟测试消息
     */
    private void sendAnalogAlarmMessage(Device deviceDetail,  String mStrDateTime,
                                        String mStrAlarmType) {
        // The holder links the message to the device in two ways: through its UID and through its
        // database id from getId().
        PushMsgHolder pushMsgHolder = new PushMsgHolder();
        pushMsgHolder.mStrDevName  = "AnalogDevice"; //设备名称
        pushMsgHolder.mStrUID      = deviceDetail.getUid();;  //设备UID
        pushMsgHolder.mStrChnNum = String.valueOf(0);    //设备UID+通道号作唯一标识
        pushMsgHolder.mStrAlarmType = mStrAlarmType;      //消息类型
        pushMsgHolder.mStrDateTime  =  mStrDateTime ; //消息到达时间---报警消息带
        pushMsgHolder.mRealChannelNum = 0;   //设备逻辑通道号

        pushMsgHolder.mDeviceId       =  deviceDetail.getId(); //数据库的ID

        pushMsgHolder.objectType      = "test1"; //目标类型
        pushMsgHolder.smallImage      = "test2"; //图片小图
        pushMsgHolder.bigImage        = "test3"; //图片大图

        pushMsgHolder.mIsBelong = true;//是否是本人推送消息--默认是

        pushMsgHolder.mMode = "1";//推送类型

        // The parse string joins 24 values with "::". The first five mirror the holder fields
        // (name, device id, channel, type, time), and the rest are fixed literals. "test2",
        // "test3" and "1" repeat smallImage, bigImage and mMode.
        pushMsgHolder.mParseMsg = pushMsgHolder.mStrDevName + "::"
                + pushMsgHolder.mDeviceId + "::"
                + pushMsgHolder.mStrChnNum + "::"
                + pushMsgHolder.mStrAlarmType + "::"
                + pushMsgHolder.mStrDateTime + "::"
                + 291 + "::"
                + 0 + "::"
                + 0 + "::"
                + 0 + "::"
                + false + "::"
                + "null" + "::"
                + "test2" + "::"
                + "test3" + "::"
                + 0 + "::"
                + 0 + "::"
                + 0 + "::"
                + 0 + "::"
                + "1" + "::"
                + 0 + "::"
                + 0 + "::"
                + 0 + "::"
                + 0 + "::"
                + 0 + "::"
                + 0;
        //消息所属用户类型
        pushMsgHolder.setmBelongType(0);
        // The insert happens only after every field, including the belong type set just above, has
        // been filled in.
        PushMsgManager.getInstance().insertPushMsg(pushMsgHolder);
    }

}
