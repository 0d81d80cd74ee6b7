/*
 * Runs video-colour reads and writes as tasks and relays their codes to the one ColorCallBack set
 * on the module. The module itself is the listener of every task it starts. Callers pass their own
 * colour object, which the query uses as its output and the set sends.
 */
package com.mm.buss.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;

public class ColorModule implements QueryVideoColorTask.QueryVideoColorListener, SetVideoColorTask.SetVideoColorListener {

    public interface ColorCallBack {
        public void onQueryResult(int error);

        public void onSetResult(int error);
    };

    private static ColorModule instance = null;
    /**
     * Shared by all tasks, so replacing it redirects the results of tasks still running.
     */
    private ColorCallBack callback = null;

    public static synchronized ColorModule getInstance() {
        if (null == instance) {
            instance = new ColorModule();
        }
        return instance;
    }

    public ColorModule() {

    }

    public void setCallback(ColorCallBack callback) {
        this.callback = callback;
    }

    public void queryVideoColor(Device device, int nChannel, AV_CFG_ChannelVideoColor out) {
        // Channel -1 is refused with error -1 and no task is started, but only when a callback is
        // set; with none, a task still runs for channel -1.
        if (nChannel == -1 && null != callback) {
            callback.onQueryResult(-1);
            return;
        }
        QueryVideoColorTask task = new QueryVideoColorTask(device, nChannel, out, this);
        task.execute();
    }

    public void setVideoColor(Device device, int nChannel, AV_CFG_ChannelVideoColor inSet) {
        SetVideoColorTask task = new SetVideoColorTask(device, nChannel, inSet, this);
        task.execute();
    }

    @Override
    public void onSetResult(int result) {
        if (null != callback) {
            callback.onSetResult(result);
        }
    }

    @Override
    public void onQueryResult(int result) {
        if (null != callback) {
            callback.onQueryResult(result);
        }
    }

}
