package com.mm.buss.cctv.disk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Task that queries hard-disk state for one device and reports the result code together with the
 * device id.
 */
public class QueryDiskInfoTask extends BaseTask
{
  private OnQueryDiskInfoListener listener;
  private SDK_HARDDISK_STATE state;

  @Override
  protected void onPostExecute(Object paramObject)
  {
    notifyResult((Integer)paramObject);
  }

  public QueryDiskInfoTask(Device paramDevice, OnQueryDiskInfoListener paramOnQueryDiskInfoListener)
  {
    this.state = new SDK_HARDDISK_STATE();
    this.mLoginDevice = paramDevice;
    this.state = new SDK_HARDDISK_STATE();
    this.listener = paramOnQueryDiskInfoListener;
  }

  protected void notifyResult(Integer paramInteger)
  {
    if (this.listener != null)
      this.listener.onDiskStateQueried(paramInteger, this.mLoginDevice.getId(), this.state);
  }

  @Override
  protected Integer doTask(LoginHandle paramLoginHandle, String... paramArrayOfString)
  {
    // A failed query returns the SDK's last error code. Success returns 0.
    if (!INetSDK.QueryDevState(paramLoginHandle.handle, 4, this.state, 5000))
      return Integer.valueOf(INetSDK.GetLastError());
    return Integer.valueOf(0);
  }

  public static abstract interface OnQueryDiskInfoListener
  {
    public abstract void onDiskStateQueried(int paramInt1, int paramInt2, SDK_HARDDISK_STATE paramSDK_HARDDISK_STATE);
  }
}
