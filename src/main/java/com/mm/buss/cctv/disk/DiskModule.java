package com.mm.buss.cctv.disk;

import com.company.NetSDK.NET_OUT_STORAGE_DEV_INFOS;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Singleton that starts disk queries and passes task results to the single registered callback.
 * Results that arrive while no callback is set are dropped.
 */
public class DiskModule
  implements QueryDiskInfo3GenerationTask.OnQueryDiskInfo3GenerationListener, QueryDiskInfoTask.OnQueryDiskInfoListener
{
  private static DiskModule instance;
  private DiskCallBack callBack = null;

  public static DiskModule getInstance()
  {
    if (instance == null)
      instance = new DiskModule();
    return instance;
  }

  public void setCallBack(DiskCallBack paramDiskCallBack)
  {
    this.callBack = paramDiskCallBack;
  }

  public void queryDiskInfo(Device paramDevice)
  {
    // Each call runs a new task. Its result comes back through onDiskStateQueried.
    new QueryDiskInfoTask(paramDevice, this).execute(new String[0]);
  }

  @Override
  public void onDiskStateQueried(int paramInt1, int paramInt2, SDK_HARDDISK_STATE paramSDK_HARDDISK_STATE)
  {
    // The device id in the second argument is not passed on to the callback.
    if (this.callBack != null)
      this.callBack.onDiskStateReceived(paramInt1, paramSDK_HARDDISK_STATE);
  }

  @Override
  public void onDiskInfo3Generated(int paramInt, NET_OUT_STORAGE_DEV_INFOS paramNET_OUT_STORAGE_DEV_INFOS)
  {
    if (this.callBack != null)
      this.callBack.onDiskInfoReceived(paramInt, paramNET_OUT_STORAGE_DEV_INFOS);
  }

  public static abstract interface DiskCallBack
  {
    public abstract void onDiskStateReceived(int paramInt, SDK_HARDDISK_STATE paramSDK_HARDDISK_STATE);

    public abstract void onDiskInfoReceived(int paramInt, NET_OUT_STORAGE_DEV_INFOS paramNET_OUT_STORAGE_DEV_INFOS);
  }
}
