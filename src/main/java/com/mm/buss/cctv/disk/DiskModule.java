/*
 * Forwards disk query results from background tasks to one registered DiskCallBack. queryDiskInfo
 * starts a QueryDiskInfoTask with this module as its listener, and the task reports back through
 * onDiskStateQueried. onDiskInfo3Generated handles the results of any QueryDiskInfo3GenerationTask
 * that was given this module as its listener.
 */
package com.mm.buss.cctv.disk;

import com.company.NetSDK.NET_OUT_STORAGE_DEV_INFOS;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;

public class DiskModule
  implements QueryDiskInfo3GenerationTask.OnQueryDiskInfo3GenerationListener, QueryDiskInfoTask.OnQueryDiskInfoListener
{
  /**
   * Created lazily on the first getInstance call and never cleared here.
   */
  private static DiskModule instance;
  /**
   * Holds one callback at a time, and setCallBack replaces it. While it is null, every result is
   * dropped.
   */
  private DiskCallBack callBack = null;

  public static DiskModule getInstance()
  {
    if (instance == null)
      instance = new DiskModule();
    return instance;
  }

  public void setCallBack(DiskCallBack callBack)
  {
    this.callBack = callBack;
  }

  public void queryDiskInfo(Device device)
  {
    new QueryDiskInfoTask(device, this).execute(new String[0]);
  }

  @Override
  public void onDiskStateQueried(int result, int deviceId, SDK_HARDDISK_STATE diskState)
  {
    if (this.callBack != null)
      this.callBack.onDiskStateReceived(result, diskState);
  }

  @Override
  public void onDiskInfo3Generated(int result, NET_OUT_STORAGE_DEV_INFOS devInfos)
  {
    if (this.callBack != null)
      this.callBack.onDiskInfoReceived(result, devInfos);
  }

  public interface DiskCallBack
  {
    void onDiskStateReceived(int result, SDK_HARDDISK_STATE diskState);

    void onDiskInfoReceived(int result, NET_OUT_STORAGE_DEV_INFOS devInfos);
  }
}
