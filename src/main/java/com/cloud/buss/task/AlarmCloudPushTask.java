package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends a cloud device's alarm push subscription (params: the request JSON, the serial) to the
 * Easy4ip alarm server. The listener gets 20000 when the server answered, else the component's
 * error code, with the action and the channels that were asked for.
 */
public class AlarmCloudPushTask extends AsyncTask<String, Integer, Integer> {
    private final AlarmCloudPushListener listener;
    private final int action;
    private final HashMap<String, ArrayList<Integer>> channels;

    public AlarmCloudPushTask(AlarmCloudPushListener listener, int action, HashMap<String, ArrayList<Integer>> channels) {
        this.listener = listener;
        this.action = action;
        this.channels = channels;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String reply = Easy4IpComponentApi.instance().SetAlarmPushConfig(params[1], params[0]);
        return TextUtils.isEmpty(reply) ? Easy4IpComponentApi.instance().GetErrorCode() : 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.alarmCloudPushResult(result, action, channels);
        }
    }

    public interface AlarmCloudPushListener {
        void alarmCloudPushResult(int code, int action, HashMap<String, ArrayList<Integer>> channels);
    }
}
