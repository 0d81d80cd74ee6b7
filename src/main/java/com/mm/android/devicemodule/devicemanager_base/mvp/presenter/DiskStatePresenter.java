/*
 * Presenter for a disk state screen. setDiskName asks DiskStateModel for a disk's state and routes
 * the reply to the view through a new DHBaseHandler. formatDisk starts QueryRightTask and
 * queryDiskState starts FormatDiskTask, and their callbacks return through the two onResult
 * overloads.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DiskStateConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DiskStateModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDistkStateModel;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.FormatDiskTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.QueryRightTask;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DiskStatePresenter<T extends DiskStateConstract.View, M extends IDistkStateModel> extends BasePresenter<T> implements DiskStateConstract.Presenter, FormatDiskTask.OnFormatDiskListener, QueryRightTask.OnQueryRightListener {

    /**
     * Replaced on every setDiskName call; only the current instance may update the view.
     */
    protected DHBaseHandler handler;
    private IDistkStateModel model = new DiskStateModel();


    public DiskStatePresenter(T view) {
        super(view);
    }

    @Override
    public void setDiskName(final String channelInfos, final int diskNum) {
        if (handler != null) {
            // Dropping the old handler's queued messages stops a reply for the previous disk from
            // reaching the view.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Also ignores messages that reach a replaced handler after the swap.
                if (DiskStatePresenter.this.handler != this) {
                    return;
                }
                // Message 1 carries the state text; any other message shows the loading state.
                if (msg.what == 1) {
                    DiskStatePresenter.this.mView.get().showDiskState((String) msg.obj);
                } else {
                    DiskStatePresenter.this.mView.get().showDiskLoading();
                }
            }

        };
        model.queryDistkState(channelInfos, diskNum, handler);
    }

    @Override
    public void formatDisk(Device device, String chipID, String deviceSN) {
        QueryRightTask task = new QueryRightTask(device, this);
        // The chip ID and serial are passed to the task in that order.
        task.execute(new String[]{chipID, deviceSN});
    }

    @Override
    public void queryDiskState(int diskIndex, Device mCurrDevice, NET_DEV_DISKSTATE diskState) {
        FormatDiskTask task = new FormatDiskTask(mCurrDevice, diskState, this,diskIndex);
        // The format task takes no string parameters; its inputs come through the constructor.
        task.execute(new String[0]);
    }

    @Override
    public void onResult(OUT_QueryRights result) {
        // Error code 0 shows the rights; any other code only hides the loading state.
        if (result.nErrorCode == 0) {
            mView.get().showRights(result);
        } else {
            mView.get().hideDiskLoading();
        }
    }

    @Override
    public void onResult(Integer result,int diskId) {
        // A result of 0 shows the disk index; any non-zero result shows an error for that disk.
        if (result == 0) {
            mView.get().showDiskIndex(diskId);
        } else {
            mView.get().showDiskError(diskId);
        }
    }
}
