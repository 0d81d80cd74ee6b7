/*
 * Presenter for a device's searchlight screen. It takes the device from an Intent or Bundle and
 * runs each device query or setting on the shared RxThread. Each result comes back as a Message to
 * one of five DHBaseHandler fields, and that handler updates the view. Every task follows the same
 * message rule: what 1 means success and carries the result, and what 2 means failure, with the
 * error code in arg1. Results are cached in responseMapInfo, selectedIndex and responseMap so the
 * getters and loadSearchlightConfig can reuse them without another device round trip.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SearchlightConfigConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SearchlightConfigPresenter<T extends SearchlightConfigConstract.View> extends BasePresenter<T> implements SearchlightConfigConstract.Presenter {

    /**
     * Set only by dispatchIntentData or dispatchBundleData from the "device" extra. Every
     * background task reads its IP, so one of those must run before any load or set call.
     */
    private Device device;
    /**
     * Stays 0. lightTimeHandler compares each returned channel against it, which matches the
     * single channel 0 that resetSearchlightConfig requests.
     */
    private int channelId = 0;

    /**
     * Holds the last reply stored by responseMapHandler, written before that handler's checks.
     * getLightConfig can therefore return a reply the view showed as empty, and it returns null
     * before the first reply.
     */
    private ResponseMapInfo responseMapInfo;
    /**
     * -1 means not loaded, and loadSearchlightConfig queries the device only in that state.
     * indexHandler writes it from a reply, and setIndexHandler writes it from a confirmed set.
     */
    private int selectedIndex = -1;
    /**
     * Key-to-name map from the latest index reply. loadSearchlightConfig redraws from it while
     * selectedIndex is not -1.
     */
    private TreeMap<Integer, String> responseMap;

    /**
     * Each public action hands its task to this one RxThread. The result travels back through the
     * handler given to BaseRxOnSubscribe.
     */
    private RxThread rxThread = new RxThread();

    public SearchlightConfigPresenter(T t) {
        super(t);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        // A null intent leaves the previously stored device unchanged.
        if (data != null) {
            device = (Device) data.getSerializableExtra("device");
        }
    }


    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public Device getCurrentDevice() {
        return device;
    }

    @Override
    public ResponseMapInfo getLightConfig() {
        return responseMapInfo;
    }

    @Override
    public TreeMap<Integer, String> getModeOptions() {
        return responseMap;
    }

    @Override
    public int getSelectedMode() {
        return selectedIndex;
    }

    @Override
    public void resetSearchlightConfig() {
        // lightTimeHandler hides this dialog on both of its branches.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(lightTimeHandler) {
            @Override
            public void doTask() throws BusinessException {
                //获取通道0的灯光分时规则
                List<Integer> channelIds = new ArrayList<>();
                channelIds.add(0);
                LightTimeSectionInfo lightTimeSectionInfo = ProviderManager.getSaasService().
                        getLightTimeSection(device.getIp(), channelIds, 15000);
                // An exception from getLightTimeSection leaves doTask before this post, because
                // doTask declares BusinessException instead of catching it.
                if(lightTimeHandler != null){
                    lightTimeHandler.obtainMessage(1, lightTimeSectionInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void saveSearchlightConfig() {
        // Reads rather than writes: it fetches the searchlight info and routes it to
        // responseMapHandler, which shows the current entry's name. No progress dialog is opened
        // here, and that handler hides none.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(responseMapHandler) {
            @Override
            public void doTask() {
                try {
                    ResponseMapInfo responseMapInfo = ProviderManager.getSaasService().getSearchlightInfo(device.getIp(), 15000);
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, responseMapInfo).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHander();
                    if (handler != null) {
                        // Failure message used by the other tasks too: what 2, arg1 is the
                        // BusinessException error code or 1 for any other exception, and arg2 is
                        // 1.
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void selectLightMode(final int lightMode) {
        // setResultHandler hides this dialog whatever the outcome.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(setResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                try {
                    ProviderManager.getSaasService().setSearchlightValue(device.getIp(), lightMode, 15000);
                    Handler handler = getHander();
                    if (handler != null) {
                        // Success posts the lightMode that was requested, not a value read back
                        // from the device.
                        handler.obtainMessage(1, lightMode).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void loadSearchlightConfig() {
        // Example: the first call, with selectedIndex -1, queries the device. Once indexHandler
        // accepts a reply with index 2, later calls skip the query and redraw from the cached map.
        if (selectedIndex == -1) {
            BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(indexHandler) {
                @Override
                public void doTask() throws BusinessException {
                    try {
                        ResponseMapInfo responseMapInfo = ProviderManager.getSaasService().getSearchlightIndexInfo(device.getIp(), 15000);
                        Handler handler = getHander();
                        if (handler != null) {
                            handler.obtainMessage(1, responseMapInfo).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Handler handler = getHander();
                        if (handler != null) {
                            handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                        }
                    }
                }
            };
            rxThread.createThread(onSubscribe);
        } else {
            mView.get().showSearchlightModes(selectedIndex, responseMap);
        }
    }

    @Override
    public void setLightBrightness(final int brightness) {
        // setIndexHandler hides this dialog whatever the outcome.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(setIndexHandler) {
            @Override
            public void doTask() throws BusinessException {
                try {
                    ProviderManager.getSaasService().setSearchlightIndex(device.getIp(), brightness, 15000);
                    Handler handler = getHander();
                    if (handler != null) {
                        // Success posts the brightness that was sent. setIndexHandler stores it as
                        // selectedIndex, so a later loadSearchlightConfig reuses it without
                        // querying.
                        handler.obtainMessage(1, brightness).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Receives saveSearchlightConfig results and shows a name only if the reply passes three
     * checks. Example: index 2 with map {1:"A",2:"B"} shows "B", while index 3, index -1 or an
     * empty map shows the empty state.
     */
    private DHBaseHandler responseMapHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            switch (msg.what) {
                case 1:
                    responseMapInfo = (ResponseMapInfo) msg.obj;
                    int index = responseMapInfo.getIndex();
                    TreeMap<Integer, String> response = responseMapInfo.getResponseMap();
                    if (index == -1) {
                        mView.get().showSearchlightEmpty();
                        return;
                    }

                    if (response == null || response.size() == 0) {
                        mView.get().showSearchlightEmpty();
                        return;
                    }

                    // An index that is absent from a non-empty map is treated as empty, the same
                    // as no data.
                    if (response.get(index) == null) {
                        mView.get().showSearchlightEmpty();
                        return;
                    }


                    String name = "";
                    if (response.get(index) != null) {
                        name = response.get(index);
                    }
                    mView.get().showSearchlightName(name);
                    break;
                // Any what other than 1, including failure code 2, shows the empty state. The
                // error code in arg1 is not read.
                default:
                    mView.get().showSearchlightEmpty();
                    break;
            }
        }
    };

    /**
     * Receives selectLightMode results and forwards the posted mode value to
     * setSearchlightBrightness on success.
     */
    private DHBaseHandler setResultHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            switch (msg.what) {
                case 1:
                    // Unboxes the Integer that selectLightMode posted.
                    int lightMode = (int) msg.obj;
                    mView.get().setSearchlightBrightness(lightMode);
                    break;
                // Every what other than 1 lands here, including failure code 2, and arg1 is not
                // read.
                default:
                    mView.get().showSearchlightSaved();
                    break;
            }
        }
    };


    /**
     * Runs the same three checks as responseMapHandler, but its fallback is
     * showSearchlightLoading. selectedIndex and responseMap are overwritten before the checks, but
     * a reply that is rejected resets selectedIndex to -1, so loadSearchlightConfig queries again.
     */
    private DHBaseHandler indexHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            switch (msg.what) {
                case 1:
                    ResponseMapInfo responseMapInfo = (ResponseMapInfo) msg.obj;
                    selectedIndex = responseMapInfo.getIndex();
                    responseMap = responseMapInfo.getResponseMap();
                    if (selectedIndex == -1) {
                        mView.get().showSearchlightLoading();
                        return;
                    }

                    if (responseMap == null || responseMap.size() == 0) {
                        selectedIndex = -1;
                        mView.get().showSearchlightLoading();
                        return;
                    }

                    if (responseMap.get(selectedIndex) == null) {
                        selectedIndex = -1;
                        mView.get().showSearchlightLoading();
                        return;
                    }

                    mView.get().showSearchlightModes(selectedIndex, responseMap);
                    break;
                default:
                    mView.get().showSearchlightLoading();
                    break;
            }
        }
    };

    /**
     * Receives setLightBrightness results. Success updates the cached selectedIndex along with the
     * view.
     */
    private DHBaseHandler setIndexHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            switch (msg.what) {
                case 1:
                    // Storing the confirmed value lets loadSearchlightConfig take its cached
                    // branch next time.
                    selectedIndex = (int) msg.obj;
                    mView.get().setSearchlightMode(selectedIndex);
                    break;
                default:
                    // Any what other than 1, including failure code 2, shows the error state.
                    mView.get().showSearchlightError();
                    break;
            }
        }
    };

    /**
     * Receives resetSearchlightConfig results. It picks out the rules for channelId and shows the
     * time sections, or shows an error toast.
     */
    private DHBaseHandler lightTimeHandler = new DHBaseHandler(mView) {

        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                LightTimeSectionInfo sectionInfo = (LightTimeSectionInfo)msg.obj;
                // Starting with an empty list means a null sectionInfo still passes the null check
                // below, so the view gets showLightTimeSection(null, ip).
                List<TimeSlice> sectionList = new ArrayList<>();
                if (sectionInfo != null) {
                    // Keeps the rules of the last element whose id equals channelId. Example:
                    // channels with ids 0 and 1 and channelId 0 yield the first element's rules. A
                    // match with null rules blocks the view update.
                    for (ChannelsElement channelsElement : sectionInfo.getChannels()) {
                        if (channelsElement.getChannelId() == channelId) {
                            sectionList = channelsElement.getRules();
                        }
                    }
                }

                if (sectionList != null) {
                    // The view receives the whole sectionInfo and the device IP. sectionList only
                    // decides whether this call is made.
                    mView.get().showLightTimeSection(sectionInfo, device.getIp());
                }

            }else {
                // Any what other than 1 turns arg1 into an error tip through UniBusinessErrorTip,
                // with an empty extra-code array.
                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo(), new int[0]));
            }
        }
    };

}
