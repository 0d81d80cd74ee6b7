/*
 * Looks for the device being added on the local network and reports its state to the view.
 * loadNetInfo starts an OnlinSearchDispatcher that posts results to the handler. The handler stops
 * the search on any message and, for code 2, scans the result map for the serial number stored in
 * the shared device info. A match goes to handleFoundDevice, which picks showNetInfo or
 * hideLoading from its init status; no match or an empty map calls showLoading. startWiredConfig
 * sends the shared device name to the model.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.WiredStep2Constract;
import com.mm.android.deviceaddbase.dispatcher.OnlinSearchDispatcher;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.model.IAddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WiredStep2Presenter<T extends WiredStep2Constract.View, M extends IAddDeviceModel> extends BasePresenter<T> implements WiredStep2Constract.Presenter {

    private HashMap<String, DEVICE_NET_INFO_EX> searchResults;
    private OnlinSearchDispatcher dispatcher;

    M model;

    public WiredStep2Presenter(T view) {
        super(view);
        // Field initializers run before the constructor body, so handler is already built here
        // even though it is declared below.
        dispatcher = new OnlinSearchDispatcher(handler);
        model = (M)new AddDeviceModel();
    }

    @Override
    public void loadNetInfo() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        dispatcher.start();
    }

    @Override
    public void saveNetInfo() {
        mView.get().hideProgressDialog();
        dispatcher.stop();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message stops the search; loadNetInfo must be called again to search anew.
            dispatcher.stop();

            if (msg.what == 2) {
                searchResults = (HashMap) msg.obj;
                if (searchResults.size() != 0) {
                    boolean isSearchSuccess = false;
                    Iterator iter = searchResults.entrySet().iterator();
                    // The loop breaks on a match, so after it this holds the matched entry;
                    // without a match isSearchSuccess stays false and the value is not used.
                    DEVICE_NET_INFO_EX deviceNetInfoEx = new DEVICE_NET_INFO_EX();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object val = entry.getValue();
                        deviceNetInfoEx = (DEVICE_NET_INFO_EX) val;
                        String sn = StringUtility.byteArray2String(deviceNetInfoEx.szSerialNo);
                        LogHelper.d("blue", "search sn = " + sn, null);
                        if (AddDeviceModel.getSharedDeviceInfo().getSn().equals(sn)) {
                            isSearchSuccess = true;
                            break;
                        }
                    }
                    if (isSearchSuccess) {
                        handleFoundDevice(deviceNetInfoEx);
                    }else{
                        mView.get().showLoading();
                    }
                }else{
                    mView.get().showLoading();
                }
            }
        }
    };

    public void handleFoundDevice(DEVICE_NET_INFO_EX deviceNetInfoEx){
        byte[] initStatus = StringHelper.getByteArray(deviceNetInfoEx.byInitStatus);
        // Only the last byte of the init status decides: 1 shows the network info, and anything
        // else hides the loading view.
        if (initStatus[(initStatus.length - 1)] == 1) {
            mView.get().showNetInfo(deviceNetInfoEx);
        } else {
            mView.get().hideLoading();
        }
    }

    @Override
    public void startWiredConfig(){
        String deviceName = AddDeviceModel.getSharedDeviceInfo().getDeviceName();
        // A null or empty name sends nothing to the model.
        if(TextUtils.isEmpty(deviceName)){
            return ;
        }
        model.setDeviceName(AddDeviceModel.getSharedDeviceInfo().getSn() , deviceName);
    }
}
