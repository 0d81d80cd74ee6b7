/*
 * Front end for the encode configuration tasks. Each public method starts one background task for
 * a device and channel, with this module as the task's listener. Each listener method forwards the
 * task's outcome to the single EncodeCallback and drops the channel number on the way. Plain
 * encode-info results and capability results both arrive as onEncodeInfoReceived, so the callback
 * cannot tell them apart.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeConfigModule
  implements GetEncodeCapsTask.OnGetEncodeCapsResultListener, GetEncodeInfoEXTask.OnGetEncodeInfoEXResultListener, GetEncodeInfoTask.OnGetEncodeInfoResultListener, SetEncodeInfoTask.OnSetEncodeInfoResultListener, SetEncodeInfoWithNameTask.OnSetEncodeInfoEXResultListener
{
  private static EncodeConfigModule instance;
  /**
   * Replaced by setCallback. While it is null, every task result is discarded.
   */
  private EncodeCallback callback;

  public static EncodeConfigModule getInstance()
  {
    if (instance == null)
      instance = new EncodeConfigModule();
    return instance;
  }

  public void setCallback(EncodeCallback callback)
  {
    this.callback = callback;
  }

  public void getEncodeInfo(Device device, int channel)
  {
    new GetEncodeInfoTask(device, channel, this).execute(new String[0]);
  }

  public void getEncodeInfoEX(Device device, int channel)
  {
    new GetEncodeInfoEXTask(device, channel, this).execute(new String[0]);
  }

  public void setEncodeInfoWithName(Device device, int channel, CFG_ENCODE_INFO info, String name)
  {
    new SetEncodeInfoWithNameTask(device, channel, name, info, this).execute(new String[0]);
  }

  public void setEncodeInfo(Device device, int channel, CFG_ENCODE_INFO info)
  {
    new SetEncodeInfoTask(device, channel, info, this).execute(new String[0]);
  }

  /**
   * info is handed to the task as is. The capability calculation rewrites its I-frame intervals
   * and may lower its frame rates, so the caller's object changes.
   */
  public void getEncodeCaps(Device device, int channel, CFG_ENCODE_INFO info)
  {
    new GetEncodeCapsTask(device, channel, info, this).execute(new String[0]);
  }

  @Override
  public void onEncodeInfoResult(int result, int channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standard)
  {
    if (this.callback != null)
      this.callback.onEncodeInfoReceived(result, info, capabilities, standard);
  }

  @Override
  public void onEncodeCapsResult(int result, int channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standard)
  {
    if (this.callback != null)
      this.callback.onEncodeInfoReceived(result, info, capabilities, standard);
  }

  @Override
  public void onSetWithNameResult(int result)
  {
    // Results of a set-with-name reach onError whatever their code, 0 included, while plain set
    // results reach onResult.
    if (this.callback != null)
      this.callback.onError(result);
  }

  @Override
  public void onSetResult(int result)
  {
    if (this.callback != null)
      this.callback.onResult(result);
  }

  @Override
  public void onEncodeInfoExResult(int result, int channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standard, ArrayList<String> channelNames)
  {
    if (this.callback != null)
      this.callback.onEncodeInfoExReceived(result, info, capabilities, standard, channelNames);
  }

  public interface EncodeCallback
  {
    void onEncodeInfoExReceived(int result, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standard, ArrayList<String> channelNames);

    void onEncodeInfoReceived(int result, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standard);

    void onResult(int result);

    void onError(int result);
  }
}
