/*
 * Keeps the latest storage device info in one shared instance; QueryDiskInfo3GenerationTask stores
 * its output here before notifying its listener.
 */
package com.mm.buss.cctv.disk;

import com.company.NetSDK.NET_OUT_STORAGE_DEV_INFOS;

public class DiskStorageInfo
{
  private static DiskStorageInfo instance;
  private NET_OUT_STORAGE_DEV_INFOS devInfos;

  public static synchronized DiskStorageInfo getInstance()
  {
    if (instance == null)
      instance = new DiskStorageInfo();
    return instance;
  }

  public void setDevInfos(NET_OUT_STORAGE_DEV_INFOS devInfos)
  {
    this.devInfos = devInfos;
  }
}
