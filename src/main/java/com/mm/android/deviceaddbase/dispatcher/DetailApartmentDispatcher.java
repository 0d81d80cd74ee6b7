/*
 * Looks up a door station's room-numbering rule and advances the shared room number. queryRoomNo
 * builds a throwaway DoorDevice from the shared device info, using its SSID name as the IP and
 * port 37777, and runs QuerySerialRoomNoTask. onQueryResult updates the room number and sends
 * message 1, or on failure sends -1 with the result code.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.buss.door.QuerySerialRoomNoTask;

import java.util.UUID;

public class DetailApartmentDispatcher implements QuerySerialRoomNoTask.OnQuerySerialRoomNoListener{
    private Handler handler;
    /**
     * 0 before any query, 2 while one runs, 1 after success, -1 after failure.
     */
    private int state = 0;
    public DetailApartmentDispatcher(Handler handler){
        this.handler = handler;
    }

    public void queryRoomNo() {
        state = 2;
        DoorDevice doorDevice = new DoorDevice();
        doorDevice.setUid(UUID.randomUUID().toString().trim());
        doorDevice.setType(1);
        doorDevice.setDeviceName("Default");
        doorDevice.setIp(AddDeviceModel.getSharedDeviceInfo().getSsidName());
        doorDevice.setPort("37777");
        doorDevice.setUserName(AddDeviceModel.getSharedDeviceInfo().getUserName());
        doorDevice.setPassWord(AddDeviceModel.getSharedDeviceInfo().getPwd());
        doorDevice.setDeviceType(0);
        CFG_VTO_CALL_INFO_EXTEND mCFG_VTO_CALL_INFO_EXTEND = new CFG_VTO_CALL_INFO_EXTEND();
        new QuerySerialRoomNoTask(doorDevice, this,mCFG_VTO_CALL_INFO_EXTEND).execute();
    }

    @Override
    public void onQueryResult(int result, Object obj) {
        if(result == 0 && (obj instanceof CFG_VTO_CALL_INFO_EXTEND)){
            CFG_VTO_CALL_INFO_EXTEND mCFG_VTO_CALL_INFO_EXTEND = (CFG_VTO_CALL_INFO_EXTEND) obj;
            // Under rule 1 the hundreds part is scaled by 99 / (nMaxExtensionIndex + 1) in integer
            // math. For example, index 4 gives 19, so room 305 becomes 3*19 + 5 + 1 = 63.
            if(mCFG_VTO_CALL_INFO_EXTEND.emRoomRule == 1)
            {
                int btnenable = 99 / (mCFG_VTO_CALL_INFO_EXTEND.nMaxExtensionIndex + 1);
                // The stored room number must be a decimal string, or parsing throws
                // NumberFormatException.
                int roomno = Integer.valueOf(AddDeviceModel.getSharedDeviceInfo().getRoomNum());
                int nextRoomNo = roomno/100*btnenable + roomno%100 + 1;
                AddDeviceModel.getSharedDeviceInfo().setRoomNum(nextRoomNo+"");
            } else
            {
                // Any other rule just adds one: "101" becomes "102".
                int nextRoomNo = Integer.parseInt(AddDeviceModel.getSharedDeviceInfo().getRoomNum())+1;
                AddDeviceModel.getSharedDeviceInfo().setRoomNum(nextRoomNo+"");
            }

            try {

                state = 1;
                handler.obtainMessage(1).sendToTarget();
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }
        }else {
            state = -1;
            handler.obtainMessage(-1,result).sendToTarget();
        }
    }
}
