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

  public QueryDiskInfo3GenerationTask(Device paramDevice, OnQueryDiskInfo3GenerationListener paramListener)
  {
    this.mLoginDevice = paramDevice;
    this.listener = paramListener;
  }

  @Override
  protected void onPostExecute(Object paramObject)
  {
    notifyResult((Integer)paramObject);
  }

  @Override
  protected Integer doTask(LoginHandle paramLoginHandle, String... paramVarArgs)
  {
    NET_IN_STORAGE_DEV_INFOS localNET_IN_STORAGE_DEV_INFOS = new NET_IN_STORAGE_DEV_INFOS();
    localNET_IN_STORAGE_DEV_INFOS.emVolumeType = 0;
    // Created fresh on every run, so after doTask the listener gets a non-null object even when
    // the query failed. In that case its contents may be unfilled.
    this.devInfos = new NET_OUT_STORAGE_DEV_INFOS();
    // A failed query returns the SDK's last error code. Success returns 0.
    if (!INetSDK.QueryDevInfo(paramLoginHandle.handle, 2, localNET_IN_STORAGE_DEV_INFOS, this.devInfos, null, 5000))
      return Integer.valueOf(INetSDK.GetLastError());
    return Integer.valueOf(0);
  }

  protected void notifyResult(Integer paramInteger)
  {
    if (this.listener != null)
    {
      // The shared DiskStorageInfo is updated only when a listener is set. It is updated even on a
      // failed query.
      DiskStorageInfo.getInstance().setDevInfos(this.devInfos);
      this.listener.onDiskInfo3Generated(paramInteger, this.devInfos);
    }
  }

  public static abstract interface OnQueryDiskInfo3GenerationListener
  {
    public abstract void onDiskInfo3Generated(int paramInt, NET_OUT_STORAGE_DEV_INFOS paramNET_OUT_STORAGE_DEV_INFOS);
  }
}
