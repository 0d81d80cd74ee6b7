/*
 * Reads one device's hard disk state in a BaseTask. It passes the result code, the device id and
 * the SDK_HARDDISK_STATE object to a listener.
 */
package com.mm.buss.cctv.disk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class QueryDiskInfoTask extends BaseTask
{
  private OnQueryDiskInfoListener listener;
  private SDK_HARDDISK_STATE state;

  @Override
  protected void onPostExecute(Object result)
  {
    notifyResult((Integer)result);
  }

  public QueryDiskInfoTask(Device device, OnQueryDiskInfoListener listener)
  {
    this.state = new SDK_HARDDISK_STATE();
    this.mLoginDevice = device;
    this.state = new SDK_HARDDISK_STATE();
    this.listener = listener;
  }

  protected void notifyResult(Integer result)
  {
    if (this.listener != null)
      this.listener.onDiskStateQueried(result, this.mLoginDevice.getId(), this.state);
  }

  @Override
  protected Integer doTask(LoginHandle loginHandle, String... params)
  {
    // QueryDevState writes into state, so the listener gets the same object whether or not the
    // call succeeded. On failure the SDK's last error code is returned instead of 0.
    if (!INetSDK.QueryDevState(loginHandle.handle, 4, this.state, 5000))
      return Integer.valueOf(INetSDK.GetLastError());
    return Integer.valueOf(0);
  }

  public interface OnQueryDiskInfoListener
  {
    void onDiskStateQueried(int result, int deviceId, SDK_HARDDISK_STATE diskState);
  }
}
