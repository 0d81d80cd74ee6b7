/*
 * Queries a device's storage info in a BaseTask. doTask fills devInfos through INetSDK.
 * notifyResult then stores that structure in DiskStorageInfo and passes the result code and the
 * structure to the listener.
 */
package com.mm.buss.cctv.disk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_STORAGE_DEV_INFOS;
import com.company.NetSDK.NET_OUT_STORAGE_DEV_INFOS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class QueryDiskInfo3GenerationTask extends BaseTask
{
  private OnQueryDiskInfo3GenerationListener listener;
  private NET_OUT_STORAGE_DEV_INFOS devInfos;

  public QueryDiskInfo3GenerationTask(Device device, OnQueryDiskInfo3GenerationListener listener)
  {
    this.mLoginDevice = device;
    this.listener = listener;
  }

  @Override
  protected void onPostExecute(Object result)
  {
    // The cast assumes the Object result is the Integer code that doTask returns.
    notifyResult((Integer)result);
  }

  @Override
  protected Integer doTask(LoginHandle loginHandle, String... params)
  {
    NET_IN_STORAGE_DEV_INFOS inParam = new NET_IN_STORAGE_DEV_INFOS();
    inParam.emVolumeType = 0;
    this.devInfos = new NET_OUT_STORAGE_DEV_INFOS();
    // On failure the SDK's last error code is returned, and devInfos keeps whatever the call left
    // in it. A return of 0 means success.
    if (!INetSDK.QueryDevInfo(loginHandle.handle, 2, inParam, this.devInfos, null, 5000))
      return Integer.valueOf(INetSDK.GetLastError());
    return Integer.valueOf(0);
  }

  protected void notifyResult(Integer result)
  {
    if (this.listener != null)
    {
      // The structure is stored only when a listener is set, so without a listener DiskStorageInfo
      // keeps its previous value.
      DiskStorageInfo.getInstance().setDevInfos(this.devInfos);
      this.listener.onDiskInfo3Generated(result, this.devInfos);
    }
  }

  public interface OnQueryDiskInfo3GenerationListener
  {
    void onDiskInfo3Generated(int result, NET_OUT_STORAGE_DEV_INFOS devInfos);
  }
}
