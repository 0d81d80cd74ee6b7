package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * Writes the alarm server's push config (params: the config type, the config JSON). The listener,
 * when there is one, gets 20000 when the server answered, else the component's error code, with
 * the action.
 */
public class SetAlarmServerConfigTask extends AsyncTask<String, Integer, Integer> {
    private final SetAlarmServerConfigListener listener;
    private final int action;

    public SetAlarmServerConfigTask(SetAlarmServerConfigListener listener, int action) {
        this.listener = listener;
        this.action = action;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String reply = Easy4IpComponentApi.instance().SetAlarmServerConfig(params[0], params[1]);
        return TextUtils.isEmpty(reply) ? Easy4IpComponentApi.instance().GetErrorCode() : 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.setAlarmServerConfigResult(result, action);
        }
    }

    public interface SetAlarmServerConfigListener {
        void setAlarmServerConfigResult(int code, int action);
    }
}
