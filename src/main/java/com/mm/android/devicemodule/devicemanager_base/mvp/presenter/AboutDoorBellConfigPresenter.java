/*
 * Holds the doorbell ring settings of one device and moves them between the view and three models:
 * aboutRingModel, ringSoundConfigModel and addRingModel. Reading runs as a chain of callbacks:
 * saveSettings, then loadRingsInfo, then queryChimeType. Each link is started from the previous
 * reply whether or not that reply succeeded, and each reply stores what it got in this presenter's
 * fields. Writing starts at loadRings and sends only the pending values, in a fixed order: chime
 * index, name list, selected names, sound index. Each successful reply starts the next step, and
 * any failure ends the chain with a toast. Every model call uses the serial number of
 * deviceEntity, so dispatchIntentData must have supplied it first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AboutDoorBellConfigConstrat;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAboutRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAddRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceRingSoundConfigModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceAboutRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceAddRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceRingSoundConfigModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AboutDoorBellConfigPresenter<T extends AboutDoorBellConfigConstrat.View, F extends IDeviceAboutRingModel, H extends IDeviceRingSoundConfigModel,
        K extends IDeviceAddRingModel> extends BasePresenter<T> implements AboutDoorBellConfigConstrat.Presenter {
    /**
     * Read from the intent in dispatchIntentData. Its serial number keys every model request, and
     * saveSettings also sends its device type.
     */
    private DeviceEntity deviceEntity;
    private F aboutRingModel;
    private H ringSoundConfigModel;
    private K addRingModel;
    /**
     * Used only to resolve the chime-type strings shown by queryChimeType.
     */
    private Context context;

    /**
     * isRingEnabled and isNotifyEnabled read these flags back. thirdBellSet follows thirdBellIndex
     * != -1, and selectedRingSet follows a non-empty name list.
     */
    private boolean thirdBellSet =false;
    private boolean selectedRingSet =false;
    private boolean soundIndexSet =false;
    /**
     * Only setDoorBellEnabled changes it and only isMuteEnabled reads it; it starts true.
     */
    private boolean ringConfigEnabled =true;

    /**
     * -1 means no pending sound choice, so the save chain skips setRingSound. deleteRing sets it
     * to a list position.
     */
    private int soundIndex =-1;
    /**
     * -1 means no chime index is known. queryChimeType fills it from the device reply, and any
     * other value makes the save chain start with addRing.
     */
    private int thirdBellIndex =-1;
    /**
     * This has no initial value. It is assigned by setRingNames or by the ring-name load in
     * saveSettings, and the save chain skips it while it is still null.
     */
    private ArrayList<String> selectedRings;
    /**
     * Holds the ring sounds from getRingSound, and deleteRing flips their checked flags in place.
     * It starts empty, so deleteRing and getRingInfos work before the load returns.
     */
    private ArrayList<RingsInfo> ringsInfoList;
    /**
     * The name list sent through setRingInfo. It starts empty so the save chain can call size()
     * before any load. After a successful saveSettings it is the same list object as
     * selectedRings.
     */
    private ArrayList<String> aboutRingList;

    public AboutDoorBellConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // The concrete models are created here and cast to the type parameters, so F, H and K only
        // set the declared field types.
        aboutRingModel= (F) new DeviceAboutRingModel();
        ringSoundConfigModel=(H) new DeviceRingSoundConfigModel();
        addRingModel=(K)new DeviceAddRingModel();
        aboutRingList=new ArrayList<>();
        ringsInfoList =new ArrayList<>();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if(data != null){
            // A missing extra leaves deviceEntity null; a null intent keeps the previous value.
            deviceEntity=(DeviceEntity)data.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return this.deviceEntity;
    }

    @Override
    public void loadRings() {
        // Shows the wait dialog that the last step of the save chain hides, then starts saving the
        // pending changes.
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        saveChangesInOrder();
    }

    // Saves the pending changes one after another; each successful step continues with the next one.
    private void saveChangesInOrder() {
        // Example: thirdBellIndex 2, an empty aboutRingList, selectedRings ["A"] and soundIndex
        // -1. This runs addRing(2), then on success addRingsBatch(["A"]), then shows the success
        // toast without calling setRingSound.
        if(thirdBellIndex !=-1){
            LogHelper.d("blue","save third bell index = "+thirdBellIndex,null);
            saveThirdBellIndex(thirdBellIndex);
        }else if(aboutRingList.size()>0){
            LogHelper.d("blue","save abouted ringlist" ,null);
            for(String ringName : aboutRingList){
                LogHelper.d("blue","save abouted ringlist = "+ringName,null);
            }
            saveAboutRingList(aboutRingList);
        }else if(selectedRings!=null && selectedRings.size()>0){
            LogHelper.d("blue","save selected ringlist" ,null);
            for(String ringName : selectedRings){
                LogHelper.d("blue","save selected ringlist = "+ringName,null);
            }
            saveSelectedRingList(selectedRings);
        }else if(soundIndex !=-1){
            LogHelper.d("blue","save selected sound index = "+soundIndex,null);
            saveSoundIndex(soundIndex);
        }else{
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(R.string.common_msg_save_cfg_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showLoading();
        }
    }

    /**
     * Same branches as saveChangesInOrder without the chime step. The addRing reply calls it so
     * the chime index is not sent again.
     */
    private void saveAboutRingsThenRest() {
        if(aboutRingList.size()>0){
            LogHelper.d("blue","save abouted ringlist" ,null);
            for(String ringName : aboutRingList){
                LogHelper.d("blue","save abouted ringlist = "+ringName,null);
            }
            saveAboutRingList(aboutRingList);
        }else if(selectedRings!=null && selectedRings.size()>0){
            LogHelper.d("blue","save selected ringlist" ,null);
            for(String ringName : selectedRings){
                LogHelper.d("blue","save selected ringlist = "+ringName,null);
            }
            saveSelectedRingList(selectedRings);
        }else if(soundIndex !=-1){
            LogHelper.d("blue","save selected sound index = "+soundIndex,null);
            saveSoundIndex(soundIndex);
        }else{
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(R.string.common_msg_save_cfg_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showLoading();
        }
    }

    /**
     * Entered after setRingInfo succeeds; skips both earlier steps.
     */
    private void saveSelectedRingsThenRest() {
        if( selectedRings!=null && selectedRings.size()>0){
            LogHelper.d("blue","save selected ringlist" ,null);
            for(String ringName : selectedRings){
                LogHelper.d("blue","save selected ringlist = "+ringName,null);
            }
            saveSelectedRingList(selectedRings);
        }else if(soundIndex !=-1){
            LogHelper.d("blue","save selected sound index = "+soundIndex,null);
            saveSoundIndex(soundIndex);
        }else{
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(R.string.common_msg_save_cfg_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showLoading();
        }
    }

    /**
     * Last branch point of the save chain, entered after addRingsBatch succeeds.
     */
    private void saveSoundIndexIfSet() {
        if(soundIndex !=-1){
            LogHelper.d("blue","save selected sound index = "+soundIndex,null);
            saveSoundIndex(soundIndex);
        }else{
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(R.string.common_msg_save_cfg_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showLoading();
        }
    }

    /**
     * Third link of the read chain, started from the loadRingsInfo reply. A what of 1 carries an
     * int in obj that becomes thirdBellIndex through setRingVolume. The values 1 and 2 also show a
     * chime-type string, for example 2 shows device_manager_electronic_chime, while -1 clears
     * thirdBellSet.
     */
    private void queryChimeType() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what ==1){
                    int result = (int) msg.obj;
                    setRingVolume(result);

                    if(result ==1 || result ==2){
                        mView.get().showErrorMessage(result == 1 ? context.getString(R.string.device_manager_mechanical_chime) :
                                context.getString(R.string.device_manager_electronic_chime));
                    }
                }else{
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed,Toast.LENGTH_SHORT);
                }

            }
        };
        addRingModel.queryRingList(deviceEntity.getSN(),handler);
    }

    /**
     * The chain continues only when what is 1 and obj is true. A reply of what 1 with false ends
     * the chain with a failure toast. This is the only callback that drops replies once the view is inactive.
     */
    public void saveThirdBellIndex(int index){
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(!mView.get().isViewActive()){
                    return;
                }
                if (msg.what==1){
                    if( (boolean)msg.obj){
                        saveAboutRingsThenRest();
                    }else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                    }

                }else {
                    mView.get().hideProgressDialog();
                    // Error replies carry a code in arg1, which UniBusinessErrorTip maps to a
                    // message resource.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        addRingModel.addRing(deviceEntity.getSN(),index,h);
    }

    @Override
    public void saveSettings() {
        // First link of the read chain: fetches the ring-name list for this device type and serial
        // number.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // Called before the result is checked, so loadRingsInfo and then queryChimeType
                // run even when this read fails.
                loadRingsInfo();
                if(msg.what == 20000){
                    // Both fields get the same list object. A later save therefore sends these
                    // names through both setRingInfo and addRingsBatch, unless setRingNames
                    // replaces selectedRings first.
                    aboutRingList = (ArrayList<String>) msg.obj;
                    selectedRings = (ArrayList<String>) msg.obj;
                    setSelectedRingSet(selectedRings.size()>0);
                    mView.get().showNameList(selectedRings);
                }else{
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed,Toast.LENGTH_SHORT);
                }
            }
        };
        aboutRingModel.getRingInfo(deviceEntity.getDeviceType(),deviceEntity.getSN(),handler);
    }

    public void saveAboutRingList(List<String> ringNames){
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Success moves on to the selected-name step; any other code shows
                // common_msg_get_cfg_failed and stops the chain.
                if(msg.what ==20000){
                    saveSelectedRingsThenRest();
                }else{
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed,Toast.LENGTH_SHORT);
                }
            }
        };
        aboutRingModel.setRingInfo(deviceEntity.getSN(),ringNames,handler);
    }

    public void saveSelectedRingList(List<String> ringNames){
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Success hands over to saveSoundIndexIfSet; any other code stops the chain with
                // the save-failure toast.
                if(msg.what ==20000){
                    saveSoundIndexIfSet();
                }else{
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                }
            }
        };
        addRingModel.addRingsBatch(deviceEntity.getSN(),ringNames,handler);
    }

    /**
     * Second link of the read chain, started from the saveSettings reply.
     */
    public void loadRingsInfo() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // Runs before the result is checked, so the chime query, which shows the wait
                // dialog again, follows any ring-sound reply.
                queryChimeType();
                if (msg.what == 20000) {
                    // The reply list replaces the initial empty list, so later deleteRing calls
                    // mark these RingsInfo objects.
                    ringsInfoList = (ArrayList<RingsInfo>) msg.obj;
                    mView.get().showRingsList(ringsInfoList);
                } else {
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }

            }
        };
        ringSoundConfigModel.getRingSound(deviceEntity.getSN(),handler);
    }

    public void saveSoundIndex(int ringIndex){
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // End of the save chain: both outcomes hide the dialog, and only success calls
                // showLoading.
                if(msg.what ==20000){
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_success,AppDefine.TOAST_COMPLETE_CODE);
                    mView.get().showLoading();
                }else{
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                }
            }
        };
        ringSoundConfigModel.setRingSound(deviceEntity.getSN(),ringIndex,handler);
    }

    @Override
    public ArrayList<String> getRingNames() {
        // Returns the field itself, so callers share the list the save chain sends. It is null
        // until a name list is loaded or set.
        return selectedRings;
    }

    @Override
    public ArrayList<RingsInfo> getRingInfos() {
        return ringsInfoList;
    }

    public void setThirdBellSet(boolean thirdBellSet) {
        this.thirdBellSet = thirdBellSet;
    }

    public void setSelectedRingSet(boolean selectedRingSet) {
        this.selectedRingSet = selectedRingSet;
    }

    public void setSoundIndexSet(boolean soundIndexSet) {
        this.soundIndexSet = soundIndexSet;
    }

    @Override
    public void setDoorBellEnabled(boolean allow) {
        this.ringConfigEnabled=allow;
    }

    @Override
    public boolean isRingEnabled() {
        // Reports whether a chime index other than -1 is stored.
        return thirdBellSet;
    }

    @Override
    public boolean isNotifyEnabled() {
        // True once a non-empty name list has been loaded or set.
        return selectedRingSet;
    }

    @Override
    public boolean isMuteEnabled() {
        return ringConfigEnabled;
    }

    @Override
    public int getRingVolume() {
        // Returns the stored chime index, or -1 when none is known.
        return thirdBellIndex;
    }

    @Override
    public void setRingVolume(int index) {
        // The flag is derived from the index; -1 clears it and also makes the save chain skip
        // addRing.
        setThirdBellSet(index!=-1);
        thirdBellIndex=index;
    }

    @Override
    public void setRingNames(ArrayList<String> chosenNames) {
        // chosenNames must not be null, since size() is called on it. An empty list is stored but
        // skipped by the save chain.
        setSelectedRingSet(chosenNames.size()>0);
        selectedRings =chosenNames;
    }

    @Override
    public void deleteRing(int position) {
        // Makes the sound at position the only checked one and the pending sound index. Example:
        // position 1 with three sounds gives checked flags false, true, false. -1 unchecks all of
        // them and cancels the pending sound save.
        setSoundIndexSet(position != -1);
        soundIndex = position;
        for (int i = 0; i < ringsInfoList.size(); i++) {
            if (i == position) {
                ringsInfoList.get(i).setChecked(true);
            } else {
                ringsInfoList.get(i).setChecked(false);
            }
        }
    }


}
