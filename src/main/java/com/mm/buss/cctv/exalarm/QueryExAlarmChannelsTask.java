/*
 * Queries the logged-in device for its extension alarm input channels and counts them per alarm
 * box number. doTask fills the SparseArray on the worker side, and deliverResult later passes that
 * same map, with the result code, to the listener. A failed query leaves the map empty.
 */
package com.mm.buss.cctv.exalarm;

import android.util.SparseArray;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.company.NetSDK.NET_EXALARMCHANNELS_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class QueryExAlarmChannelsTask extends BaseTask {

    @Override
    protected void onPostExecute(Object integer) {
        deliverResult((Integer) integer);
    }

    // number of alarm input channels per alarm box number
    private SparseArray<Integer> alarmBoxChannelCounts;
    private QueryExAlarmChannelsListener listener;

    public QueryExAlarmChannelsTask(Device loginDevice, QueryExAlarmChannelsListener listener) {
        this.mLoginDevice = loginDevice;
        this.listener = listener;
        alarmBoxChannelCounts = new SparseArray<>();
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_EXALARMCHANNELS channels = new NET_EXALARMCHANNELS(100, 100);
        if (INetSDK.QueryDevState(loginHandle.handle, 341, channels, 5000)) {
            // the running count restarts whenever a box number is seen for the first time
            int count = 0;
            for (int i = 0; i < channels.nRetExAlarmInCount; i++) {
                NET_EXALARMCHANNELS_INFO channel = channels.pstuExAlarmInInfo[i];
                if (null == alarmBoxChannelCounts.get(channel.nExAlarmBoxNum)) {
                    count = 0;
                }
                // The pre-increment stores the entry's position within its box's run. For example,
                // box numbers 1, 1, 2 give 1→1 and then 1→2. Box 2 is new, so count resets and
                // 2→1, leaving {1:2, 2:1}.
                alarmBoxChannelCounts.put(channel.nExAlarmBoxNum, ++count);
            }
            return 0;
        }
        return INetSDK.GetLastError();
    }

    /**
     * Runs the base post-execute handling before notifying the listener.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (null != listener) {
            listener.onResult(result, alarmBoxChannelCounts);
        }
    }

    public interface  QueryExAlarmChannelsListener {
        public void onResult(int result, SparseArray<Integer> alarmBoxChannelCounts);
    }
}
