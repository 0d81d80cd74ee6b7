/*
 * Reads and writes a device's disable-linkage time section through OpenDetectTimeModel, passing
 * each call a Handler that reports back to the view. loadDetectTime caches the loaded section in a
 * field. saveDetectTime takes its section, enabled flag and device from the caller instead.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.OpenDetectTimeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IOpenDetectTimeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.OpenDetectTimeModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class OpenDetectTimePresenter<T extends OpenDetectTimeConstract.View, M extends IOpenDetectTimeModel> extends BasePresenter<T> implements OpenDetectTimeConstract.Presenter{

    private M model= (M) new OpenDetectTimeModel();
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION section;


    public OpenDetectTimePresenter(T view) {
        super(view);
    }

    @Override
    public void loadDetectTime(Device mCurrentDevice) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // new Handler() with no Looper binds to the calling thread's Looper, so these methods must
        // be called on a thread that has one, such as the main thread.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // When the view is gone, this returns before hideProgressDialog, so the dialog is
                // left as it is.
                if (mView.get() == null) {
                    return;
                }

                mView.get().hideProgressDialog();
                // A what of 1 carries the section in msg.obj and 2 means failure. Any other what
                // only hides the dialog.
                if (msg.what == 1){
                    section = (NET_CFG_DISABLE_LINKAGE_TIME_SECTION) msg.obj;
                    mView.get().showDetectTimeSection(section);
                }else if (msg.what == 2){
                    mView.get().showDetectTimeError();
                }
            }
        };
        model.getDetectTimeConfig(handler, mCurrentDevice);
    }

    @Override
    public void saveDetectTime(final NET_CFG_DISABLE_LINKAGE_TIME_SECTION section, final Device mCurrentDevice, final boolean enabled) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (mView.get() == null) {
                    return;
                }

                mView.get().hideProgressDialog();
                if (msg.what == 1){
                    // On success the view gets the enabled flag that was passed in, not a value
                    // read back from the device.
                    mView.get().setDetectTimeEnabled(enabled);

                }else if (msg.what == 2){
                    mView.get().showDetectTimeError();
                }
            }
        };
        model.setDetectTimeConfig(handler, mCurrentDevice, enabled, section);
    }
}
