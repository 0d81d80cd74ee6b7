package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.util.ArrayList;

/**
 * Singleton that starts encode tasks and routes their results to one callback. Nothing is
 * delivered while no callback is set.
 */
public class EncodeConfigModule
  implements GetEncodeCapsTask.OnGetEncodeCapsResultListener, GetEncodeInfoEXTask.OnGetEncodeInfoEXResultListener, GetEncodeInfoTask.OnGetEncodeInfoResultListener, SetEncodeInfoTask.OnSetEncodeInfoResultListener, SetEncodeInfoWithNameTask.OnSetEncodeInfoEXResultListener
{
  private static EncodeConfigModule instance;
  private EncodeCallback callback;

  public static EncodeConfigModule getInstance()
  {
    if (instance == null)
      instance = new EncodeConfigModule();
    return instance;
  }

  public void setCallback(EncodeCallback paramEncodeCallback)
  {
    this.callback = paramEncodeCallback;
  }

  public void getEncodeInfo(Device paramDevice, int paramInt)
  {
    new GetEncodeInfoTask(paramDevice, paramInt, this).execute(new String[0]);
  }

  public void getEncodeInfoEX(Device paramDevice, int paramInt)
  {
    new GetEncodeInfoEXTask(paramDevice, paramInt, this).execute(new String[0]);
  }

  public void setEncodeInfoWithName(Device paramDevice, int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, String paramString)
  {
    new SetEncodeInfoWithNameTask(paramDevice, paramInt, paramString, paramCFG_ENCODE_INFO, this).execute(new String[0]);
  }

  public void setEncodeInfo(Device paramDevice, int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO)
  {
    new SetEncodeInfoTask(paramDevice, paramInt, paramCFG_ENCODE_INFO, this).execute(new String[0]);
  }

  /**
   * The given info object is handed to the task as is. The capability query changes it in place:
   * it rewrites the I-frame intervals and may lower the frame rates.
   */
  public void getEncodeCaps(Device paramDevice, int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO)
  {
    new GetEncodeCapsTask(paramDevice, paramInt, paramCFG_ENCODE_INFO, this).execute(new String[0]);
  }

  /**
   * The channel argument is not passed on to the callback.
   */
  @Override
  public void onEncodeInfoResult(int paramInt, int paramInt1, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities, VideoStandar paramVideoStandar)
  {
    if (this.callback != null)
      this.callback.onEncodeInfoReceived(paramInt, paramCFG_ENCODE_INFO, paramEncodeCapabilities, paramVideoStandar);
  }

  /**
   * Capability results use onEncodeInfoReceived, just like plain info results, so the callback
   * cannot tell the two apart. The channel is dropped here too.
   */
  @Override
  public void onEncodeCapsResult(int paramInt1, int paramInt2, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities, VideoStandar paramVideoStandar)
  {
    if (this.callback != null)
      this.callback.onEncodeInfoReceived(paramInt1, paramCFG_ENCODE_INFO, paramEncodeCapabilities, paramVideoStandar);
  }

  @Override
  public void onSetWithNameResult(int paramInt)
  {
    // Results of setEncodeInfoWithName always go to onError with the raw code, including 0. The
    // receiver has to check the code itself.
    if (this.callback != null)
      this.callback.onError(paramInt);
  }

  @Override
  public void onSetResult(int paramInt)
  {
    // Results of setEncodeInfo go to onResult with the raw code.
    if (this.callback != null)
      this.callback.onResult(paramInt);
  }

  @Override
  public void onEncodeInfoExResult(int paramInt1, int paramInt2, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities, VideoStandar paramVideoStandar, ArrayList<String> paramArrayList)
  {
    if (this.callback != null)
      this.callback.onEncodeInfoExReceived(paramInt1, paramCFG_ENCODE_INFO, paramEncodeCapabilities, paramVideoStandar, paramArrayList);
  }

  /**
   * In every method the int argument is 0 on success; otherwise it is an SDK error code or -1.
   */
  public static abstract interface EncodeCallback
  {
    public abstract void onEncodeInfoExReceived(int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities, VideoStandar paramVideoStandar, ArrayList<String> paramArrayList);

    public abstract void onEncodeInfoReceived(int paramInt, CFG_ENCODE_INFO paramCFG_ENCODE_INFO, EncodeCapabilities paramEncodeCapabilities, VideoStandar paramVideoStandar);

    public abstract void onResult(int paramInt);

    public abstract void onError(int paramInt);
  }
}
